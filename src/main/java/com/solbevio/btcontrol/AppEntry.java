/*
 * Launches InitActivity from any given context through one static method that keeps no state.
 */
package com.solbevio.btcontrol;

import android.content.Context;
import android.content.Intent;

import com.solbevio.btcontrol.activity.InitActivity;

/**
 * 入口类
 */
public class AppEntry {

    /**
     * 欢迎界面
     */
    public static void welcome(Context context) {
        Intent intent = new Intent(context , InitActivity.class);
        context.startActivity(intent);
    }
}
