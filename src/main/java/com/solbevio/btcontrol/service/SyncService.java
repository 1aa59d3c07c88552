package com.solbevio.btcontrol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solbevio.code.business.SyncBusiness;
import com.solbevio.code.engine.DataEngine;

/**
 * 后台同步: for a logged-in account, uploads the unsynced and deleted readings, then fetches what
 * changed on the server. DynamicFragment stops it when the data update is broadcast.
 */
public class SyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DataEngine.getInstance(this).isAccountLogined()) {
            SyncBusiness.getInstance(this).syncRoleData();
            SyncBusiness.getInstance(this).syncRefreshRoleDatas();
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }
}
