/*
 * Stand-in for MPAndroidChart (no registry serves it here): the members the app calls, written
 * from those calls. Data and settings are kept; nothing is drawn.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    final List<Entry> entries;
    private String label;
    private float lineWidth, circleSize;
    private boolean drawValues, drawCubic;
    private int color, circleColor, circleColorHole;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleSize(float size) { circleSize = size; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setDrawCubic(boolean enabled) { drawCubic = enabled; }
    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int color) { circleColor = color; }
    public void setCircleColorHole(int color) { circleColorHole = color; }
}
