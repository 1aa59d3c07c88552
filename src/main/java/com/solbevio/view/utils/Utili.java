/*
 * Static conversions from dp and sp to pixels and from paint metrics to a line height.
 */
package com.solbevio.view.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Size helpers for the chart views.
 */
public class Utili {

    public static int dip2px(float dp) {
        // Uses system resources, so it needs no Context; adding 0.5 rounds, so 3 dp at density 1.5
        // is 4.5 + 0.5, which casts to 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static float size2sp(float size, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so the difference is the full glyph height from ascent to descent,
        // without extra leading.
        return fm.descent - fm.ascent;
    }
}
