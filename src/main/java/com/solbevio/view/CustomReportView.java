/*
 * Draws a horizontal scale for one body figure. setContent turns two end values and a list of
 * boundaries into edges, places each boundary label by fraction, and resolves the band names and a
 * face. setBands instead spaces the labels evenly and drops the value mark. onDraw paints one
 * equal-width band per interval, with names below, labels above and, when edges exist, a dot and
 * face at the value.
 */
package com.solbevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * An indicator's scale: one coloured band per level, of equal width, with the boundary values
 * above the joins, each level's name below its band, and a mark (and face) at the value.
 */
public class CustomReportView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used to scale every size drawn.
     */
    private final float mDp;
    private int[] mColors = new int[0];
    /** Scale ends and inner boundaries; null draws one band per colour and no mark. */
    private float[] mEdges;
    private String[] mBandNames;
    /**
     * Positions of the labels along the bar, from 0 to 1, in the same order as mLabels.
     */
    private float[] mLabelAt;
    private String[] mLabels;
    private float mValue;
    private Drawable mFace;

    public CustomReportView(Context context) {
        this(context, null);
    }

    public CustomReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Colour resource ids, one per level. */
    public void setColors(ArrayList<Integer> colors) {
        mColors = new int[colors.size()];
        for (int i = 0; i < mColors.length; i++) {
            mColors[i] = getResources().getColor(colors.get(i));
        }
        invalidate();
    }

    /**
     * xStrs: the scale's ends; levels: its boundaries, labelled with yStrs; standards: the string
     * ids of the levels' names; face: a drawable id shown at the value, or -1.
     */
    public void setContent(String type, String[] xStrs, String[] yStrs, int[] standards, float[] levels, float value, int face, int tag) {
        // Throws NumberFormatException if either end is not a number.
        float min = Float.parseFloat(xStrs[0]);
        float max = Float.parseFloat(xStrs[1]);
        int inner = 0;
        // Only boundaries strictly between the ends become edges; a level equal to an end or
        // outside the range is dropped. With ends 10 and 40 and levels 18.5, 24 and 28, the edges
        // are 10, 18.5, 24, 28 and 40, giving four bands.
        for (float l : levels) {
            if (l > min && l < max) {
                inner++;
            }
        }
        mEdges = new float[inner + 2];
        mEdges[0] = min;
        mEdges[inner + 1] = max;
        for (int i = 0, k = 1; i < levels.length; i++) {
            if (levels[i] > min && levels[i] < max) {
                mEdges[k++] = levels[i];
            }
        }
        mLabels = yStrs;
        // This runs after mEdges is built, since fraction reads it; dropped levels still get
        // labels, clamped to 0 or 1.
        mLabelAt = new float[levels.length];
        for (int i = 0; i < levels.length; i++) {
            mLabelAt[i] = fraction(levels[i]);
        }
        mBandNames = new String[standards.length];
        for (int i = 0; i < standards.length; i++) {
            // A 0 id gives a blank name instead of a resource lookup.
            mBandNames[i] = standards[i] == 0 ? "" : getResources().getString(standards[i]);
        }
        mValue = value;
        // Any id of 0 or below, not only -1, shows no face.
        mFace = face > 0 ? getResources().getDrawable(face) : null;
        invalidate();
    }

    protected void setBands(String[] bandNames, String[] joinLabels) {
        mEdges = null;
        if (bandNames != null) {
            mBandNames = bandNames;
        }
        if (joinLabels != null) {
            mLabels = joinLabels;
            mLabelAt = new float[joinLabels.length];
            for (int i = 0; i < joinLabels.length; i++) {
                // Labels sit evenly between the bands: three labels land at 0.25, 0.5 and 0.75.
                mLabelAt[i] = (i + 1f) / (joinLabels.length + 1);
            }
        }
        invalidate();
    }

    private int bands() {
        return mEdges == null ? mColors.length : mEdges.length - 1;
    }

    /** Place of v on the scale, 0 to 1; each band takes the same width. */
    float fraction(float v) {
        // Edges are scanned in order, so they must ascend. With edges 10, 18.5, 24, 28 and 40, v =
        // 21 falls in band 1 and gives (1 + 2.5 / 5.5) / 4 ≈ 0.36; v at or below 10 gives 0, and v
        // above 40 gives 1.
        int n = mEdges.length - 1;
        for (int i = 0; i < n; i++) {
            if (v <= mEdges[i + 1]) {
                return v <= mEdges[i] ? (float) i / n : (i + (v - mEdges[i]) / (mEdges[i + 1] - mEdges[i])) / n;
            }
        }
        return 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = bands();
        if (n == 0 || mColors.length == 0) {
            return;
        }
        float pad = 12 * mDp;
        float w = getWidth() - 2 * pad;
        // The bar is 6dp tall and centred vertically.
        float top = getHeight() / 2f - 3 * mDp;
        float text = mPaint.getTextSize();
        for (int i = 0; i < n; i++) {
            // When there are fewer colours than bands, the last colour repeats.
            mPaint.setColor(mColors[Math.min(i, mColors.length - 1)]);
            canvas.drawRect(pad + w * i / n, top, pad + w * (i + 1) / n, top + 6 * mDp, mPaint);
            if (mBandNames != null && i < mBandNames.length) {
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(mBandNames[i], pad + w * (i + 0.5f) / n, top + 6 * mDp + text * 1.5f, mPaint);
            }
        }
        mPaint.setColor(Color.GRAY);
        for (int i = 0; mLabels != null && i < mLabels.length && i < mLabelAt.length; i++) {
            canvas.drawText(mLabels[i], pad + w * mLabelAt[i], top - text / 2, mPaint);
        }
        if (mEdges != null) {
            float x = pad + w * fraction(mValue);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawCircle(x, top + 3 * mDp, 6 * mDp, mPaint);
            if (mFace != null) {
                int s = (int) (10 * mDp);
                // The face is a 20dp square centred on the dot and drawn above the boundary
                // labels.
                mFace.setBounds((int) x - s, (int) (top - text * 1.5f) - 2 * s, (int) x + s, (int) (top - text * 1.5f));
                mFace.draw(canvas);
            }
        }
    }
}
