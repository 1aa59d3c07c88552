/*
 * Stand-in for MPAndroidChart (no registry serves it here): the members the app calls, written
 * from those calls. Data and settings are kept; nothing is drawn.
 */
package com.github.mikephil.charting.data;

/** An entry with a high value; nothing in the app creates one. */
public class CandleEntry extends Entry {
    private float high;

    public CandleEntry(int xIndex, float high) {
        super(high, xIndex);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
