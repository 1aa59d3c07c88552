/*
 * Serves weight records for the current role from the local database and pushes new records to the
 * server. A single instance built on the application context holds the HTTP helper and the
 * database helper. Uploading sends a list; when the server answers, it copies the returned id,
 * role id and time into the same list's entries and passes each one to the database. Reading
 * either loads records up to an end time plus a follow-on month query, or groups all records by
 * day and averages each day into one entry for the trend chart.
 */
package com.solbevio.btcontrol.logic;

import android.content.Context;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.utls.DecimalFormatUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataLogic {
    private Context context;
    private HttpsBusiness mApi;
    private RoleDataDBUtil mRoleDataDBUtil;

    private static DataLogic instance;

    /**
     * Private, so instances come only from init.
     */
    private DataLogic(Context context) {
        this.context = context;
        mApi = new HttpsBusiness(context);
        mRoleDataDBUtil = RoleDataDBUtil.getInstance(context);
    }

    /**
     * Double-checked locking builds the instance once; later calls return it and ignore their
     * context. Only the application context is stored, so the singleton keeps no activity alive.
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

    public void upLoadData(final ArrayList<WeightEntity> entities) {
        // The listener is set on the shared mApi before the request starts, so the reply to this
        // call reaches the code below. A failure is ignored and leaves the entities and the
        // database untouched by this code.
        mApi.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object dataInfo, Type type) {
                if (dataInfo != null) {
                    Gson gson = new Gson();
                    // Round-trips the reply through JSON to turn whatever object the listener
                    // receives into a WeightEntity array.
                    String jsonStr = gson.toJson(dataInfo);
                    WeightEntity[] dataInfos = gson.fromJson(jsonStr, WeightEntity[].class);
                    // Matches by index, so the reply must be in the same order as the sent list
                    // and no longer than it, or entities.get throws IndexOutOfBoundsException.
                    // Each updated entry is then passed to modifyRoleDataByTime.
                    for (int i = 0; i < dataInfos.length; i++) {
                        entities.get(i).setId(dataInfos[i].getId());
                        entities.get(i).setRole_id(dataInfos[i].getRole_id());
                        entities.get(i).setWeight_time(dataInfos[i].getWeight_time());
                        mRoleDataDBUtil.modifyRoleDataByTime(entities.get(i));
                    }
                }
            }

            @Override
            public void onFailure(String s, int i) {

            }
        });
        mApi.updateRoleData(entities);
    }

    /**
     * Loads the current role's records with the limit and endTime passed to find. When any come
     * back, the result of the month query starting from the last record's time is appended; an
     * empty first result is returned as is. The list is returned typed as Object.
     */
    public Object findHistoryWeightByEndTime(String endTime) {
        RoleInfo roleInfo = DataEngine.getInstance(context).getCurRole();
        List<WeightEntity> resultWeight = RoleDataDBUtil.getInstance(context).find(roleInfo.getAccount_id(), roleInfo.getId(), 15, endTime);
        if (resultWeight.size() > 0) {
            resultWeight.addAll(RoleDataDBUtil.getInstance(context).findHistroyMonthData(roleInfo.getAccount_id(), roleInfo.getId(), resultWeight.get(resultWeight.size() - 1).getWeight_time()));
        }
        return resultWeight;
    }

    /**
     * @return 得到趋势图的 体重数据
     */
    public List<WeightEntity> getTrendWeightData() {
        List<WeightEntity> dbWeightData =
                RoleDataDBUtil.getInstance
                        (context)
                        .findRoleData(DataEngine.getInstance(context).getCurRole());
        // TreeMap keeps the day keys sorted as strings, which fixes the order in which calMapAvg
        // walks them.
        Map<String, List<WeightEntity>> map = new TreeMap<>();
        String day;
        for (WeightEntity entity : dbWeightData) {
            // The key is the text before the first space of the time. A time with no space is used
            // whole, and a null time throws NullPointerException.
            day = entity.getWeight_time().split(" ")[0];
            if (map.containsKey(day)) {
                map.get(day).add(entity);
            } else {
                List<WeightEntity> tempWeightEntities = new ArrayList<>();
                tempWeightEntities.add(entity);
                map.put(day, tempWeightEntities);
            }
        }
        // An empty record list gives an empty map and so an empty result.
        return calMapAvg(map);
    }

    /**
     * Returns one entity per day key. Each field is averaged only over readings above zero and
     * rounded through getOne. A field with no positive reading stays 0, which also avoids dividing
     * by a zero count. For example, weights 60.0, 0 and 61.0 average to 60.5. The order follows
     * the map's iteration (by date for the trend's sorted day map).
     */
    public List<WeightEntity> calMapAvg(Map<String, List<WeightEntity>> map) {
        Iterator<Map.Entry<String, List<WeightEntity>>> iterator = map.entrySet().iterator();
        //缓存历史数据的平均值
        List<WeightEntity> result = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, List<WeightEntity>> entry = iterator.next();
            List<WeightEntity> tempWeightEntities = entry.getValue();
            // Each field has its own sum and count, so a zero in one field of a record does not
            // lower another field's average.
            float sumWeight = 0, sumBmi = 0, sumAxunge = 0, sumMuscle = 0, sumWater = 0, sumViscera = 0, sumBone = 0, sumMetabolism = 0;
            int weightSize = 0, bmiSize = 0, axungeSize = 0, muscleSize = 0, waterSize = 0, visceraSize = 0, boneSize = 0, metabolismSize = 0;
            for (WeightEntity entity : tempWeightEntities) {
                if (entity.getWeight() > 0) {
                    sumWeight += entity.getWeight();
                    weightSize++;
                }
                if (entity.getBmi() > 0) {
                    sumBmi += entity.getBmi();
                    bmiSize++;
                }
                if (entity.getAxunge() > 0) {
                    sumAxunge += entity.getAxunge();
                    axungeSize++;
                }
                if (entity.getWater() > 0) {
                    sumWater += entity.getWater();
                    waterSize++;
                }
                if (entity.getViscera() > 0) {
                    sumViscera += entity.getViscera();
                    visceraSize++;
                }
                if (entity.getMuscle() > 0) {
                    sumMuscle += entity.getMuscle();
                    muscleSize++;
                }
                if (entity.getBone() > 0) {
                    sumBone += entity.getBone();
                    boneSize++;
                }
                if (entity.getMetabolism() > 0) {
                    sumMetabolism += entity.getMetabolism();
                    metabolismSize++;
                }
            }
            // Only positive values are added, so a sum above zero means its count is at least one.
            // The getOne text is parsed back to a float.
            float avgWeight = sumWeight > 0 ? Float.parseFloat(DecimalFormatUtils.getOne(sumWeight / weightSize)) : 0;
            float avgBmi = sumBmi > 0 ? Float.parseFloat(DecimalFormatUtils.getOne(sumBmi / bmiSize)) : 0;
            float avgAxunge = sumAxunge > 0 ? Float.parseFloat(DecimalFormatUtils.getOne(sumAxunge / axungeSize)) : 0;
            float avgMuscle = sumMuscle > 0 ? Float.parseFloat(DecimalFormatUtils.getOne(sumMuscle / muscleSize)) : 0;
            float avgWater = sumWater > 0 ? Float.parseFloat(DecimalFormatUtils.getOne(sumWater / waterSize)) : 0;
            float avgViscera = sumViscera > 0 ? Float.parseFloat(DecimalFormatUtils.getOne(sumViscera / visceraSize)) : 0;
            float avgBone = sumBone > 0 ? Float.parseFloat(DecimalFormatUtils.getOne(sumBone / boneSize)) : 0;
            float avgMetabolism = sumMetabolism > 0 ? Float.parseFloat(DecimalFormatUtils.getOne(sumMetabolism / metabolismSize)) : 0;
            // The new entity carries only the day key as its time plus the averages; id and role
            // id are left unset.
            WeightEntity weightEntity = new WeightEntity();
            weightEntity.setWeight_time(entry.getKey());
            weightEntity.setWeight(avgWeight);
            weightEntity.setBmi(avgBmi);
            weightEntity.setAxunge(avgAxunge);
            weightEntity.setMuscle(avgMuscle);
            weightEntity.setWater(avgWater);
            weightEntity.setViscera(avgViscera);
            weightEntity.setBone(avgBone);
            weightEntity.setMetabolism(avgMetabolism);
            result.add(weightEntity);
        }
        return result;
    }


}
