/*
 * mOffset is the scroll in pixels from row 0 at the centre, and mSelected is the row it settles
 * on. A drag moves mOffset freely between the first and last row; on release, setSelection snaps
 * it to the nearest row, and the listener hears only if that row changed. onDraw draws just the
 * rows near the visible area, reusing the views kept from the previous draw.
 */
package com.solbevio.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the adapter's rows scroll past a centre band and the centred row is the
 * selection. A drag that ends on another row reports it to the OnItemSelectedListener;
 * setSelection only moves the wheel.
 */
public class WheelView extends TosAdapterView<Adapter> {
    private final int mRowHeight;
    private final Paint mLinePaint = new Paint();
    /**
     * Views from the previous draw, indexed by their place in the drawn run and passed back to
     * getView as convertView.
     */
    private final List<View> mRows = new ArrayList<>();
    private float mOffset;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(2);
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public void setSelection(int position) {
        // Clamps to 0..count-1; with an empty adapter that is max(0, -1), so 0.
        mSelected = Math.max(0, Math.min(position, count() - 1));
        // An offset of row × height puts that row exactly at the centre: with 80 px rows, row 3 is
        // offset 240.
        mOffset = mSelected * mRowHeight;
        invalidate();
    }

    @Override
    protected void onDataChanged() {
        // Pulls the selection back when the data shrinks below it; growing data keeps the current
        // selection.
        if (mSelected > count() - 1) {
            setSelection(count() - 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for two rows of width and five rows of height, which applies when the parent leaves
        // the size open.
        setMeasuredDimension(resolveSize(mRowHeight * 2, widthMeasureSpec), resolveSize(mRowHeight * 5, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        // Adds one row on each side of the visible range: with 80 px rows, height 400 (center 200)
        // and offset 240, rows 0 to 6 are drawn if they exist.
        int first = Math.max(0, (int) ((mOffset - center) / mRowHeight) - 1);
        int last = Math.min(count() - 1, (int) ((mOffset + center) / mRowHeight) + 1);
        for (int p = first, i = 0; p <= last; p++, i++) {
            View row = mAdapter.getView(p, i < mRows.size() ? mRows.get(i) : null, null);
            if (i < mRows.size()) {
                mRows.set(i, row);
            } else {
                mRows.add(row);
            }
            row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mRowHeight, MeasureSpec.EXACTLY));
            row.layout(0, 0, getWidth(), mRowHeight);
            canvas.save();
            // Places row p relative to the scroll, shifted up half a row so that the row's middle
            // lines up with center.
            canvas.translate(0, center - mRowHeight / 2f + p * mRowHeight - mOffset);
            row.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, center - mRowHeight / 2f, getWidth(), center - mRowHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + mRowHeight / 2f, getWidth(), center + mRowHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up raises the offset, which is clamped between the first and the last
                // row's positions.
                mOffset = Math.max(0, Math.min(mOffset + mLastY - event.getY(), (count() - 1) * mRowHeight));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int old = mSelected;
                // Snaps to the nearest row: offset 250 with 80 px rows is 3.125, so row 3.
                setSelection(Math.round(mOffset / mRowHeight));
                // Compared with the row from before the drag, so a drag that returns to the same
                // row reports nothing.
                if (mSelected != old) {
                    fireSelected();
                }
                break;
        }
        return true;
    }
}
