package com.solbevio.view.utils;

/**
 * One point of a trend line: the plotted value, its date (extX, yyyy-MM-dd...) and the text shown.
 */
public class Unit {
    private float value;
    private String extX;
    private String showValue;

    /**
     * value places the point and showValue is the text drawn, so the two are kept separately.
     */
    public Unit(float value, String extX, String showValue) {
        this.value = value;
        this.extX = extX;
        this.showValue = showValue;
    }

    public float getValue() {
        return value;
    }

    public String getExtX() {
        return extX;
    }

    public String getShowValue() {
        return showValue;
    }
}
