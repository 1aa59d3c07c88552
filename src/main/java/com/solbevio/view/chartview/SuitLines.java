/*
 * Draws Units as a line with dots, with value labels above and date labels below, over a gradient
 * fill and an optional dashed goal line. Points sit 56 dp apart, so a long series is wider than
 * the view, and mScroll shifts it sideways within 0 to maxScroll(). The vertical scale is
 * recomputed on every draw from the values and the goal. Drags move mScroll and taps report the
 * point hit. The visible index range goes to GetEdgeImp after feeds, after setDateSection and
 * after each drag.
 */
package com.solbevio.view.chartview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import com.solbevio.view.R;
import com.solbevio.view.utils.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Trend line chart: one point per Unit at a fixed spacing, scrolled sideways, with the goal as a
 * dashed line. It reports the first and last visible point after each feed and scroll
 * (GetEdgeImp), a tapped point (CheckPointImp) and vertical drags (YScrollLenster).
 */
public class SuitLines extends View {

    public interface GetEdgeImp {
        void requestLeftEdge(SuitLines suitLines, int[] suitEdge);
    }

    public interface CheckPointImp {
        void checkIndex(SuitLines suitLines, int index);
    }

    public interface YScrollLenster {
        void scrrolYOffset(float deltaY);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDp;
    /**
     * Horizontal distance between neighbouring points, 56 dp in pixels; each point is centred in
     * its own slot of this width.
     */
    private final float mSpacing;
    private final int mSlop;
    private List<Unit> mUnits = new ArrayList<>();
    private Unit mGoal;
    private int[] mFillColors = {Color.TRANSPARENT, Color.TRANSPARENT};
    private GetEdgeImp mEdgeImp;
    private CheckPointImp mPointImp;
    private YScrollLenster mYLenster;
    /**
     * How far the series is shifted left, in pixels: 0 shows the first point, and maxScroll() puts
     * the last one at the right edge.
     */
    private float mScroll;
    private float mAnim = 1f;
    /**
     * Set when a feed arrives before layout, while the width is still 0 and maxScroll would be
     * wrong. onSizeChanged then scrolls to the end once the width is known.
     */
    private boolean mToEnd;
    private float mDownX, mDownY, mLastX, mLastY;

    public SuitLines(Context context) {
        this(context, null);
    }

    public SuitLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mSpacing = 56 * mDp;
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Top and bottom colour of the fill under the line. */
    public void setDefaultOneLineColor(int[] colors) {
        mFillColors = colors;
        invalidate();
    }

    public void setEdgeImp(GetEdgeImp imp) {
        mEdgeImp = imp;
    }

    public void setPointImp(CheckPointImp imp) {
        mPointImp = imp;
    }

    public void setyScrollLenster(YScrollLenster lenster) {
        mYLenster = lenster;
    }

    public void setGoalUnit(Unit goal) {
        mGoal = goal;
        invalidate();
    }

