/*
 * Forwards BaseRuler's three callbacks to a single OnWheelScrollListener, with itself as the
 * source, and takes its value in tenths without conversion.
 */
package com.solbevio.view.ruler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal ruler set and read in tenths (625 is 62.5).
 */
public class RulerWheel extends BaseRuler {

    public interface OnWheelScrollListener {
        void onChanged(RulerWheel wheel, int oldValue, int newValue);

        void onScrollingStarted(RulerWheel wheel);

        void onScrollingFinished(RulerWheel wheel);
    }

    private OnWheelScrollListener mListener;

    public RulerWheel(Context context) {
        this(context, null);
    }

    public RulerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** value and max in tenths. */
    public void setValue(int value, int max) {
        // BaseRuler clamps value to 0..max, and no listener callback fires.
        setTenths(value, max);
    }

    public void setScrollingListener(OnWheelScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onValueChanged(int oldValue, int newValue) {
        // Each of the three callbacks does nothing when no listener is set.
        if (mListener != null) {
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
