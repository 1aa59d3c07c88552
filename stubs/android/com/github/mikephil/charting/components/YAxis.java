/*
 * Stand-in for MPAndroidChart (no registry serves it here): the members the app calls, written
 * from those calls. Data and settings are kept; nothing is drawn.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean startAtZero = true;
    private float axisMax, axisMin;

    public void setStartAtZero(boolean enabled) { startAtZero = enabled; }
    public void setAxisMaxValue(float max) { axisMax = max; }
    public void setAxisMinValue(float min) { axisMin = min; }
}
