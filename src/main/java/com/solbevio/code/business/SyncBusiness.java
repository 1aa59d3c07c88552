/*
 * Keeps the device's roles and their weight records in step with the server. Requests go through
 * ApiImpl, and their results arrive in listeners that update DataEngine and RoleDataDBUtil.
 * syncRoleData() fetches the role list, stores it, then uploads unsynced weight records and
 * pending deletions. syncRefreshRoleDatas() fetches the roles and, for each one, asks which weight
 * ids were added or deleted since its stored SyncDataInfo window; it applies deletions locally,
 * downloads additions and then moves the window forward. The other syncRoleData overloads fetch a
 * role's data for an explicit time range and may widen the stored window.
 */
package com.solbevio.code.business;

import android.content.Context;

import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.mode.json.JsonRoleDataIdInfo;
import com.solbevio.mode.json.JsonRoleDataInfo;
import com.solbevio.mode.json.JsonRolesInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SyncBusiness {

    /**
     * Shared instance, created on the first getInstance call; the constructor stays public, so
     * separate instances can also exist.
     */
    private static SyncBusiness instance = null;
    private Context context;
    private DataEngine mDataEngine;
    private static final String TAG = "SyncBusiness";

    public SyncBusiness(Context context) {
        this.context = context;
        mDataEngine = DataEngine.getInstance(context);
    }

    /**
     * Only the first call's context is kept; later calls return the same object and ignore their
     * argument.
     */
    public static SyncBusiness getInstance(Context context) {
        if (instance == null) {
            instance = new SyncBusiness(context);
        }
        return instance;
    }

    /**
     * 同步下载所有用户信息
     */

    public void syncRoleData() {
        ApiImpl api = new ApiImpl(context);
        api.getRoles();
        api.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {
                if (data != null) {
                    // The role list from the server replaces the engine's roles before any upload,
                    // and both uploads below collect their records by the ids of these roles.
                    JsonRolesInfo jsonRolesInfo = JsonRolesInfo.gson(data);
                    List<RoleInfo> roles = jsonRolesInfo.getRoles();
                    mDataEngine.updateRoles(roles);
                    upLoadRoleData(roles);
                    upLoadDeleteRoleData(roles);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
            }
        });
    }

    public void syncRefreshRoleDatas() {
        ApiImpl api = new ApiImpl(context);
        api.getRoles();
        api.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {
                // A null body still ends in notifyDataChange, just as a failure does, so a refresh
                // always ends with a UI update on these paths.
                if (data == null) {
                    mDataEngine.notifyDataChange();
                } else {
                    JsonRolesInfo jsonRolesInfo = JsonRolesInfo.gson(data);
                    List<RoleInfo> roles = jsonRolesInfo.getRoles();
                    syncRoleDatas(roles);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                mDataEngine.notifyDataChange();
            }
        });
    }

    /**
     * Each role gets its own request and listener, so responses may arrive in any order; the UI
     * refresh is tied to the last role in the list, not to the last response.
     */
    private void syncRoleDatas(List<RoleInfo> roles) {
        if (roles == null || roles.size() == 0) {
            mDataEngine.notifyDataChange();
            return;
        }
        // roleIndex is reset here, so the engine receives 0, 1, 2 and so on for the roles of this
        // call, whatever an earlier call left behind.
        roleIndex = 0;
        mDataEngine.setRoloes(roles);
        for (RoleInfo role : roles) {
            mDataEngine.setRoloeIndex(roleIndex);
            roleIndex++;
            StandardUtil.setRoleInfo(role);
            ApiImpl api = new ApiImpl(context);
            SyncDataInfo dataInfo = mDataEngine.getSyncDataInfo(role.getId());
            final long end = System.currentTimeMillis();
            // A role with no stored record starts from the engine's minimum start and last-sync
            // values, with the current time as end, and the record is saved before the request.
            if (dataInfo == null) {
                dataInfo = new SyncDataInfo();
                dataInfo.setAccount_id(mDataEngine.getAccount().getId());
                dataInfo.setRole_id(role.getId());
                dataInfo.setStart(mDataEngine.getSyncStartMin());
                dataInfo.setEnd(end);
                dataInfo.setLastsync(mDataEngine.getSyncLastSyncMin());
                mDataEngine.storeSyncDataInfo(dataInfo);
            }
            // A zero lastsync is replaced by the engine's minimum, or, if that is also zero, by
            // the current time in seconds: an end of 5,000 ms gives 5.
            if (dataInfo.getLastsync() == 0) {
                long lstsync = mDataEngine.getSyncLastSyncMin();
                if (lstsync == 0)
                    lstsync = end / 1000L;
                dataInfo.setLastsync(lstsync);
                mDataEngine.moditySyncDataInfo(dataInfo);
            }
            // The request uses the stored start and lastsync but the current time as end; the
            // stored end is only overwritten after the response is applied.
            api.syncRoleData(role.getId(), dataInfo.getStart(), end, dataInfo.getLastsync());
            // The record is copied to a final local so the anonymous listener can capture it.
            final SyncDataInfo finalDataInfo = dataInfo;
            api.setApiImplListener(new ApiImplListener() {
                @Override
                public void onSuccess(Object data, Type dataType) {
                    if (data != null) {
                        LogUtil.i(TAG, "+++data+++" + data.toString());
                        JsonRoleDataIdInfo idInfo = JsonRoleDataIdInfo.gson(data);
                        // Deletions are handled before additions; the added list is passed along
                        // so that onDeleteRoleData advances the window only when nothing needs
                        // downloading.
                        onDeleteRoleData(idInfo.getDeleted(), finalDataInfo, idInfo.getLastsync(), end, idInfo.getAdded());
                        onAddRoleData(idInfo.getAdded(), finalDataInfo, idInfo.getLastsync(), end, roles);
                    } else if (finalDataInfo.getRole_id() == roles.get(roles.size() - 1).getId()) {
                        mDataEngine.notifyDataChange();
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    // As with a role that has nothing to add, the last role's answer refreshes the
                    // UI, so refresh callers are not left waiting.
                    if (finalDataInfo.getRole_id() == roles.get(roles.size() - 1).getId()) {
                        mDataEngine.notifyDataChange();
                    }
                }
            });

        }
    }

    /**
     * 下载数据
     */
    private void onAddRoleData(List<List> added, final SyncDataInfo finalDataInfo, final long lastsync, final long end, List<RoleInfo> roles) {
        if (added == null || added.size() == 0) {
            // Only the last role in this refresh's role list triggers the UI refresh, and only when
            // it had nothing to add. If an earlier role finishes later, or the last role has
            // additions, this path never calls notifyDataChange.
            if (finalDataInfo.getRole_id() == roles.get(roles.size() - 1).getId()) {
                mDataEngine.notifyDataChange();
            }
            return;
        }
        List<Long> weightIds = new ArrayList<>();
        // Each entry is a pair of type name and id; only entries whose type matches the weight
        // type are downloaded, and the rest are ignored.
        for (List ids : added) {
            String type = ids.get(0).toString();
            // The id is parsed through a double because Gson reads untyped JSON numbers as Double,
            // so a value such as "42.0" becomes 42.
            long id = (long) Double.parseDouble(ids.get(1).toString());
            if (type.equals(DataType.WEIGHT.getType())) {
                weightIds.add(id);
            }
        }
        ApiImpl api = new ApiImpl(context);
        api.downloadRoleData(weightIds);
        api.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {
                if (data != null) {
                    // The window moves forward only after a non-null download answer, so a failed
                    // or empty answer leaves lastsync unchanged and the same ids are asked for
                    // again.
                    finalDataInfo.setLastsync(lastsync);
                    finalDataInfo.setEnd(end);
                    mDataEngine.moditySyncDataInfo(finalDataInfo);
                    JsonRoleDataInfo dataInfo = JsonRoleDataInfo.gson(data);
                    // Downloaded rows go to the engine with false as the second argument; an empty
                    // data list is skipped.
                    if (dataInfo != null && dataInfo.getData().size() > 0)
                        mDataEngine.parseRoleData(dataInfo.getData(), false);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                if (finalDataInfo.getRole_id() == roles.get(roles.size() - 1).getId()) {
                    mDataEngine.notifyDataChange();
                }
            }
        });
    }

    /**
     * Counter shared by all calls to syncRoleDatas; it is reset at the start of each call.
     */
    private int roleIndex = 0;

    /**
     * 通知刷新ui
     */
    private void notifyUI() {
        if (mDataEngine.getRoloeIndex() == mDataEngine.getRoloes().size() - 1) {
            mDataEngine.notifyDataChange();
            mDataEngine.setRoloeIndex(0);
        }
    }

    /**
     * 删除数据
     */
    private void onDeleteRoleData(List<List> deleted, SyncDataInfo finalDataInfo, long lastsync, long end, List<List> added) {
        if (deleted == null || deleted.size() == 0) {
            return;
        }
        List<Long> weightIds = new ArrayList<Long>();
        // Same pair format as the added list: only weight entries are kept and their ids are
        // parsed from doubles.
        for (List ids : deleted) {
            String type = ids.get(0).toString();
            long id = (long) Double.parseDouble(ids.get(1).toString());
            if (type.equals(DataType.WEIGHT.getType())) {
                weightIds.add(id);
            }
        }

        if (weightIds.size() == 0) {
            return;
        }

        boolean bDataChanged = false;

        RoleDataDBUtil dataDBUtil = RoleDataDBUtil.getInstance(context);
        // Ids with no local row are skipped, so repeated deletion notices for the same record do
        // no harm.
        for (long id : weightIds) {
            WeightEntity dataInfo = dataDBUtil.findRoleDataById(id);
            if (dataInfo != null) {
                bDataChanged = true;
                dataDBUtil.removeRoleData(id);
            }
        }

        // This runs even when no matching local row was found, so the sync window still moves
        // forward after deletions that were already applied. When records were also added, the
        // window moves only once their download succeeds, so a failed download asks again.
        if (added == null || added.size() == 0) {
            finalDataInfo.setLastsync(lastsync);
            finalDataInfo.setEnd(end);
            mDataEngine.moditySyncDataInfo(finalDataInfo);
        }
    }

    /**
     * 重传删除的数据
     */

    private void upLoadDeleteRoleData(List<RoleInfo> roles) {
        if (roles == null || roles.size() == 0)
            return;

        // Collects the ids of weight records already marked for deletion locally across all given
        // roles and sends them in one request.
        ApiImpl api = new ApiImpl(context);
        // Each call keeps its own list, so the success listener removes exactly the ids it sent,
        // even when a second call starts before the response arrives.
        final List<Long> weightIds = new ArrayList<Long>();

        for (RoleInfo role : roles) {
            ArrayList<Long> deleteIds = mDataEngine.findDeleteRoleDatasByRoleId(role.getId());
            weightIds.addAll(deleteIds);
        }

        // The ids are copied into a primitive array because deleteRoleData takes long[]; with no
        // ids no request is sent.
        long[] dataIds = new long[weightIds.size()];
        if (weightIds.size() > 0) {
            for (int i = 0; i < weightIds.size(); i++) {
                dataIds[i] = weightIds.get(i);
            }
        }

        if (weightIds.size() > 0) {
            api.deleteRoleData(dataIds);
            api.setApiImplListener(new ApiImplListener() {
                @Override
                public void onSuccess(Object data, Type dataType) {
                    // Local rows are removed only after the server confirms; on failure they stay
                    // marked, so the next syncRoleData sends them again.
                    if (weightIds != null && weightIds.size() > 0) {
                        for (int i = 0; i < weightIds.size(); i++) {
                            RoleDataDBUtil.getInstance(context).removeRoleData(weightIds.get(i));
                        }
                    }

                }

                @Override
                public void onFailure(String msg, int code) {

                }
            });
        }
    }

    /**
     * 重新上传体重数据
     */

    private void upLoadRoleData(List<RoleInfo> roles) {
        if (roles == null || roles.size() == 0)
            return;

        // Unsynced records from every given role are merged into one upload request; with none, no
        // request is made.
        ArrayList<WeightEntity> dataInfos = new ArrayList<>();
        for (RoleInfo role : roles) {
            dataInfos.addAll(mDataEngine.findUnSyncRoleDatasByRoleId(role.getId()));
        }

        if (dataInfos.size() > 0) {
            ApiImpl api = new ApiImpl(context);
            api.updateRoleData(dataInfos);
            api.setApiImplListener(new ApiImplListener() {
                @Override
                public void onSuccess(Object data, Type dataType) {
                    if (data != null) {
                        // The untyped answer is written back to JSON and read again as a
                        // WeightEntity array so that each item gets typed fields.
                        Gson gson = new Gson();
                        String json = gson.toJson(data);
                        WeightEntity[] dataInfos = gson.fromJson(json, WeightEntity[].class);
                        if (dataInfos.length > 0) {
                            for (WeightEntity roledata : dataInfos) {
                                // The local row is matched by role id and weight time, not by id,
                                // because it may not yet have the server's id; the server id is
                                // then copied onto it and saved by time.
                                WeightEntity dataInfo = RoleDataDBUtil.getInstance(context).findRoleDataByRoleIdAndTime(roledata.getRole_id(), roledata.getWeight_time());
                                if (dataInfo != null) {
                                    dataInfo.setId(roledata.getId());
                                    dataInfo.setRole_id(roledata.getRole_id());
                                    RoleDataDBUtil.getInstance(context).modifyRoleDataByTime(dataInfo);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                }
            });
        }
    }


    /**
     * 同步用户数据
     */
    public void syncRoleData(List<RoleInfo> roles) {
        if (roles == null || roles.size() == 0)
            return;

        long end = System.currentTimeMillis();
        // All roles share one window ending now; its start comes from TimeUtil's sync month for
        // the current time.
        long start = TimeUtil.getTimestamp(TimeUtil.getSyncMonth(TimeUtil.parseTimes(end)));
        for (RoleInfo role : roles) {
            syncRoleData(role, start, end);
        }
    }

    /**
     * Same as above but with a caller-chosen window, passed unchanged to every role.
     */
    public void syncRoleData(List<RoleInfo> roles, long start, Long end) {
        if (roles == null || roles.size() == 0)
            return;

        for (RoleInfo role : roles) {
            syncRoleData(role, start, end);
        }
    }


    /**
     * 从服务器同步数据
     *
     * @param role  用户
     * @param start 开始时间
     * @param end   结束时间
     */
    public void syncRoleData(final RoleInfo role, final long start, final Long end) {
        ApiImpl api = new ApiImpl(context);
        api.getRoleData(role.getId(), 0, start, end);
        api.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {
                // The stored window is created on first sync, or replaced when the new start is
                // earlier: with a stored start of 100, a call with start 50 stores 50 to end,
                // while start 200 leaves the record unchanged.
                SyncDataInfo dataInfo = mDataEngine.getSyncDataInfo(role.getId());
                if (dataInfo == null) {
                    dataInfo = new SyncDataInfo();
                    dataInfo.setAccount_id(role.getAccount_id());
                    dataInfo.setRole_id(role.getId());
                    dataInfo.setEnd(end);
                    dataInfo.setStart(start);
                    dataInfo.setLastsync(mDataEngine.getSyncLastSyncMin());
                    mDataEngine.storeSyncDataInfo(dataInfo);
                } else if (start < dataInfo.getStart()) {
                    dataInfo.setEnd(end);
                    dataInfo.setStart(start);
                    mDataEngine.moditySyncDataInfo(dataInfo);
                }

                // The answer is handed to JsonBusiness only when its type is the account profile
                // type; the window above is updated even when data is null.
                if (data != null && dataType == JsonAccountProfileInfo.getType()) {
                    JsonAccountProfileInfo profileInfo = JsonAccountProfileInfo.gson(data);
                    JsonBusiness jsonBusiness = new JsonBusiness(context);
                    // end is boxed, so callers must pass a non-null value, because longValue is
                    // called on it here and it is also stored as the window end above.
                    jsonBusiness.onSyncRoleDataInfo(profileInfo, role, start, end.longValue());
                }
            }

            @Override
            public void onFailure(String msg, int code) {

            }
        });
    }
}
