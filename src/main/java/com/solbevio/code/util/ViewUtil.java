package com.solbevio.code.util;

import android.content.Context;

public class ViewUtil {
    private static final long MIN_CLICK_DELAY = 1000;
    /**
     * Shared by every caller, so a click anywhere starts the window for all.
     */
    private static long lastClickTime;

    public static int dip2px(Context context, float dp) {
        return ImageUtil.dip2px(context, dp);
    }

    /** Keeps only the digits, '.' and ':' of a value with its unit, e.g. "10:5.2st:lb" gives "10:5.2:". */
    public static String canleStr(String str) {
        return str.replaceAll("[^0-9.:]", "");
    }

    /** True when at least a second has passed since the previous click, i.e. the click may act. */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean allowed = time - lastClickTime >= MIN_CLICK_DELAY;
        // Updated even when the click is refused, so taps quicker than a second keep being
        // refused.
        lastClickTime = time;
        return allowed;
    }
}
