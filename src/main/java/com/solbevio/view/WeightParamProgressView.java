/*
 * Fills a horizontal bar a quarter of the view's height, centred vertically, with round ends.
 */
package com.solbevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail page's standard bar: a rounded track across the view.
 */
public class WeightParamProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WeightParamProgressView(Context context) {
        this(context, null);
    }

    public WeightParamProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.switch_off));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / 4f;
        float top = (getHeight() - h) / 2;
        // A corner radius of half the bar's height makes the ends semicircles. In a 40 px view the
        // bar is 10 px high, runs from y 15 to 25 and has radius 5.
        canvas.drawRoundRect(0, top, getWidth(), top + h, h / 2, h / 2, mPaint);
    }
}
