/*
 * Stand-in for BGASwipeItemLayout (no registry serves it here): the members the app calls, written
 * from those calls. The first child lies below at the right end, the second on top; a swipe left
 * slides the top one aside to show the first, a swipe right or close() puts it back.
 */
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class BGASwipeItemLayout extends FrameLayout {

    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    private BGASwipeItemLayoutDelegate delegate;
    private final int touchSlop;
    private float downX;
    private boolean opened;

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((LayoutParams) getChildAt(0).getLayoutParams()).gravity = Gravity.RIGHT;
    }

    /** Closed, the row takes every touch, so the hidden view below can't be tapped. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return !opened || (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (dx < -touchSlop && !opened) {
                open();
            } else if (dx > touchSlop && opened) {
                closeWithAnim();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) <= touchSlop) {
                performClick();
            }
        }
        return true;
    }

    private void open() {
        if (delegate != null) delegate.onBGASwipeItemLayoutStartOpen(this);
        opened = true;
        getChildAt(1).animate().translationX(-getChildAt(0).getWidth());
        if (delegate != null) delegate.onBGASwipeItemLayoutOpened(this);
    }

    public void close() {
        getChildAt(1).setTranslationX(0);
        closed();
    }

    public void closeWithAnim() {
        getChildAt(1).animate().translationX(0);
        closed();
    }

    private void closed() {
        if (opened && delegate != null) {
            opened = false;
            delegate.onBGASwipeItemLayoutClosed(this);
        }
        opened = false;
    }
}
