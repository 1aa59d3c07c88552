/*
 * Stores scale readings in cs_tmp_weight_data per account. create inserts one, findALL and
 * getCount read an account's rows back, and remove deletes a chosen list by id. Each read locks
 * the DBUtil, opens a readable database, maps the cursor and closes both before returning.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.json.WeightTmpEntity;

import java.util.ArrayList;

/**
 * 临时体脂表: readings the scale sent that matched no role, until the user claims or deletes them.
 * weight_time is unique, so a reading stored twice replaces the first copy.
 */
public class WeightTmpDB {

    private static final String TABLE_NAME = "cs_tmp_weight_data";

    private DBUtil mDBUtil;

    private WeightTmpDB(Context context) {
        // The application context is passed on, so the caller's activity is not what reaches
        // DBUtil.getInstance.
        mDBUtil = DBUtil.getInstance(context.getApplicationContext());
    }

    public static WeightTmpDB getInstance(Context context) {
        // Builds a new wrapper on each call; it holds nothing besides the DBUtil it fetched, so
        // instances are interchangeable.
        return new WeightTmpDB(context);
    }

    public long create(WeightTmpEntity entity) {
        // No id is put, so the row's id comes from the table; findALL reads it back for remove to
        // use.
        ContentValues content = new ContentValues();
        content.put("weight", entity.getWeight());
        content.put("weight_time", entity.getWeight_time());
        content.put("impedance", entity.getImpedance());
        content.put("scaleweight", entity.getScaleweight());
        // The scaleproperty byte is stored as an integer and findALL casts it back, so a byte of
        // -3 is read back as -3.
        content.put("scaleproperty", entity.getScaleproperty());
        content.put("account_id", entity.getAccount_id());
        return mDBUtil.insert(TABLE_NAME, content);
    }

    /**
     * Deletes the given rows by id.
     */
    public void remove(ArrayList<WeightTmpEntity> entities) {
        // One delete per entity, each by its id; an empty list deletes nothing.
        for (WeightTmpEntity entity : entities) {
            mDBUtil.delete(TABLE_NAME, entity.getId());
        }
    }

    /**
     * The account's rows, newest first; an empty list when there are none.
     */
    public ArrayList<WeightTmpEntity> findALL(int account_id) {
        synchronized (mDBUtil) {
            SQLiteDatabase db = mDBUtil.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where account_id=? order by weight_time desc",
                    new String[]{String.valueOf(account_id)});
            ArrayList<WeightTmpEntity> entitys = new ArrayList<WeightTmpEntity>();
            while (cursor.moveToNext()) {
                WeightTmpEntity entity = new WeightTmpEntity();
                entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
                entity.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                entity.setWeight_time(cursor.getString(cursor.getColumnIndex("weight_time")));
                entity.setImpedance(cursor.getFloat(cursor.getColumnIndex("impedance")));
                entity.setScaleweight(cursor.getString(cursor.getColumnIndex("scaleweight")));
                entity.setScaleproperty((byte) cursor.getInt(cursor.getColumnIndex("scaleproperty")));
                entity.setAccount_id(cursor.getInt(cursor.getColumnIndex("account_id")));
                entitys.add(entity);
            }
            cursor.close();
            db.close();
            return entitys;
        }
    }

    public int getCount(int account_id) {
        synchronized (mDBUtil) {
            SQLiteDatabase db = mDBUtil.getReadableDatabase();
            Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME + " where account_id=?",
                    new String[]{String.valueOf(account_id)});
            // A count(*) query yields one row; the moveToFirst check still gives 0 if none comes
            // back.
            int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            cursor.close();
            db.close();
            return count;
        }
    }
}
