/*
 * Stand-in for MPAndroidChart (no registry serves it here): the members the app calls, written
 * from those calls. Data and settings are kept; nothing is drawn.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }
}
