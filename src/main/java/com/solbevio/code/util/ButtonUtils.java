package com.solbevio.code.util;

/**
 * 防止按钮重复点击
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    /** True when the same button was clicked again within a second; the click is then ignored. */
    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        // A click on a different button always passes and becomes the tracked one.
        if (buttonId == lastButtonId && time - lastClickTime < DIFF) {
            return true;
        }
        // A rejected click does not restart the window, so a second after the last accepted click
        // the button passes again.
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
