/*
 * Stand-in for MPAndroidChart (no registry serves it here): the members the app calls, written
 * from those calls. Data and settings are kept; nothing is drawn.
 */
package com.github.mikephil.charting.components;

public class AxisBase {
    private boolean drawAxisLine = true, drawGridLines = true, drawLabels = true;
    private int textColor;
    private float textSize;

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextSize(float size) { textSize = size; }
}
