/*
 * Plain holder for one calendar cell's display data: a color and a text set by the constructor. It
 * also holds a scale property byte, a weight and a scale weight string, which stay 0 or null until
 * their setters are called.
 */
package com.solbevio.btcontrol.widget;

public class WeightCalendarHelp {
    int color;
    String textStr;
    private byte Scaleproperty;
    private float weight;
    private String Scaleweight;

    /**
     * Only color and text are required here; the other values are optional extras.
     */
    public WeightCalendarHelp(int color, String textStr) {
        this.color = color;
        this.textStr = textStr;
    }

    public String getScaleweight() {
        return Scaleweight;
    }

    public void setScaleweight(String scaleweight) {
        Scaleweight = scaleweight;
    }

    public byte getScaleproperty() {
        return Scaleproperty;
    }

    public void setScaleproperty(byte scaleproperty) {
        Scaleproperty = scaleproperty;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTextStr() {
        return textStr;
    }

    public void setTextStr(String textStr) {
        this.textStr = textStr;
    }
}
