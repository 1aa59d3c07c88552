/*
 * Started service that creates one looping player for the default alarm sound on its first start
 * command and frees it when the service is destroyed.
 */
package com.solbevio.btcontrol.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.provider.Settings;

/**
 * Plays the weigh-in reminder sound (the device's alarm tone) in a loop until the service is stopped.
 */
public class MusicService extends Service {
    private MediaPlayer mPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is controlled only by starting and stopping it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated starts while a player exists are ignored, so the sound never overlaps itself.
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(this, Settings.System.DEFAULT_ALARM_ALERT_URI);
            // create returns null when the sound cannot be opened; then nothing plays.
            if (mPlayer != null) {
                mPlayer.setLooping(true);
                mPlayer.start();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }
}
