/*
 * Sends weight records through an ApiImpl and writes the server's reply back into local rows
 * through RoleDataDBUtil. The single-record overload wraps its argument in a one-element list and
 * passes it to the list overload. That overload starts the upload on impl and then sets a listener
 * on the same impl. Each record in a non-null reply is matched to a local row by role id and
 * weight time, and failures are ignored. A shared instance comes from init, which builds it from
 * the application context.
 */
package com.solbevio.code.util;

import android.content.Context;

import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.mode.WeightEntity;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DataLogic {
    /**
     * Shared instance, created lazily by init; the public constructor still lets callers build
     * separate instances.
     */
    private static DataLogic instance;
    private ApiImpl impl;
    protected Context context;

    public DataLogic(Context context) {
        this.context = context;
        impl = new ApiImpl(context);
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test stops a thread
     * that waited on the lock from building a second instance. Only the first context passed is
     * used, and it is reduced to its application context.
     */
    public static DataLogic init(Context context) {
        if (instance == null) {
            synchronized (DataLogic.class) {
                if (instance == null) {
                    instance = new DataLogic(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A single record is sent as a one-element list, so both overloads share one upload path.
     */
    public void updateRoleData(WeightEntity roleDataInfo) {
        ArrayList<WeightEntity> roleDataInfos = new ArrayList<>();

        roleDataInfos.add(roleDataInfo);
        updateRoleData(roleDataInfos);
    }

    public void updateRoleData(final ArrayList<WeightEntity> roleDataInfos) {
        impl.updateRoleData(roleDataInfos);
        impl.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object object, Type returnType) {
                // The result is reserialized and parsed as a WeightEntity array; each returned
                // record is written back to its local row.
                if (object != null) {
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(object);
                    WeightEntity[] dataInfos = gson.fromJson(jsonStr, WeightEntity[].class);

                    for (WeightEntity saved : dataInfos) {
                        LogUtil.e("DataLogic", "上传成功~~~~~~");
                        // Reply records with no local row for that role id and time are skipped.
                        WeightEntity dataInfo = RoleDataDBUtil.getInstance(context).findRoleDataByRoleIdAndTime(saved.getRole_id(), saved.getWeight_time());

                        if (dataInfo != null) {
                            // Only an invalid value of exactly "t" sets isdelete to 2; a null
                            // value leaves the row's delete state unchanged.
                            if (saved.getInvalid() != null && saved.getInvalid().equals("t")) {
                                dataInfo.setIsdelete(2);
                            }

                            // The server's id and role id are copied onto the local row before it
                            // is saved, matched again by time.
                            dataInfo.setId(saved.getId());
                            dataInfo.setRole_id(saved.getRole_id());
                            RoleDataDBUtil.getInstance(context).modifyRoleDataByTime(dataInfo);
                        }
                    }
                }
            }

            // On failure the local rows are left as they were.
            @Override
            public void onFailure(String errorEvent, int errorType) {

            }
        });
    }
}
