/*
 * Keeps per-month body measurement rows in cs_role_data_month, whose fourteen columns match the
 * day table, and maps them to and from WeightEntity. A single lazily created instance holds the
 * shared DBUtil, plus the context, which is used only to reach RoleDataDBUtil for the range query.
 * Writes go through DBUtil insert, delete and update. The three direct lookups open the database
 * with getWritableDatabase and read with rawQuery under a lock on the DBUtil object. They copy
 * columns by position, then close both the cursor and the database.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.WeightEntity;

import java.util.ArrayList;

public class RoleDataMonthDBUtil {

    /**
     * Set once by getInstance; the constructor is private, so getInstance is the only way to
     * obtain an object.
     */
    private static RoleDataMonthDBUtil instance;
    private DBUtil mDBUtil;
    private Context context;

    private RoleDataMonthDBUtil(Context context) {
        this.context = context;
        mDBUtil = DBUtil.getInstance(context);
    }

    /**
     * The first caller's context is stored; later arguments are ignored.
     */
    public static RoleDataMonthDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDataMonthDBUtil(context);
        }
        return instance;
    }

    /**
     * Column order here fixes the indices the readers use: 0 for id through 13 for sync_time.
     * Reordering columns shifts every getter below.
     */
    public final static String CREATE_TABLE_ROLE_DATA_MONTH
            = "create table if not exists cs_role_data_month " +
            "(" +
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
            "sync_time date null" +
            ")";

    /**
     * Inserts a full copy of info. No check is made for an existing row with the same role and
     * weight_time, so repeated calls add duplicates.
     */
    public long createRoleDataMonth(WeightEntity info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("weight", info.getWeight());
        values.put("weight_time", info.getWeight_time());
        values.put("bmi", info.getBmi());
        values.put("axunge", info.getAxunge());
        values.put("bone", info.getBone());
        values.put("muscle", info.getMuscle());
        values.put("water", info.getWater());
        values.put("metabolism", info.getMetabolism());
        values.put("body_age", info.getBody_age());
        values.put("viscera", info.getViscera());
        values.put("account_id", info.getAccount_id());
        values.put("role_id", info.getRole_id());
        values.put("sync_time", info.getSync_time());
        return mDBUtil.insert("cs_role_data_month", values);
    }


    /**
     * Matches role_id, so all month rows of that role are removed, not a single row.
     */
    public int removeRoleDataMonth(int id) {
        return mDBUtil.delete("cs_role_data_month", "role_id=?", new String[]{
                String.valueOf(id)
        });
    }

    /**
     * Matches weight_time alone, with no role filter, so rows with that time are removed for every
     * role at once.
     */
    public int removeRoleDataMonthByTime(String time) {
        return mDBUtil.delete("cs_role_data_month", "weight_time=?", new String[]{
                time
        });
    }

    /**
     * Builds the same column set as modifyRoleDataMonthByTime; the two differ only in the key
     * given to mDBUtil.update. This one passes info's id, and the other passes its weight_time and
     * role_id.
     */
    public int modifyRoleDataMonth(WeightEntity info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("weight", info.getWeight());
        values.put("weight_time", info.getWeight_time());
        values.put("bmi", info.getBmi());
        values.put("axunge", info.getAxunge());
        values.put("bone", info.getBone());
        values.put("muscle", info.getMuscle());
        values.put("water", info.getWater());
        values.put("metabolism", info.getMetabolism());
        values.put("body_age", info.getBody_age());
        values.put("viscera", info.getViscera());
        values.put("account_id", info.getAccount_id());
        values.put("role_id", info.getRole_id());
        values.put("sync_time", info.getSync_time());

        return mDBUtil.update("cs_role_data_month", info.getId(), values);
    }

    public int modifyRoleDataMonthByTime(WeightEntity info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("weight", info.getWeight());
        values.put("weight_time", info.getWeight_time());
        values.put("bmi", info.getBmi());
        values.put("axunge", info.getAxunge());
        values.put("bone", info.getBone());
        values.put("muscle", info.getMuscle());
        values.put("water", info.getWater());
        values.put("metabolism", info.getMetabolism());
        values.put("body_age", info.getBody_age());
        values.put("viscera", info.getViscera());
        values.put("account_id", info.getAccount_id());
        values.put("role_id", info.getRole_id());
        values.put("sync_time", info.getSync_time());

        return mDBUtil.update("cs_role_data_month",info.getWeight_time(),info.getRole_id(), values);
    }

    public ArrayList<WeightEntity> findRoleDataMonthAllByRoleId(int role_id) {
        synchronized (mDBUtil) {
            ArrayList<WeightEntity> infos = new ArrayList<WeightEntity>();
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            // role_id is an int, so concatenating it adds only digits and a sign to the SQL, which
            // is why rawQuery gets no bind arguments.
            String sql = "select * from cs_role_data_month where role_id="+role_id;
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                WeightEntity info = new WeightEntity();
                info.setId(c.getInt(0));
                info.setWeight(c.getFloat(1));
                info.setWeight_time(c.getString(2));
                info.setBmi(c.getFloat(3));
                info.setAxunge(c.getFloat(4));
                info.setBone(c.getFloat(5));
                info.setMuscle(c.getFloat(6));
                info.setWater(c.getFloat(7));
                info.setMetabolism(c.getFloat(8));
                info.setBody_age(c.getFloat(9));
                info.setViscera(c.getFloat(10));
                info.setAccount_id(c.getInt(11));
                info.setRole_id(c.getInt(12));
                info.setSync_time(c.getString(13));
                infos.add(info);
            }
            c.close();
            db.close();
            return infos;
        }
    }


    /**
     * Here the value is matched against the id column. With several matches the last row read is
     * returned, and null means none matched.
     */
    public WeightEntity findRoleDataMonthById(int id) {
        synchronized (mDBUtil) {
            WeightEntity info = null;
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            String sql = "select * from cs_role_data_month where id=?";
            Cursor c = db.rawQuery(sql, new String[]{"" + id});
            while (c.moveToNext()) {
                info = new WeightEntity();
                info.setId(c.getInt(0));
                info.setWeight(c.getFloat(1));
                info.setWeight_time(c.getString(2));
                info.setBmi(c.getFloat(3));
                info.setAxunge(c.getFloat(4));
                info.setBone(c.getFloat(5));
                info.setMuscle(c.getFloat(6));
                info.setWater(c.getFloat(7));
                info.setMetabolism(c.getFloat(8));
                info.setBody_age(c.getFloat(9));
                info.setViscera(c.getFloat(10));
                info.setAccount_id(c.getInt(11));
                info.setRole_id(c.getInt(12));
                info.setSync_time(c.getString(13));
            }
            c.close();
            db.close();
            return info;
        }
    }

    /**
     * 查询某月时间数据
     */
    public WeightEntity findRoleDataMonthByTime(String time, int roleId) {
        // weight_time is compared with =, so time must match the stored text exactly; the result
        // stays null when no row matches.
        synchronized (mDBUtil) {
            WeightEntity info = null;
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            String sql = "select * from cs_role_data_month where weight_time=? and role_id=?";
            Cursor c = db.rawQuery(sql, new String[]{time, String.valueOf(roleId)});
            while (c.moveToNext()) {
                info = new WeightEntity();
                info.setId(c.getInt(0));
                info.setWeight(c.getFloat(1));
                info.setWeight_time(c.getString(2));
                info.setBmi(c.getFloat(3));
                info.setAxunge(c.getFloat(4));
                info.setBone(c.getFloat(5));
                info.setMuscle(c.getFloat(6));
                info.setWater(c.getFloat(7));
                info.setMetabolism(c.getFloat(8));
                info.setBody_age(c.getFloat(9));
                info.setViscera(c.getFloat(10));
                info.setAccount_id(c.getInt(11));
                info.setRole_id(c.getInt(12));
                info.setSync_time(c.getString(13));
            }
            c.close();
            db.close();
            return info;
        }
    }

    /**
     * Delegates to RoleDataDBUtil with this table and its date column; the stored context is what
     * lets it reach that shared instance.
     */
    public ArrayList<WeightEntity> findRoleDataMonthBetweenTime(int role_id, String startTime, String endTime) {
        return RoleDataDBUtil.getInstance(context).
                findRoleDataBetweenTime("cs_role_data_month","weight_time",role_id,startTime,endTime);
    }
}
