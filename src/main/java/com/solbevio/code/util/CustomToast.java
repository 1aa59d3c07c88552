package com.solbevio.code.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new one replaces the one still showing.
 */
public class CustomToast {
    private static Toast mToast;

    public static void showToast(Context context, String text, int duration) {
        if (mToast != null) {
            // Cancelled first so quick calls do not queue toasts one after another.
            mToast.cancel();
        }
        // Application context, so the static toast holds no activity.
        mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        mToast.show();
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }
}
