/*
 * Checks connectivity through NetWorkUtil; when offline it shows a short toast and reports false.
 */
package com.solbevio.code.util;

import android.content.Context;
import android.widget.Toast;

import com.solbevio.code.R;

/**
 * 网络提示
 */
public class NetworkHintUtil {

    /**
     * 判断是否有网络
     *
     * @param context 上下文对象
     * @return true 有网络，false无网路
     */
    public static boolean judgeNetWork(Context context) {
        // The toast text comes from the string resource trend_select_date_not_data.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            CustomToast.showToast(context, R.string.trend_select_date_not_data, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
