/*
 * Forwards callbacks the same way as RulerWheel, but setValue takes units and multiplies both
 * numbers by ten before they reach BaseRuler.
 */
package com.solbevio.view.ruler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal ruler set in units (62.5, max 200); it counts and reports tenths (625).
 */
public class RulerWheel1 extends BaseRuler {

    public interface OnWheelScrollListener {
        void onChanged(RulerWheel1 wheel, int oldValue, int newValue);

        void onScrollingStarted(RulerWheel1 wheel);

        void onScrollingFinished(RulerWheel1 wheel);
    }

    private OnWheelScrollListener mListener;

    public RulerWheel1(Context context) {
        this(context, null);
    }

    public RulerWheel1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float value, int max) {
        // Rounds to the nearest tenth: 62.54 gives 625, 62.56 gives 626, and max 200 becomes 2000.
        setTenths(Math.round(value * 10), max * 10);
    }

    public void setScrollingListener(OnWheelScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onValueChanged(int oldValue, int newValue) {
        if (mListener != null) {
            // Old and new values reach the listener in tenths, not in the units that setValue
            // takes.
            mListener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onStarted() {
        if (mListener != null) {
            mListener.onScrollingStarted(this);
        }
    }

    @Override
    protected void onFinished() {
        if (mListener != null) {
            mListener.onScrollingFinished(this);
        }
    }
}
