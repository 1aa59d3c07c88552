/*
 * Runs at launch: if PermissionUtils reports the location, storage and camera permissions as held,
 * it starts the app at once. Otherwise it asks for them and starts the app when the answer comes.
 */
package com.solbevio.shell;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.solbevio.btcontrol.AppEntry;

/**
 * 启动入口 (the launcher): asks for the runtime permissions the app needs, then hands over to the app.
 */
public class StartActivity extends Activity {
    private static final int REQUEST_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtils.hasSelfPermissions(this, PERMISSIONS)) {
            start();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts the app whether permissions were granted or denied, so a refusal does not block
        // launch.
        start();
    }

    private void start() {
        AppEntry.welcome(this);
        // Finishing removes this launcher from the back stack, so Back does not return to it.
        finish();
    }
}
