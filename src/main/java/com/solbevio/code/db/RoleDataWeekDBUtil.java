/*
 * Stores per-role weight and body-composition readings in the cs_role_data_week table and converts
 * them to and from WeightEntity. Writes fill a ContentValues with all fourteen columns and hand it
 * to the DBUtil. Reads run raw select * queries and take values out of the cursor by fixed
 * position through the COLUMN_ constants. Rows are found either by role_id alone or by the
 * weight_time and role_id pair, which is the key for the update, the single lookup and the single
 * delete. Both query methods hold the DBUtil object's lock while they open the database, walk the
 * cursor and close both.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.WeightEntity;

import java.util.ArrayList;

public class RoleDataWeekDBUtil {

    /**
     * The column order here must match the COLUMN_ positions used when reading rows with select *;
     * adding or reordering a column shifts every index below.
     */
    public static final String CREATE_TABLE_ROLE_DATA_WEEK = "create table if not exists cs_role_data_week (" +
            "id bigint not null, " +
            "weight float null," +
            "weight_time date null," +
            "bmi float null," +
            "axunge float null," +
            "bone float null," +
            "muscle float null," +
            "water float null," +
            "metabolism float null," +
            "body_age float null," +
            "viscera float null," +
            "account_id integer not null, " +
            "role_id integer not null," +
            "sync_time date null)";

    private DBUtil mDBUtil;
    private Context context;

    /**
     * Cached instance, created on the first getInstance call and kept in the static field, so the
     * Context from that first call is the one stored.
     */
    private static RoleDataWeekDBUtil instance;

    private RoleDataWeekDBUtil(Context context) {
        this.context = context;
        mDBUtil = DBUtil.getInstance(context);
    }


    /**
     * Later calls ignore their context argument and return the instance made by the first call.
     */
    public static RoleDataWeekDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDataWeekDBUtil(context);
        }
        return instance;

    }


    /**
     * 插入 一条 role-data-week 数据
     */
    public long createRoleDataWeek(WeightEntity weightEntity) {
        // Every column is set, id included, because the table declares no key, default or
        // autoincrement for id. Nothing is unique, so creating the same weight_time and role_id
        // twice stores two rows.
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Long.valueOf(weightEntity.getId()));
        contentValues.put("weight", weightEntity.getWeight());
        contentValues.put("weight_time", weightEntity.getWeight_time());
        contentValues.put("bmi", weightEntity.getBmi());
        contentValues.put("axunge", weightEntity.getAxunge());
        contentValues.put("bone", weightEntity.getBone());
        contentValues.put("muscle", weightEntity.getMuscle());
        contentValues.put("water", weightEntity.getWater());
        contentValues.put("metabolism", weightEntity.getMetabolism());
        contentValues.put("body_age", weightEntity.getBody_age());
        contentValues.put("viscera", weightEntity.getViscera());
        contentValues.put("account_id", weightEntity.getAccount_id());
        contentValues.put("role_id", weightEntity.getRole_id());
        contentValues.put("sync_time", weightEntity.getSync_time());
        // Returns whatever mDBUtil.insert reports for this write.
        return mDBUtil.insert("cs_role_data_week", contentValues);

    }

    /**
     * 根据 role_id 删除 本地数据
     */
    public int removeRoleDataWeekByRoleId(int role_id) {
        // Deletes every row of that role whatever its weight_time, and returns the count
        // mDBUtil.delete reports.
        return mDBUtil.delete("cs_role_data_week",
                "role_id=?", new String[]{String.valueOf(role_id)});
    }


    /**
     * 通过  时间  和 roleID 来删除
     */
    public void removeRoleDataWeekByTimeAndRoleId(String WeightTime, int role_id) {

        // Both conditions must hold, and weight_time must equal the stored value exactly, so the
        // string has to be written in the same form that was used on insert.
        mDBUtil.delete("cs_role_data_week",
                "weight_time=? and role_id=?",
                new String[]{WeightTime, String.valueOf(role_id)});
    }


    /**
     * 根据  weight_time  和 role_id  来更新
     */
    public int modifyRoleDataWeek(WeightEntity weightEntity) {
        // All columns are rewritten, including weight_time and role_id, which also locate the row.
        // Because they come from the same entity, the matched row keeps its key values.
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Long.valueOf(weightEntity.getId()));
        contentValues.put("weight", weightEntity.getWeight());
        contentValues.put("weight_time", weightEntity.getWeight_time());
        contentValues.put("bmi", weightEntity.getBmi());
        contentValues.put("axunge", weightEntity.getAxunge());
        contentValues.put("bone", weightEntity.getBone());
        contentValues.put("muscle", weightEntity.getMuscle());
        contentValues.put("water", weightEntity.getWater());
        contentValues.put("metabolism", weightEntity.getMetabolism());
        contentValues.put("body_age", weightEntity.getBody_age());
        contentValues.put("viscera", weightEntity.getViscera());
        contentValues.put("account_id", weightEntity.getAccount_id());
        contentValues.put("role_id", weightEntity.getRole_id());
        contentValues.put("sync_time", weightEntity.getSync_time());
        // The key pair is passed to this overload of mDBUtil.update alongside the new values, and
        // its int result is returned.
        return mDBUtil.update("cs_role_data_week", weightEntity.getWeight_time(), weightEntity.getRole_id(), contentValues);

    }

    /**
     * Returns null when no row has this weight_time and role_id. If duplicates exist, each row
     * overwrites w in turn, so the last row the cursor yields is the one returned.
     */
    public WeightEntity findRoleDataWeekByTimeAndRoleId(String time, int role_id) {
        synchronized (mDBUtil) {
            WeightEntity w = null;
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            String sql = "select * from cs_role_data_week where weight_time=? and role_id=?";
            String[] sqlstr = new String[]{time, String.valueOf(role_id)};
            // Both arguments are bound as parameters rather than spliced into the SQL text.
            Cursor rs = db.rawQuery(sql, sqlstr);
            while (rs.moveToNext()) {
                w = new WeightEntity();
                w.setId(rs.getInt(COLUMN_ID));
                w.setWeight(rs.getFloat(COLUMN_WEIGHT));
                w.setWeight_time(rs.getString(COLUMN_WEIGHT_TIME));
                w.setBmi(rs.getFloat(COLUMN_BMI));
                w.setAxunge(rs.getFloat(COLUMN_AXUNGE));
                w.setBone(rs.getFloat(COLUMN_BONE));
                w.setMuscle(rs.getFloat(COLUMN_MUSCLE));
                w.setWater(rs.getFloat(COLUMN_WATER));
                w.setMetabolism(rs.getFloat(COLUMN_METABOLISM));
                w.setBody_age(rs.getFloat(COLUMN_BODY_AGE));
                w.setViscera(rs.getFloat(COLUMN_VISCERA));
                w.setAccount_id(rs.getInt(COLUMN_ACCOUNT_ID));
                w.setRole_id(rs.getInt(COLUMN_ROLE_ID));
                w.setSync_time(rs.getString(COLUMN_SYNC_TIME));
            }
            rs.close();
            db.close();
            return w;
        }

    }

    /**
     * Positions follow the create statement's column order, from id at 0 to sync_time at 13. For
     * example, COLUMN_VISCERA is 10 because viscera is the eleventh column declared.
     */
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_WEIGHT = 1;
    private static final int COLUMN_WEIGHT_TIME = 2;
    private static final int COLUMN_BMI = 3;
    private static final int COLUMN_AXUNGE = 4;
    private static final int COLUMN_BONE = 5;
    private static final int COLUMN_MUSCLE = 6;
    private static final int COLUMN_WATER = 7;
    private static final int COLUMN_METABOLISM = 8;
    private static final int COLUMN_BODY_AGE = 9;
    private static final int COLUMN_VISCERA = 10;
    private static final int COLUMN_ACCOUNT_ID = 11;
    private static final int COLUMN_ROLE_ID = 12;
    private static final int COLUMN_SYNC_TIME = 13;

    /**
     * 查询时间区间内的多条  weight数据
     */
    public ArrayList<WeightEntity> findRoleDataWeekBetweenTime(int role_id, String start_time, String end_time) {
        synchronized (mDBUtil) {
            ArrayList<WeightEntity> ws = new ArrayList<WeightEntity>();
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            // BETWEEN includes both bounds, so a reading stamped exactly start_time or end_time is
            // returned. If start_time is greater than end_time, no row can match and the list is
            // empty.
            String sql = "select * from cs_role_data_week where weight_time Between ? and ? and role_id=?";
            // String.valueOf on a null String gives the text "null", so a missing bound is bound
            // as that literal rather than as SQL NULL.
            String[] sqlstr = new String[]{String.valueOf(start_time), String.valueOf(end_time), String.valueOf(role_id)};
            Cursor rs = db.rawQuery(sql, sqlstr);
            // Each matching row becomes a new entity appended in cursor order. No ORDER BY is
            // given, so the list follows whatever order SQLite returns. No match yields an empty
            // list, not null.
            while (rs.moveToNext()) {
                WeightEntity w = new WeightEntity();
                w.setId(rs.getInt(COLUMN_ID));
                w.setWeight(rs.getFloat(COLUMN_WEIGHT));
                w.setWeight_time(rs.getString(COLUMN_WEIGHT_TIME));
                w.setBmi(rs.getFloat(COLUMN_BMI));
                w.setAxunge(rs.getFloat(COLUMN_AXUNGE));
                w.setBone(rs.getFloat(COLUMN_BONE));
                w.setMuscle(rs.getFloat(COLUMN_MUSCLE));
                w.setWater(rs.getFloat(COLUMN_WATER));
                w.setMetabolism(rs.getFloat(COLUMN_METABOLISM));
                w.setBody_age(rs.getFloat(COLUMN_BODY_AGE));
                w.setViscera(rs.getFloat(COLUMN_VISCERA));
                w.setAccount_id(rs.getInt(COLUMN_ACCOUNT_ID));
                w.setRole_id(rs.getInt(COLUMN_ROLE_ID));
                w.setSync_time(rs.getString(COLUMN_SYNC_TIME));
                ws.add(w);
            }
            rs.close();
            db.close();
            return ws;
        }
    }

}