    /** Shows the units, the newest (last) at the right edge, growing from the bottom. */
    public void feedWithAnim(List<Unit> units, String type) {
        mUnits = new ArrayList<>(units);
        mToEnd = true;
        if (getWidth() > 0) {
            showEnd();
        }
        // Each call restarts mAnim at 0 for 500 ms, so all points start on the bottom line and
        // rise to their values.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnim = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Scrolls so that the point at start is the first one shown. */
    public void setDateSection(int start, int end) {
        mScroll = Math.max(0, Math.min(start * mSpacing, maxScroll()));
        invalidate();
        reportEdge();
    }

    private float chartWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float maxScroll() {
        // Zero when all points fit, so the chart cannot scroll. Otherwise it is the scroll that
        // puts the last slot's right edge at the chart's right edge.
        return Math.max(0, mUnits.size() * mSpacing - chartWidth());
    }

    private float pointX(int i) {
        // Gives the on-screen centre of slot i. With no padding, 56 px spacing and scroll 100,
        // point 2 lands at 140 - 100 = 40.
        return getPaddingLeft() + (i + 0.5f) * mSpacing - mScroll;
    }

    private void showEnd() {
        mToEnd = false;
        mScroll = maxScroll();
        invalidate();
        reportEdge();
    }

    private void reportEdge() {
        if (mEdgeImp == null || mUnits.isEmpty()) {
            return;
        }
        // first is the first index whose centre is at or right of the chart's left edge, and last
        // is the last whose centre is at or left of its right edge. With 56 px spacing, a 300 px
        // chart and scroll 100, first is ceil(1.29) = 2 and last is floor(6.64) = 6, capped at the
        // last unit. Math.max keeps last from falling below first.
        int first = Math.max(0, (int) Math.ceil(mScroll / mSpacing - 0.5f));
        int last = Math.min(mUnits.size() - 1, (int) Math.floor((mScroll + chartWidth()) / mSpacing - 0.5f));
        mEdgeImp.requestLeftEdge(this, new int[]{first, Math.max(first, last)});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mToEnd) {
            showEnd();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                if (getParent() != null) {
                    // Stops parents such as scroll views from taking over the gesture, so both
                    // sideways and vertical drags reach this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll and brings later points in; the result
                // stays between 0 and maxScroll.
                mScroll = Math.max(0, Math.min(mScroll + mLastX - event.getX(), maxScroll()));
                if (mYLenster != null) {
                    mYLenster.scrrolYOffset(event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Travel under the touch slop on both axes counts as a tap. Anything longer is a
                // drag, and the visible range is reported only at its end.
                if (Math.abs(event.getX() - mDownX) < mSlop && Math.abs(event.getY() - mDownY) < mSlop) {
                    // Maps the tap to the slot under it, the same slots that pointX centres points
                    // in.
                    int i = (int) Math.floor((event.getX() - getPaddingLeft() + mScroll) / mSpacing);
                    if (mPointImp != null && i >= 0 && i < mUnits.size()) {
                        mPointImp.checkIndex(this, i);
                    }
                } else {
                    reportEdge();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mUnits.isEmpty()) {
            return;
        }
        float text = mPaint.getTextSize();
        float top = getPaddingTop() + text * 2;
        float bottom = getHeight() - getPaddingBottom() - text * 2;
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Unit u : mUnits) {
            min = Math.min(min, u.getValue());
            max = Math.max(max, u.getValue());
        }
        // The goal is drawn and counted in the scale only when its value is positive.
        boolean goal = mGoal != null && mGoal.getValue() > 0;
        if (goal) {
            min = Math.min(min, mGoal.getValue());
            max = Math.max(max, mGoal.getValue());
        }
        // Widens the spread by 20% and centres the data in it, leaving a 10% margin at each end.
        // For values 60 and 70 on a 200 px plot, range is 12 and base 59, so 60 is drawn 16.7 px
        // above bottom and 70 at 183.3 px. If all values are equal, range is 1 and base sits half
        // a unit below them, so the line is drawn at mid-height.
        float range = max - min == 0 ? 1 : (max - min) * 1.2f;
        float base = min - (range - (max - min)) / 2;
        float h = bottom - top;

        mPath.reset();
        for (int i = 0; i < mUnits.size(); i++) {
            float y = bottom - (mUnits.get(i).getValue() - base) / range * h * mAnim;
            if (i == 0) {
                mPath.moveTo(pointX(i), y);
            } else {
                mPath.lineTo(pointX(i), y);
            }
        }
        Path fill = new Path(mPath);
        fill.lineTo(pointX(mUnits.size() - 1), bottom);
        fill.lineTo(pointX(0), bottom);
        fill.close();
        // The gradient runs from the first to the last given colour, between the top and bottom of
        // the plot, so mFillColors needs at least one entry.
        mPaint.setShader(new LinearGradient(0, top, 0, bottom, mFillColors[0], mFillColors[mFillColors.length - 1], Shader.TileMode.CLAMP));
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(fill, mPaint);
        mPaint.setShader(null);
        int lineColor = getResources().getColor(R.color.trend_metabolism_rg_color);
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDp);
        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mUnits.size(); i++) {
            Unit u = mUnits.get(i);
            float x = pointX(i);
            float y = bottom - (u.getValue() - base) / range * h * mAnim;
            mPaint.setColor(lineColor);
            canvas.drawCircle(x, y, 4 * mDp, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(u.getShowValue(), x, y - text, mPaint);
            String date = u.getExtX();
            // A date text of at least ten characters shows only characters 5 to 9, which are the
            // month and day of a yyyy-MM-dd string. Shorter text, or null, is shown as it is.
            canvas.drawText(date != null && date.length() >= 10 ? date.substring(5, 10) : String.valueOf(date), x, bottom + text * 1.5f, mPaint);
        }
        if (goal) {
            // Not scaled by mAnim, so the goal line stays in place while the points grow.
            float y = bottom - (mGoal.getValue() - base) / range * h;
            mPaint.setColor(getResources().getColor(R.color.danger));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mDp);
            mPaint.setPathEffect(new DashPathEffect(new float[]{6 * mDp, 4 * mDp}, 0));
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mPaint);
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mGoal.getShowValue(), getPaddingLeft(), y - text / 2, mPaint);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }
    }
}
