// Stand-in for Google Fit (not served by any registry): one field's value in a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private float value;

    public void setFloat(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
