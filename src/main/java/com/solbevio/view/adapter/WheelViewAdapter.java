package com.solbevio.view.adapter;

import android.content.Context;

/**
 * Rows of the whole numbers min to max for a WheelView; position 0 is min.
 */
public class WheelViewAdapter extends WheelViewStringTextAdapter {
    private final int mMin;
    private int mMax;

    public WheelViewAdapter(Context context, int min, int max) {
        // No string list is given. getText, getCount and getItem are overridden, so the parent's
        // list is never read.
        super(context, null);
        mMin = min;
        mMax = max;
    }

    /** Sets a new top value (e.g. the days of a month). */
    public void setDateRanger(int max) {
        // Only the top moves; min stays, so each position keeps its value.
        mMax = max;
        notifyDataSetChanged();
    }

    @Override
    protected String getText(int position) {
        return String.valueOf(mMin + position);
    }

    @Override
    public int getCount() {
        // The range is inclusive: min 1 and max 12 give 12 rows.
        return mMax - mMin + 1;
    }

    @Override
    public Object getItem(int position) {
        return mMin + position;
    }
}
