package com.solbevio.btcontrol.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Title bar screen whose title follows setTitle; a swipe to the right goes back, also over a view
 * that takes the touches itself (setTouchView).
 */
public class CommonActivity extends CommonWhiteActivity {
    private GestureDetector mDetector;

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleText.setText(title);
    }

    public void setTouchView(final View view) {
        mDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2.getX() - e1.getX() > Math.abs(e2.getY() - e1.getY()) * 2 && velocityX > 0) {
                    onFinish(view);
                    return true;
                }
                return false;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mDetector.onTouchEvent(event);
            }
        });
    }
}
