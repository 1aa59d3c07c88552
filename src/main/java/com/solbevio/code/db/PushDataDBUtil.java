/*
 * Stores, edits and lists push messages in the cs_push_data table through the shared DBUtil
 * helper. Writes delegate to DBUtil's insert, update and delete. Each finder locks the DBUtil
 * instance, opens the database itself, maps each row to a PushInfo by column position, and closes
 * the cursor and database before returning. The ts column orders the listings newest first and is
 * also the match key for edits and single lookups.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.PushInfo;

import java.util.ArrayList;

/**
 * Table access for push messages, stored in solbevio.db through the shared DBUtil instance.
 */
public class PushDataDBUtil {
    /**
     * DBUtil also runs this when creating or upgrading the database. The finders read columns 0 to
     * 6 of select * by position, so the order here must stay id, categories, uri, cover, title,
     * ts, localUrl.
     */
    public static final String CREATE_TABLE_PUSH = "create table if not exists cs_push_data (id integer not null, categories integer not null, uri varchar(32), cover varchar(32),title varhcar(32),ts bigint,localUrl varchar(32))";
    private static PushDataDBUtil instance;
    private DBUtil mDBUtil;

    private PushDataDBUtil(Context context) {
        mDBUtil = DBUtil.getInstance(context);
    }

