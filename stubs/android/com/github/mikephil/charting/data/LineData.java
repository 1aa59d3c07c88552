/*
 * Stand-in for MPAndroidChart (no registry serves it here): the members the app calls, written
 * from those calls. Data and settings are kept; nothing is drawn.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** One data set over x labels; average, max and min of its y values (NaN average, 0 max/min when empty). */
public class LineData {
    private List<String> xVals;
    private LineDataSet set;

    public LineData(List<String> xVals, LineDataSet set) {
        this.xVals = xVals;
        this.set = set;
    }

    public float getAverage() {
        float sum = 0;
        for (Entry e : set.entries) sum += e.getVal();
        return sum / set.entries.size();
    }

    public float getYMax() {
        float max = set.entries.isEmpty() ? 0 : -Float.MAX_VALUE;
        for (Entry e : set.entries) max = Math.max(max, e.getVal());
        return max;
    }

    public float getYMin() {
        float min = set.entries.isEmpty() ? 0 : Float.MAX_VALUE;
        for (Entry e : set.entries) min = Math.min(min, e.getVal());
        return min;
    }
}
