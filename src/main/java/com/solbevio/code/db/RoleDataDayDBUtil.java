/*
 * Stores and reads per-day body measurement rows in the SQLite table cs_role_data_day, converting
 * between WeightEntity objects and rows. Writes build a ContentValues holding all fourteen columns
 * and hand it to the shared DBUtil. Reads run a select * and copy each cursor row into a
 * WeightEntity by column position, so they depend on the column order in
 * CREATE_TABLE_ROLE_DATA_DAY. Most reads lock on the DBUtil object, and one range query is
 * delegated to RoleDataDBUtil with this table's name. Rows are addressed by role_id, or by
 * weight_time plus role_id for a single day.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.WeightEntity;

import java.util.ArrayList;

public class RoleDataDayDBUtil {

    /**
     * Shared instance, created lazily by getInstance; because the constructor is public,
     * constructing directly gives a separate object.
     */
    private static RoleDataDayDBUtil instance;

    /**
     * Comes from DBUtil.getInstance and also serves as the lock object for the synchronized reads.
     */
    private DBUtil mDbUtil;

    /**
     * Kept only so the delegated range query can reach RoleDataDBUtil.getInstance.
     */
    private Context mContext;

    /**
     * The readers fetch columns by index, so this order is a contract: id is 0, weight 1 and
     * weight_time 2, through sync_time at 13. Inserting or reordering a column here shifts every
     * getter index below.
     */
    public final static String CREATE_TABLE_ROLE_DATA_DAY
            = "create table if not exists cs_role_data_day" +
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

    private final static String TABLE_NAME = "cs_role_data_day";

    public RoleDataDayDBUtil(Context context) {
        mDbUtil = DBUtil.getInstance(context);
        mContext =context;
    }

    /**
     * The first call's context builds the instance; later calls return the same object and ignore
     * their argument.
     */
    public static RoleDataDayDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDataDayDBUtil(context);
        }
        return instance;
    }


    /**
     * Copies every field of info, id included, into one new row. Nothing checks for an existing
     * row with the same weight_time and role_id, so two calls store two rows.
     */
    public long createRoleDataDay(WeightEntity info) {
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

        return mDbUtil.insert(TABLE_NAME, values);
    }


    /**
     * The argument is matched against role_id, not id, so every day row of that role is deleted.
     */
    public int removeRoleDataDay(int id) {
        return mDbUtil.delete(TABLE_NAME, "role_id=?", new String[]{
                String.valueOf(id)
        });
    }

    /**
     * Removes one role's rows for one day; WeightTime is compared with =, so it must be in exactly
     * the text form stored in weight_time.
     */
    public int removeRoleDataDayByTimeAndRoleId(String WeightTime, int role_id) {
        return mDbUtil.delete(TABLE_NAME, "weight_time=? and role_id=?", new String[]{
                WeightTime, String.valueOf(role_id)
        });
    }

    /**
     * All fourteen columns are rewritten. The target rows are selected by passing info's
     * weight_time and role_id to mDbUtil.update together with the values.
     */
    public int modifyRoleDataDay(WeightEntity info) {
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
        return mDbUtil.update(TABLE_NAME,info.getWeight_time(),info.getRole_id() ,values);
    }



    /**
     * Returns the rows of the given role only. A role with no rows gives an empty list, never
     * null.
     */
    public ArrayList<WeightEntity> findRoleDataDayAllByRoleId(int role_id) {
        synchronized (mDbUtil) {
            ArrayList<WeightEntity> infos = new ArrayList<WeightEntity>();
            String sql = "select * from " + TABLE_NAME + " where role_id=?";
            // role_id is passed as a bound string argument rather than concatenated into the SQL.
            Cursor c = mDbUtil.query(sql, new String[]{String.valueOf(role_id)});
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
            return infos;
        }
    }

    /**
     * Sorts the role's rows by weight_time ascending and keeps only the first through limit 0,1.
     * With no rows it returns a new WeightEntity on which no setter has been called, not null, so
     * a null check cannot detect an empty history.
     */
    public WeightEntity finEarliestRoleDataByRoleId(int role_id) {
        synchronized (mDbUtil) {
            WeightEntity info = new WeightEntity();
            // role_id is an int, so concatenating it puts only a number into the SQL.
            String sql = "select * from " + TABLE_NAME + " where role_id=" + role_id + " order by weight_time asc limit 0,1";
            Cursor c = mDbUtil.query(sql);
            while (c.moveToNext()) {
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
            return info;
        }
    }

    /**
     * BETWEEN includes both ends, so rows whose weight_time equals startTime or endTime are
     * returned; both bounds must use the same format as the stored values.
     */
    public ArrayList<WeightEntity> findRoleDataDayBetweenTime(int role_id, String startTime, String endTime) {
        synchronized (mDbUtil) {
            ArrayList<WeightEntity> infos = new ArrayList<WeightEntity>();
            // Opens the database directly instead of going through mDbUtil.query, and closes it
            // once the cursor has been read.
            SQLiteDatabase db = mDbUtil.getWritableDatabase();
            String sql = "select * from " + TABLE_NAME + " where weight_time Between ? and ? and role_id="+role_id;
            // String.valueOf on a null bound yields the text "null", not an SQL NULL.
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(startTime), String.valueOf(endTime)});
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
     * Delegates to RoleDataDBUtil, passing this table's name and its date column so that the
     * shared query runs against the day table.
     */
    public ArrayList<WeightEntity> findRoleDataBetweenTimeLess(int role_id,String startTime,String endTime){
        return RoleDataDBUtil.getInstance(mContext).findRoleDataBetweenTimeLess(TABLE_NAME,"weight_time",role_id,startTime,endTime);
    }


    /**
     * date('now', 'localtime', 'start of month') is the first day of the current local month. On
     * any day of a month, the result holds this role's rows from day 1 onward, including any with
     * a later weight_time.
     */
    public ArrayList<WeightEntity> findRoleDataDayInMonth(int role_id) {
        synchronized (mDbUtil) {
            ArrayList<WeightEntity> infos = new ArrayList<WeightEntity>();
            String sql = "select * from " + TABLE_NAME + " where weight_time >= date('now', 'localtime', 'start of month') " +
                    "and role_id="+role_id;
            Cursor c = mDbUtil.query(sql);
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
            return infos;
        }
    }


    /**
     * Despite the parameter name, the value is matched against role_id. Each loop pass replaces
     * info, so when the role has several rows the last one read is returned; null means there were
     * no rows.
     */
    public WeightEntity findRoleDataDayById(int id) {
        synchronized (mDbUtil) {
            WeightEntity info = null;
            String sql = "select * from " + TABLE_NAME + " where role_id=?";
            Cursor c = mDbUtil.query(sql, new String[]{
                    "" + id
            });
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
            return info;
        }
    }

    /**
     * 查询某日时间数据
     */
    public WeightEntity findRoleDataDay(String time, int roleId) {
        synchronized (mDbUtil) {
            // Stays null when no row matches. If that day and role have duplicate rows, the last
            // one read wins.
            WeightEntity info = null;
            String sql = "select * from " + TABLE_NAME + " where weight_time=? and role_id=?";
            Cursor c = mDbUtil.query(sql, new String[]{time, String.valueOf(roleId)});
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
            return info;
        }
    }
}
