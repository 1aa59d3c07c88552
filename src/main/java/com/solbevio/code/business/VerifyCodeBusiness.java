package com.solbevio.code.business;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.solbevio.code.R;

/**
 * 验证码倒计时: the button counts down each second from the number it shows, then gets its label back and
 * can be clicked again.
 */
public class VerifyCodeBusiness {
    private final TextView view;
    private final Handler handler = new Handler();
    private int seconds;

    public VerifyCodeBusiness(Context context, TextView view) {
        this.view = view;
        // The view must show a whole number when this is built, or parseInt throws.
        seconds = Integer.parseInt(view.getText().toString());
    }

    public void startTimer() {
        handler.postDelayed(tick, 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrements before testing: from "60" the view shows 59 after one second, and the
            // label returns on the tick that reaches zero.
            if (--seconds > 0) {
                view.setText(String.valueOf(seconds));
                handler.postDelayed(this, 1000);
            } else {
                view.setText(R.string.core_get_code);
                view.setClickable(true);
            }
        }
    };
}
