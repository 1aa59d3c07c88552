/*
 * On start, reads the update info from the intent, then on a new thread downloads the package from
 * the API host into the app's external files folder, updating one notification with the
 * percentage. When the stream ends it turns the notification into an install prompt and opens the
 * installer; an I/O error turns it into a failure notice. The service stops itself in either case.
 */
package com.solbevio.btcontrol.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.solbevio.btcontrol.R;
import com.solbevio.mode.json.JsonAppUpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app update from the API's address (extras "titleId" and "JsonAppUpdateInfo") with a
 * progress notification, then asks to install it.
 */
public class UpdataServer extends Service {
    /** The update package, next to GET /latestapp/43 on the API. */
    public static final String APK_ACTION = "/latestapp/43.apk";
    /**
     * A string resource id reused as the notification id, so every post for this download replaces
     * the same notification.
     */
    private static final int NOTIFY_ID = R.string.update_downloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extra is required: without it info is null and the next lines throw.
        JsonAppUpdateInfo info = (JsonAppUpdateInfo) intent.getSerializableExtra("JsonAppUpdateInfo");
        final NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final Notification.Builder nb = new Notification.Builder(this).setSmallIcon(R.mipmap.icon)
                .setContentTitle(getString(intent.getIntExtra("titleId", R.string.app_name)) + " " + info.getVersion());
        // The file name carries the version, e.g. version 2.1 gives update_2.1.apk.
        final File apk = new File(getExternalFilesDir(null), "update_" + info.getVersion() + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(getString(R.string.api_host) + APK_ACTION).openConnection();
                    // total is -1 when the server sends no length; shown starts at -1 so the first
                    // chunk always posts a notification.
                    int total = conn.getContentLength(), done = 0, shown = -1, n;
                    byte[] buf = new byte[8192];
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            // The long product avoids int overflow: 50,000,000 bytes times 100 is
                            // past the int range. Without a known length the bar stays at 0.
                            int percent = total > 0 ? (int) (100L * done / total) : 0;
                            // A notification is posted only when the whole percent changes, at
                            // most 101 times, not once per 8 KB read.
                            if (percent != shown) {
                                shown = percent;
                                nm.notify(NOTIFY_ID, nb.setContentText(getString(R.string.update_downloading)).setProgress(100, percent, false).build());
                            }
                        }
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service, which
                    // has no task of its own.
                    Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // setProgress(0, 0, false) removes the bar; tapping the notification opens the
                    // same install intent and clears it.
                    nm.notify(NOTIFY_ID, nb.setContentText(getString(R.string.update_install)).setProgress(0, 0, false).setAutoCancel(true)
                            .setContentIntent(PendingIntent.getActivity(UpdataServer.this, 0, install, 0)).build());
                    startActivity(install);
                } catch (IOException e) {
                    nm.notify(NOTIFY_ID, nb.setContentText(getString(R.string.update_failed)).setProgress(0, 0, false).build());
                }
                // Runs after success or an I/O failure, so the service ends once its single
                // download is done.
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }
}
