/*
 * Keeps a boolean state and flips it on each click of the view itself, then redraws and passes the
 * new state to the listener. onDraw paints a pill-shaped track in the on or off colour, with a
 * white knob at its right or left end.
 */
package com.solbevio.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solbevio.view.R;

/**
 * On/off switch: a tap or setChecked sets the state and tells the OnChangedListener.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnChangedListener {
        void OnChanged(SwitchButton v, boolean checkState);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnChangedListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    /**
     * Notifies the listener on every call, including programmatic ones and ones that leave the
     * state unchanged.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.OnChanged(this, mChecked);
        }
    }

    @Override
    public void onClick(View v) {
        setChecked(!mChecked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(getResources().getColor(mChecked ? R.color.switch_on : R.color.switch_off));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob's radius is 3 px less than half the height. In a 100 by 40 view it is 17,
        // centred at x 80 when on and x 20 when off.
        canvas.drawCircle(mChecked ? getWidth() - r : r, r, r - 3, mPaint);
    }
}
