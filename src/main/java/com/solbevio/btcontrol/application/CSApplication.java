/*
 * Application subclass holding a process-wide static string map; onCreate runs debug setup after
 * the framework's own initialisation.
 */
package com.solbevio.btcontrol.application;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class CSApplication extends Application {

    public static Map<String,String> thirdMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        initDebug();
    }

    private void initDebug() {
    }

}
