/*
 * Turns decoded server responses for login, registration and role-data sync into state held by
 * DataEngine. Login and registration reset the current role, main role and role data to empty
 * objects before storing the account, units and weight reminder; login also wipes the tables
 * first, keeps the password and stores the returned roles. The sync methods record a SyncDataInfo
 * time window per role and hand the weight entries to parseRoleData, either grouped by role, or on
 * a background task with or without a Handler notification.
 */
package com.solbevio.code.business;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.mode.json.JsonLoginInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JsonBusiness {
    /**
     * Created by the first getInstance call and then kept, so later calls ignore their context.
     */
    private static JsonBusiness instance;
    private DataEngine mDataEngine;
    private Gson mGson;
    /**
     * Message code sent to the caller's Handler when a sync has finished, with or without data.
     */
    private int SEND_FNISH = 1;

    public JsonBusiness(Context context) {
        this.mDataEngine = DataEngine.getInstance(context);
        this.mGson = new Gson();
    }

    public static JsonBusiness getInstance(Context context) {
        if (instance == null) {
            instance = new JsonBusiness(context);
        }
        return instance;
    }

    public void onJsonLogin(JsonLoginInfo data, String password) {
        mDataEngine.clearTables();
        mDataEngine.setRole(new RoleInfo());
        mDataEngine.setMainRole(new RoleInfo());
        mDataEngine.setRoleData(new WeightEntity());
        AccountInfo accountInfo = data.getAccount();
        accountInfo.setPassword(password);
        mDataEngine.setAccount(accountInfo);
        mDataEngine.setWeightUnit(accountInfo.getWeight_unit());
        mDataEngine.setLengthUnit(accountInfo.getLength_unit());
        mDataEngine.storeRemindWeightTime(data.getRemind(), accountInfo.getId());

        ArrayList<RoleInfo> roleInfos = data.getRole();
        // The first returned role becomes both the current and the main role; with no roles the
        // empty RoleInfo objects set above remain.
        if (roleInfos != null && roleInfos.size() > 0) {
            mDataEngine.setRole(roleInfos.get(0));
            mDataEngine.setMainRole(roleInfos.get(0));
            for (int i = 0; i < roleInfos.size(); i++) {
                mDataEngine.storeRole(roleInfos.get(i));
            }
        }
        if (mDataEngine.isLoginFirst()) {
            mDataEngine.setAppLogined();
        }
    }

    /**
     * Splits the entries into runs of consecutive items with the same role id and syncs each run;
     * for role ids 1, 1, 2, 1 that gives three calls with batches [1,1], [2] and [1], so entries
     * of one role are grouped only when adjacent.
     */
    public void onSyncRoleDataInfo(JsonAccountProfileInfo dataInfo, long lastDownTime) {
        if (dataInfo != null) {
            ArrayList<WeightEntity> mdata = dataInfo.getMdata();
            if (mdata != null && mdata.size() > 0) {
                long tmpId = mdata.get(0).getRole_id();
                ArrayList<WeightEntity> tmpDatas = new ArrayList<>();
                for (WeightEntity roledata : mdata) {
                    // The role check comes before the item is added, so the first item of a new
                    // role flushes the previous role's batch and then starts the new batch.
                    if (tmpId != roledata.getRole_id()) {
                        onSyncRoleDataInfo(tmpId, tmpDatas, lastDownTime);
                        tmpId = roledata.getRole_id();
                        // The same list is cleared and refilled for the next run, so the batch
                        // passed above must be fully used before that call returns.
                        tmpDatas.clear();
                    }
                    tmpDatas.add(roledata);
                }
                // The last run is never flushed inside the loop, since no later role change
                // follows it.
                if (tmpDatas.size() > 0) {
                    onSyncRoleDataInfo(tmpId, tmpDatas, lastDownTime);
                }
            }
        }
    }

    /**
     * Only an existing sync record for the role gets its start moved to lastDownTime; with none,
     * the entries are still parsed but no record is created.
     */
    public void onSyncRoleDataInfo(long tmpId, ArrayList<WeightEntity> tmpDatas, long lastDownTime) {
        SyncDataInfo syncDataInfo = mDataEngine.getSyncDataInfo(tmpId);
        if (syncDataInfo != null) {
            syncDataInfo.setStart(lastDownTime);
            mDataEngine.moditySyncDataInfo(syncDataInfo);
        }
        mDataEngine.parseRoleData(tmpDatas, true);
    }

    /**
     * Every path sends exactly one finish message: at once for a null response or no entries,
     * otherwise after parsing, from onPostExecute on the main thread. The sync window is stored
     * before parsing starts.
     */
    public void onSyncRoleDataInfo(final JsonAccountProfileInfo syncRoleDataInfo, RoleInfo roleInfo, long lastDownTime, long currentTime, final Context activity, final Handler handler) {
        if (syncRoleDataInfo == null) {
            handler.sendEmptyMessage(SEND_FNISH);
            return;
        }

        SyncDataInfo syncDataInfo = new SyncDataInfo();
        syncDataInfo.setAccount_id(roleInfo.getAccount_id());
        syncDataInfo.setRole_id(roleInfo.getId());
        syncDataInfo.setEnd(currentTime);
        syncDataInfo.setStart(lastDownTime);
        syncDataInfo.setLastsync(syncRoleDataInfo.getLastsync());
        mDataEngine.storeSyncDataInfo(syncDataInfo);
        final List<WeightEntity> roleDataInfos = syncRoleDataInfo.getMdata();
        if (roleDataInfos != null && roleDataInfos.size() > 0) {
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... params) {
                    mDataEngine.parseRoleData(roleDataInfos, true);
                    return null;
                }

                protected void onPostExecute(Void aVoid) {
                    handler.sendEmptyMessage(SEND_FNISH);
                }

            }.execute();
        } else {
            handler.sendEmptyMessage(SEND_FNISH);
        }
    }

    /**
     * Same record and parsing as the Handler variant, but a null response does nothing and the
     * caller gets no signal when the background parse ends.
     */
    public void onSyncRoleDataInfo(final JsonAccountProfileInfo syncRoleDataInfo, RoleInfo roleInfo, long lastDownTime, long currentTime) {
        if (syncRoleDataInfo != null) {
            SyncDataInfo syncDataInfo = new SyncDataInfo();
            syncDataInfo.setAccount_id(roleInfo.getAccount_id());
            syncDataInfo.setRole_id(roleInfo.getId());
            syncDataInfo.setEnd(currentTime);
            syncDataInfo.setStart(lastDownTime);
            syncDataInfo.setLastsync(syncRoleDataInfo.getLastsync());
            mDataEngine.storeSyncDataInfo(syncDataInfo);
            final List<WeightEntity> weightEntities = syncRoleDataInfo.getMdata();
            if (weightEntities != null && weightEntities.size() > 0) {
                new AsyncTask<Void, Void, Void>() {
                    protected Void doInBackground(Void... params) {
                        mDataEngine.parseRoleData(weightEntities, true);
                        return null;
                    }
                }.execute();
            }
        }
    }

    public void onRegist(Object body) {
        // Serializing the body and parsing it back converts whatever object the response holds
        // into a typed JsonLoginInfo.
        String result = mGson.toJson(body);
        JsonLoginInfo dataInfo = mGson.fromJson(result, JsonLoginInfo.class);
        mDataEngine.setRole(new RoleInfo());
        mDataEngine.setMainRole(new RoleInfo());
        mDataEngine.setRoleData(new WeightEntity());
        // Unlike login, the tables are kept, no password is stored and no roles are saved.
        AccountInfo accountInfo = dataInfo.getAccount();
        mDataEngine.setAccount(accountInfo);
        mDataEngine.setLengthUnit(accountInfo.getLength_unit());
        mDataEngine.setWeightUnit(accountInfo.getWeight_unit());
        mDataEngine.storeRemindWeightTime(dataInfo.getRemind(), accountInfo.getId());
    }
}
