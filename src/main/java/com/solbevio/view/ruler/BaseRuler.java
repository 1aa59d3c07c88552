/*
 * Keeps an int value in tenths, clamped to 0..mMax, and turns horizontal drags into whole tick
 * steps, carrying any fraction of a tick in mRest to the next move. Subclasses get onStarted on
 * touch down, onValueChanged for each change, and onFinished on up or cancel; setTenths sets value
 * and max without calling any of these. onDraw draws only the ticks that fit around a fixed red
 * centre line, which marks the current value.
 */
package com.solbevio.view.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler counting tenths from 0 to a maximum: dragging left raises the value one tenth
 * for every tick passed; a long tick with its number marks each whole unit.
 */
public abstract class BaseRuler extends View {
    /**
     * Tick spacing in pixels: 8 dp, so 16 px at density 2.
     */
    private final float mStep;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mValue;
    private int mMax;
    private float mLastX;
    /**
     * Drag distance not yet turned into a whole tick; a positive value means the finger moved
     * left.
     */
    private float mRest;

    public BaseRuler(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStep = 8 * getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    protected abstract void onValueChanged(int oldValue, int newValue);

    protected abstract void onStarted();

    protected abstract void onFinished();

    protected void setTenths(int value, int max) {
        mMax = max;
        mValue = Math.max(0, Math.min(value, max));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mRest = 0;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                onStarted();
                break;
            case MotionEvent.ACTION_MOVE:
                mRest += mLastX - event.getX();
                mLastX = event.getX();
                // The cast truncates toward zero in both directions: with 16 px steps, mRest 35
                // gives 2 steps and leaves 3, while -35 gives -2 and leaves -3.
                int steps = (int) (mRest / mStep);
                if (steps != 0) {
                    mRest -= steps * mStep;
                    int old = mValue;
                    // Clamped, so a drag past either end moves only as far as the end, and the
                    // extra steps, already taken out of mRest, are dropped.
                    mValue = Math.max(0, Math.min(mValue + steps, mMax));
                    if (mValue != old) {
                        invalidate();
                        onValueChanged(old, mValue);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onFinished();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        int h = getHeight();
        // Covers one tick beyond half the width on each side, so partly visible ticks at the edges
        // are drawn too.
        int half = (int) (cx / mStep) + 1;
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(2);
        for (int v = Math.max(0, mValue - half); v <= Math.min(mMax, mValue + half); v++) {
            float x = cx + (v - mValue) * mStep;
            // A long tick every 10 tenths, a medium one every 5, and a short one otherwise; 625
            // falls on a medium tick between the labels 62 and 63.
            float len = v % 10 == 0 ? h / 2f : v % 5 == 0 ? h / 3f : h / 5f;
            canvas.drawLine(x, 0, x, len, mPaint);
            if (v % 10 == 0) {
                canvas.drawText(String.valueOf(v / 10), x, h - mPaint.getTextSize() / 2, mPaint);
            }
        }
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(4);
        canvas.drawLine(cx, 0, cx, h * 0.6f, mPaint);
    }
}
