package com.solbevio.btlib.model.device;

import com.solbevio.btlib.protocal.solbevioBroadcastFrame;

import java.util.ArrayList;

import static com.solbevio.btlib.protocal.syncSolbevioInstruction.read;

/**
 * A scale's request to confirm who stands on it: the locked weight (kg), the scale's own reading
 * and unit, and the ids of the roles whose stored weights match it.
 */
public class CsFatConfirm {
    private double weight;
    private String scaleWeight = "";
    /**
     * The default 1 means kg with one decimal, as scaleValue reads it.
     */
    private byte scaleProperty = 1;
    private ArrayList<Integer> matchedRoleList = new ArrayList<Integer>();

    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public String getScaleWeight() { return scaleWeight; }
    public void setScaleWeight(String scaleWeight) { this.scaleWeight = scaleWeight; }
    public byte getScaleProperty() { return scaleProperty; }
    public void setScaleProperty(byte scaleProperty) { this.scaleProperty = scaleProperty; }
    public ArrayList<Integer> getMatchedRoleList() { return matchedRoleList; }
    public void setMatchedRoleList(ArrayList<Integer> matchedRoleList) { this.matchedRoleList = matchedRoleList; }

    /**
     * A confirm frame's payload: weight(2, 0.01 kg), unit property, the scale's reading(2), then
     * the ids (4 each) of up to three users whose weights fit.
     */
    public static CsFatConfirm parse(byte[] p) {
        CsFatConfirm c = new CsFatConfirm();
        // The weight is two bytes in hundredths of a kilogram: raw 7250 gives 72.5 kg.
        c.weight = read(p, 0, 2) / 100.0;
        c.scaleProperty = p[2];
        c.scaleWeight = solbevioBroadcastFrame.scaleValue((int) read(p, 3, 2), p[2]);
        // Ids start after the 5 fixed bytes. A tail shorter than 4 bytes is skipped, so a 5-byte
        // payload gives an empty list.
        for (int i = 5; i + 4 <= p.length; i += 4) {
            c.matchedRoleList.add((int) read(p, i, 4));
        }
        return c;
    }
}
