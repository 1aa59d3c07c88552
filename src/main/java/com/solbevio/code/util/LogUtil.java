/*
 * Logs through android.util.Log; prefixing "" turns a null message into the text null.
 */
package com.solbevio.code.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