    public static PushDataDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PushDataDBUtil(context);
        }
        return instance;
    }

    /**
     * Returns 0 in every case rather than the row id. The table has no unique column, so inserting
     * the same message twice stores two rows.
     */
    public int createPushInfo(PushInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("categories", info.getCategories());
        values.put("uri", info.getUri());
        values.put("cover", info.getCover());
        values.put("title", info.getTitle());
        values.put("ts", info.getTs());
        values.put("localUrl",info.getLocalUrl());
        mDBUtil.insert("cs_push_data", values);
        return 0;
    }

    /**
     * Deletes by id, which is not unique here, so every row sharing the message's id is removed;
     * returns the count or -1.
     */
    public int removePushInfo(PushInfo info) {
        return mDBUtil.delete("cs_push_data", info.getId());
    }
    
    /**
     * A null where clause makes DBUtil.delete empty the whole table.
     */
    public int clearPushInfo() {
        return mDBUtil.delete("cs_push_data", null,null);
    }

    /**
     * Rows are matched on ts, not id, so every row with this timestamp is overwritten with this
     * message's values, id included.
     */
    public int modifyPushInfo(PushInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("categories", info.getCategories());
        values.put("uri", info.getUri());
        values.put("cover", info.getCover());
        // Concatenating with an empty string stores a null title as the text "null" instead of SQL
        // NULL.
        values.put("title", info.getTitle() + "");
        values.put("ts", info.getTs());
        values.put("localUrl",info.getLocalUrl());
        return mDBUtil.update("cs_push_data", values, "ts=?", new String[] { String.valueOf(info.getTs()) },true);
    }

    public ArrayList<PushInfo> findPushInfoAll() {
        // Locks the same monitor as DBUtil's synchronized methods, so this read does not overlap
        // writes made through them.
        synchronized (mDBUtil) {
            ArrayList<PushInfo> pushInfos = new ArrayList<PushInfo>();
            PushInfo info;
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            String sql = "select * from cs_push_data order by ts desc";
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                info=new PushInfo();
                info.setId(c.getInt(0));
                info.setCategories(c.getInt(1));
                info.setUri(c.getString(2));
                info.setCover(c.getString(3));
                info.setTitle(c.getString(4));
                info.setTs(c.getLong(5));
                info.setLocalUrl(c.getString(6));
                pushInfos.add(info);
            }
            c.close();
            db.close();
            return pushInfos;
        }
    }

    public ArrayList<PushInfo> findPushInfoWithCount(int start, int limitCount) {
        synchronized (mDBUtil) {
            ArrayList<PushInfo> pushInfos = new ArrayList<PushInfo>();
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            // SQLite's "limit a,b" skips a rows and returns up to b. For example, start 20 with
            // limitCount 10 yields the 21st to 30th newest messages.
            String sql = "select * from cs_push_data order by ts desc limit "+start+","+limitCount;
            Cursor c = db.rawQuery(sql, null);
            PushInfo info;
            while (c.moveToNext()) {
                info=new PushInfo();
                info.setId(c.getInt(0));
                info.setCategories(c.getInt(1));
                info.setUri(c.getString(2));
                info.setCover(c.getString(3));
                info.setTitle(c.getString(4));
                info.setTs(c.getLong(5));
                info.setLocalUrl(c.getString(6));
                pushInfos.add(info);
            }
            c.close();
            db.close();
            return pushInfos;
        }
    }

    public ArrayList<PushInfo> findPushInfoByCategorie(ArrayList<String> categories, int start, int limitCount) {
        synchronized (mDBUtil) {
            ArrayList<PushInfo> pushInfos = new ArrayList<PushInfo>();
            // categories are bound as parameters instead of being pasted into the SQL
            String[] args = new String[categories.size()];
            StringBuffer buffer = new StringBuffer();
            buffer.append("(");
            // For three categories this builds "(?,?,?)" and fills args with their string forms,
            // so the placeholder count always equals args.length.
            for (int i = 0; i < categories.size(); i++) {
                buffer.append("?");
                args[i] = String.valueOf(categories.get(i));
                if (i != categories.size() - 1) {
                    buffer.append(",");
                }
            }
            buffer.append(")");

            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            String sql = "select * from cs_push_data where categories in " + buffer.toString()+" order by ts desc limit "+start+","+limitCount;
            Cursor c = db.rawQuery(sql, args);
            PushInfo info;
            while (c.moveToNext()) {
                info=new PushInfo();
                info.setId(c.getInt(0));
                info.setCategories(c.getInt(1));
                info.setUri(c.getString(2));
                info.setCover(c.getString(3));
                info.setTitle(c.getString(4));
                info.setTs(c.getLong(5));
                info.setLocalUrl(c.getString(6));
                pushInfos.add(info);
            }
            c.close();
            db.close();
            return pushInfos;
        }
    }

    public ArrayList<PushInfo> findPushInfoBetweenTime(long newTime,long oldTime) {
        synchronized (mDBUtil) {
            ArrayList<PushInfo> pushInfos = new ArrayList<PushInfo>();
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            // The range is open at oldTime and closed at newTime: with oldTime 100 and newTime
            // 200, ts 200 is returned and ts 100 is not. With no order by clause, row order is
            // left to SQLite.
            String sql = "select * from cs_push_data where ts<="+newTime+" and ts>"+oldTime;
            Cursor c = db.rawQuery(sql, null);
            PushInfo info;
            while (c.moveToNext()) {
                info=new PushInfo();
                info.setId(c.getInt(0));
                info.setCategories(c.getInt(1));
                info.setUri(c.getString(2));
                info.setCover(c.getString(3));
                info.setTitle(c.getString(4));
                info.setTs(c.getLong(5));
                info.setLocalUrl(c.getString(6));
                pushInfos.add(info);
            }
            c.close();
            db.close();
            return pushInfos;
        }
    }

    public PushInfo findPushInfoByTime(long ts) {
    	PushInfo info= null;
        synchronized (mDBUtil) {
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            String sql = "select * from cs_push_data where ts=?";
            Cursor c = db.rawQuery(sql, new String[]{ts+""});
            // When several rows share ts, each pass replaces info, so the last row read is
            // returned; with no match the result stays null.
            while (c.moveToNext()) {
            	info=new PushInfo();
                info.setId(c.getInt(0));
                info.setCategories(c.getInt(1));
                info.setUri(c.getString(2));
                info.setCover(c.getString(3));
                info.setTitle(c.getString(4));
                info.setTs(c.getLong(5));
                info.setLocalUrl(c.getString(6));
            }
            c.close();
            db.close();
        }
        return info;
    }

}
