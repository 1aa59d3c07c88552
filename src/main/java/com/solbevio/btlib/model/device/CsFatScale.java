package com.solbevio.btlib.model.device;

import com.solbevio.btlib.protocal.solbevioBroadcastFrame;

import java.util.Date;

import static com.solbevio.btlib.protocal.syncSolbevioInstruction.read;

/**
 * One measurement frame of a body-fat scale: weight (kg) with the scale's own reading and unit,
 * impedance, the role the scale matched, and the lock and history flags.
 */
public class CsFatScale {
    private byte lockFlag;
    private boolean historyData;
    /**
     * Defaults to the moment the object is made. parse replaces it only when the time is nonzero.
     */
    private Date weighingDate = new Date();
    private int roleId;
    private double weight;
    private String scaleWeight = "";
    private byte scaleProperty = 1;
    private float impedance;

    /** Drops the impedance measured with the wrong user info; weight and time stay. */
    public void cleanFatInfo() {
        impedance = 0;
    }

    public byte getLockFlag() { return lockFlag; }
    public void setLockFlag(byte lockFlag) { this.lockFlag = lockFlag; }
    public boolean isHistoryData() { return historyData; }
    public void setHistoryData(boolean historyData) { this.historyData = historyData; }
    public Date getWeighingDate() { return weighingDate; }
    public void setWeighingDate(Date weighingDate) { this.weighingDate = weighingDate; }
    public int getRoleId() { return roleId; }
    public void setRoleId(int roleId) { this.roleId = roleId; }
    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public String getScaleWeight() { return scaleWeight; }
    public void setScaleWeight(String scaleWeight) { this.scaleWeight = scaleWeight; }
    public byte getScaleProperty() { return scaleProperty; }
    public void setScaleProperty(byte scaleProperty) { this.scaleProperty = scaleProperty; }
    public float getImpedance() { return impedance; }
    public void setImpedance(float impedance) { this.impedance = impedance; }

    /**
     * A measurement frame's payload: flags (bit 0 locked, bit 1 stored record, bits 4-7 device
     * type), roleId(4, 0 for an unknown user), weight(2, 0.01 kg), unit property, the scale's
     * reading(2), impedance(2, ohm), time(4, s since 1970, 0 for now).
     */
    public static CsFatScale parse(byte[] m) {
        CsFatScale f = new CsFatScale();
        // Only bit 0 is kept, so lockFlag is 0 or 1. The device type in bits 4-7 is read by
        // CsBtUtil_v11.onFrame, not here.
        f.lockFlag = (byte) (m[0] & 1);
        f.historyData = (m[0] & 2) != 0;
        f.roleId = (int) read(m, 1, 4);
        f.weight = read(m, 5, 2) / 100.0;
        f.scaleProperty = m[7];
        f.scaleWeight = solbevioBroadcastFrame.scaleValue((int) read(m, 8, 2), m[7]);
        // Whole ohms, with no scaling.
        f.impedance = read(m, 10, 2);
        long time = read(m, 12, 4);
        // A time of 0 keeps the creation time as the weighing date.
        if (time != 0) {
            // time is a long, so seconds times 1000 cannot overflow here.
            f.weighingDate = new Date(time * 1000);
        }
        return f;
    }
}
