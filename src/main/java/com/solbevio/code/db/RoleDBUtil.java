/*
 * Stores and reads role profiles in the cs_role table through the shared DBUtil object. Writes
 * copy every RoleInfo field into a ContentValues keyed by column name and hand it to DBUtil
 * insert, update or delete. Reads lock on the DBUtil instance, run raw SQL and rebuild RoleInfo
 * objects by column position, so those positions must follow the column order in
 * CREATE_TABLE_ROLE. getRoleCount also takes DBUtil's read lock before the monitor, while the
 * finder methods take only the monitor.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.RoleInfo;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;

public class RoleDBUtil {

    /**
     * Column order here fixes the cursor indices 0 to 13 that every finder reads: id is 0, sex is
     * 4, weight_goal is 13. Adding or reordering columns means changing those indices too. Because
     * of "if not exists", running this statement again on an existing database does nothing.
     */
    public static final String CREATE_TABLE_ROLE = "create table if not exists cs_role " +
            "(id integer not null, " +
            "account_id integer not null, " +
            "nickname varchar(20) not null, " +
            "height integer not null," +
            "sex varchar(2) not null," +
            "birthday date not null," +
            "create_time varchar(32)," +
            "modify_time varhcar(32)," +
            "current_state tinyint," +
            "period_time varhcar(32)," +
            "icon_image_path varhcar(32)," +
            "icon_image_create_time varhcar(32)," +
            "sync_time varhcar(32)," +
            "weight_goal float null)";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static RoleDBUtil instance;
    private DBUtil mDBUtil;

    private RoleDBUtil(Context context) {
        this.mDBUtil = DBUtil.getInstance(context);
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static RoleDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDBUtil(context);
        }
        return instance;
    }

    /**
     * The caller must supply the id, because it is written as a plain column value. The method
     * returns 0 whatever the insert reports, so callers cannot detect a failed insert from the
     * result.
     */
    public int createRole(RoleInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("account_id", info.getAccount_id());
        values.put("nickname", info.getNickname());
        values.put("height", info.getHeight());
        values.put("sex", info.getSex());
        values.put("birthday", info.getBirthday());
        values.put("create_time", info.getCreate_time());
        values.put("modify_time", info.getModify_time());
        values.put("current_state", info.getCurrent_state());
        values.put("period_time", info.getPeriod_time());
        values.put("icon_image_path", info.getIcon_image_path());
        values.put("icon_image_create_time", info.getIcon_image_create_time());
        values.put("sync_time", info.getSync_time());
        values.put("weight_goal", info.getWeight_goal());
        mDBUtil.insert("cs_role", values);
        return 0;
    }

    /**
     * Passes only the role's id to DBUtil.delete and returns its result unchanged.
     */
    public int removeRole(RoleInfo info) {
        return mDBUtil.delete("cs_role", info.getId());
    }

    /**
     * Counts roles belonging to one account under the shared read lock and the DBUtil monitor,
     * which the methods that close the database also hold. count(*) always yields exactly one
     * row, so moveToFirst cannot land on an empty cursor, and the result is 0 when the account
     * has no roles.
     */
    public int getRoleCount(long account_id) {
        Lock lock = mDBUtil.getReadLock();
        lock.lock();
        int c = 0;
        try {
            synchronized (mDBUtil) {
                SQLiteDatabase db = mDBUtil.getReadableDatabase();
                Cursor cursor = db.rawQuery("select count(*) from cs_role where account_id="
                        + account_id, null);
                cursor.moveToFirst();
                c = cursor.getInt(0);
                cursor.close();
                mDBUtil.closeDB();
            }
        } finally {
            lock.unlock();
        }
        return c;
    }


    /**
     * Passes a null where clause and null arguments, so DBUtil decides which rows go; the result
     * is returned unchanged.
     */
    public int clearRole() {
        return mDBUtil.delete("cs_role", null, null);
    }

    /**
     * Writes the same columns as createRole, except that sex goes through string concatenation and
     * is always stored as text. The row to update is chosen by info.getId(), so the id column is
     * rewritten with its own value.
     */
    public int modifyRole(RoleInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("account_id", info.getAccount_id());
        values.put("nickname", info.getNickname());
        values.put("height", info.getHeight());
        values.put("sex", "" + info.getSex());
        values.put("birthday", info.getBirthday());
        values.put("create_time", info.getCreate_time());
        values.put("modify_time", info.getModify_time());
        values.put("current_state", info.getCurrent_state());
        values.put("period_time", info.getPeriod_time());
        values.put("icon_image_path", info.getIcon_image_path());
        values.put("icon_image_create_time", info.getIcon_image_create_time());
        values.put("sync_time", info.getSync_time());
        values.put("weight_goal", info.getWeight_goal());
        return mDBUtil.update("cs_role", info.getId(), values);
    }

    /**
     * Joins the ids with commas, so [3, 7] becomes "3,7" and the query reads "id in (3,7)". Rows
     * come back in database order, not list order, and a repeated id still matches its row only
     * once. A null list throws on roles.size().
     */
    public ArrayList<RoleInfo> findRoleByIdList(ArrayList<Integer> roles) {
        String str = "";
        for (int i = 0; i < roles.size(); i++) {
            str += roles.get(i).toString();
            if (i != roles.size() - 1) {
                str += ",";
            }
        }
        // Reads are serialized on the shared DBUtil monitor, which getRoleCount also holds.
        synchronized (mDBUtil) {
            ArrayList<RoleInfo> roleInfos = new ArrayList<RoleInfo>();
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            String sql = "select * from cs_role where id in ("
                    + str + ")";
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                RoleInfo info = new RoleInfo();
                // The indices follow the column order of CREATE_TABLE_ROLE.
                info.setId(c.getInt(0));
                info.setAccount_id(c.getInt(1));
                info.setNickname(c.getString(2));
                info.setHeight(c.getInt(3));
                info.setSex(c.getString(4));
                info.setBirthday(c.getString(5));
                info.setCreate_time(c.getString(6));
                info.setModify_time(c.getString(7));
                info.setCurrent_state(c.getInt(8));
                info.setPeriod_time(c.getString(9));
                info.setIcon_image_path(c.getString(10));
                info.setIcon_image_create_time(c.getString(11));
                info.setSync_time(c.getString(12));
                info.setWeight_goal(c.getFloat(13));
                roleInfos.add(info);
            }
            c.close();
            // Closes the handle obtained from getWritableDatabase before the monitor is released.
            db.close();
            return roleInfos;
        }
    }

    /**
     * Same position-based mapping as findRoleByIdList, filtered on account_id. Returns an empty
     * list when the account has no roles.
     */
    public ArrayList<RoleInfo> findRoleAllByAccountId(int account_id) {
        synchronized (mDBUtil) {
            ArrayList<RoleInfo> roleInfos = new ArrayList<RoleInfo>();
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            String sql = "select * from cs_role where account_id="
                    + account_id;
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                RoleInfo info = new RoleInfo();
                info.setId(c.getInt(0));
                info.setAccount_id(c.getInt(1));
                info.setNickname(c.getString(2));
                info.setHeight(c.getInt(3));
                info.setSex(c.getString(4));
                info.setBirthday(c.getString(5));
                info.setCreate_time(c.getString(6));
                info.setModify_time(c.getString(7));
                info.setCurrent_state(c.getInt(8));
                info.setPeriod_time(c.getString(9));
                info.setIcon_image_path(c.getString(10));
                info.setIcon_image_create_time(c.getString(11));
                info.setSync_time(c.getString(12));
                info.setWeight_goal(c.getFloat(13));
                roleInfos.add(info);
            }
            c.close();
            db.close();
            return roleInfos;
        }
    }

    /**
     * The id is bound as a parameter. If several rows match, the loop keeps the last one; if none
     * match, the result is null.
     */
    public RoleInfo findRoleById(int id) {
        synchronized (mDBUtil) {
            RoleInfo info = null;
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            String sql = "select * from cs_role where id=?";
            Cursor c = db.rawQuery(sql, new String[]{id + ""});
            while (c.moveToNext()) {
                info = new RoleInfo();
                info.setId(c.getInt(0));
                info.setAccount_id(c.getInt(1));
                info.setNickname(c.getString(2));
                info.setHeight(c.getInt(3));
                info.setSex(c.getString(4));
                info.setBirthday(c.getString(5));
                info.setCreate_time(c.getString(6));
                info.setModify_time(c.getString(7));
                info.setCurrent_state(c.getInt(8));
                info.setPeriod_time(c.getString(9));
                info.setIcon_image_path(c.getString(10));
                info.setIcon_image_create_time(c.getString(11));
                info.setSync_time(c.getString(12));
                info.setWeight_goal(c.getFloat(13));
            }
            c.close();
            db.close();
            return info;
        }
    }
}
