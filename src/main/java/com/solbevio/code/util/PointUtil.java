/*
 * Holds one point's numeric value, position, label text, display string, screen PointF and a
 * percent. Ordering and equality both look only at value, so points with equal values but
 * different labels compare as equal. DURATION is a public static field, shared by every instance
 * and writable by any caller.
 */
package com.solbevio.code.util;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PointUtil implements Comparable<PointUtil>, Cloneable {

    public static long DURATION = 800;
    private float value;
    private int positon;

    private String xText;
    private String valueStr;
    private PointF xy;
    /**
     * Stays 1.0 until setPercent is called.
     */
    private float percent = 1.0f;

    public int getPositon() {
        return positon;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }

    public PointUtil(float value) {
        this.value = value;
    }

    public PointUtil(float value, int position) {
        this.value = value;
        this.positon = position;
    }

    public PointUtil(float value, int position, String xText, String valueStr) {
        this.value = value;
        this.positon = position;
        this.xText = xText;
        this.valueStr = valueStr;
    }

    public String getValueStr() {
        return valueStr;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }

    public float getValue() {
        return this.value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getxText() {
        return xText;
    }

    public void setxText(String xText) {
        this.xText = xText;
    }

    public void setXY(PointF xy) {
        this.xy = xy;
    }

    public PointF getXY() {
        return this.xy;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public float getPercent() {
        return this.percent;
    }

    @Override
    public int compareTo(PointUtil another) {
        // For example, 2.5 against 1.0 gives 1. If either value is NaN, both == and > are false,
        // so the result is -1 in both directions.
        return (this.value == another.value) ? 0 : ((this.value > another.value) ? 1 : -1);
    }

    @Override
    public boolean equals(Object another) {
        // A null argument or a non-PointUtil argument gives false. Otherwise two points are equal
        // when their float values are ==.
        return (another != null) && ((another instanceof PointUtil) && (this.value == ((PointUtil) another).value));
    }

    @Override
    public String toString() {
        // Only the xy coordinate is printed, not value or labels.
        return "PointUtil{" +
                "xy=" + xy +
                '}';
    }

    @Override
    public PointUtil clone() {
        // super.clone copies fields one by one, so the clone shares the same PointF as the
        // original. The class implements Cloneable, so the catch is not reached and the result is
        // not null.
        PointUtil point = null;
        try {
            point = (PointUtil) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return point;
    }
}
