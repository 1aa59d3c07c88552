/*
 * Stores and queries weight measurement records in the cs_role_data table, each tied to an account
 * and a role. Every write turns a WeightEntity into ContentValues through instansContentValues,
 * filling in bw when it is zero. Every read turns rows back into entities through initWeightEntity
 * by column position. Reads serialize on the shared DBUtil monitor, and some of them also hold
 * DBUtil's read lock around it. Because of the composite primary key, an insert with an existing
 * role and weight_time replaces that record rather than adding a second one.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;

public class RoleDataDBUtil {

    private static RoleDataDBUtil instance;
    private DBUtil dbUtil;
    private static final String TAG = RoleDataDBUtil.class.getSimpleName();

    /**
     * The constructor is public, so instances can exist outside getInstance. Each construction
     * overwrites the static mPrefsUtil with the instance for its context.
     */
    public RoleDataDBUtil(Context context) {
        this.dbUtil = DBUtil.getInstance(context);
        mPrefsUtil = PrefsUtil.getInstance(context);
    }

    private static PrefsUtil mPrefsUtil;

    /**
     * Created on the first call; later calls ignore their context and return that instance.
     */
    public static RoleDataDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDataDBUtil(context);
        }
        return instance;
    }

    /**
     * On a conflict, the primary key (role_id, weight_time) replaces the whole old row. For
     * example, saving role 5 at the same weight_time twice leaves only the second record. Column
     * order fixes the indices in initWeightEntity: id is 0, weight_time is 2, role_id is 12, bw is
     * 23.
     */
    public static final String CREATE_TABLE_ROLE_DATA = "create table if not exists cs_role_data " +
            "(id bigint not null, " +
            "weight float null," +
            "weight_time date null," +
            "bmi float null," +
            "axunge float null," +
            "bone integer null," +
            "muscle float null," +
            "water float null," +
            "metabolism float null," +
            "body_age float null," +
            "viscera float null," +
            "account_id integer not null, " +
            "role_id integer not null," +
            "sync_time date null," +
            "isdelete integer not null," +
            "scaleweight varchar(20) null," +
            "scaleproperty integer null," +
            "productid integer not null," +
            "height integer null," +
            "sex integer null," +
            "age integer null," +
            "r1 float null," +
            "score integer null," +
            "bw float null," +
            "primary key(role_id,weight_time) on conflict replace)";

    /**
     * Returns the value reported by DBUtil.insert. A record that collides on role and time
     * replaces the stored one.
     */
    public long createRoleData(WeightEntity info) {
        return dbUtil.insert("cs_role_data", instansContentValues(info));
    }

    /**
     * Inserts one at a time and ignores each result. If two entries share a role and time, the
     * later one wins. An empty list writes nothing, and a null list throws.
     */
    public void createListRoleData(ArrayList<WeightEntity> infos) {
        for (WeightEntity info : infos) {
            createRoleData(info);
        }
    }

    /**
     * Matches on the id column, which the table does not declare unique.
     */
    public int removeRoleData(long id) {
        return dbUtil.delete("cs_role_data", "id=?", new String[]{String.valueOf(id)});
    }

    public int removeRoleDataByRoleId(long roleId) {
        return dbUtil.delete("cs_role_data", "role_id=?", new String[]{String.valueOf(roleId)});
    }

    /**
     * weight_time is compared as exact text here, with no datetime() normalization as in
     * findRoleDataByRoleIdAndTime. The string must therefore match the stored form character for
     * character.
     */
    public int removeRoleData(long role_id, String weight_time) {
        return dbUtil.delete("cs_role_data", "role_id=? and weight_time=?", new String[]{String.valueOf(role_id), weight_time});
    }

    /**
     * Returns 0 for a null entity without touching the database. Otherwise the primary-key pair
     * selects the row, and every column, including id, is overwritten from the entity.
     */
    public int modifyRoleDataByTime(WeightEntity info) {
        if (info == null) {
            return 0;
        }
        return dbUtil.update("cs_role_data", info.getWeight_time(), info.getRole_id(), instansContentValues(info));
    }

    /**
     * Maps each entity field to the column of the same name. bw is the only column that can be
     * computed rather than copied.
     */
    public ContentValues instansContentValues(WeightEntity info) {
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
        values.put("isdelete", info.getIsdelete());
        values.put("scaleweight", info.getScaleWeight());
        values.put("scaleproperty", info.getScaleProperty());
        values.put("productid", info.getProductid());
        values.put("height", info.getHeight());
        values.put("sex", info.getSex());
        values.put("age", info.getAge());
        values.put("r1", info.getR1());
        values.put("score", info.getScore());
        // When bw is 0 and StandardUtil has a current role, bw is computed from the record's own
        // sex, cast to byte, and its height. When there is no current role, 0 is stored as is.
        if (info.getBw() == 0) {
            if (StandardUtil.getRoleInfo() != null) {
                values.put("bw", StandardUtil.getBW((byte) info.getSex(), info.getHeight()));
            } else {
                values.put("bw", info.getBw());
            }
        } else {
            values.put("bw", info.getBw());
        }
        return values;
    }

    /**
     * datetime(?) normalizes the argument to the form "YYYY-MM-DD HH:MM:SS", so only rows stored
     * in exactly that text form can match. If several rows match, the last read is returned; if
     * none match, the result is null.
     */
    public WeightEntity findRoleDataByRoleIdAndTime(int role_id, String data_time) {
        synchronized (dbUtil) {
            WeightEntity info = null;
            SQLiteDatabase db = dbUtil.getWritableDatabase();
            String sql = "select * from cs_role_data where role_id=" + role_id + " and weight_time=datetime(?)";
            Cursor c = db.rawQuery(sql, new String[]{data_time});
            while (c.moveToNext()) {
                info = initWeightEntity(c);
            }
            c.close();
            db.close();
            return info;
        }
    }

    /**
     * The range is inclusive at both ends and compared as text. Rows with zero or negative weight
     * are left out of the mean, so weights 60, 0 and 62 average to 61. An aggregate yields one
     * row, so the loop runs once.
     */
    public float findLastRoleDataByTimeAndRoleId(String start, String end, int role_id) {
        synchronized (dbUtil) {
            float r_weight = 0;
            Cursor c = dbUtil.query("select avg(weight) from cs_role_data where weight_time >= '" + start + "' and weight_time <='" + end + "' and role_id=" + role_id + " and weight>0 ");
            while (c.moveToNext()) {
                r_weight = c.getFloat(0);
            }
            c.close();
            return r_weight;
        }
    }

    /**
     * Returns the newest record strictly before current_time, whether or not it is marked deleted,
     * or null if there is none. "limit 0,1" means offset 0 and count 1.
     */
    public WeightEntity findLastRoleDataByTimeAndRoleId(String current_time, int role_id) {
        synchronized (dbUtil) {
            WeightEntity info = null;
            Cursor c = dbUtil.query("select * from cs_role_data where role_id=" + role_id + " and weight_time<datetime('"
                    + current_time + "') order by weight_time desc limit 0,1");
            while (c.moveToNext()) {
                info = initWeightEntity(c);
            }
            c.close();
            return info;
        }
    }

    /**
     * Returns every record of the role, deleted ones included, newest first. It goes through
     * dbUtil.query and so does not close the database itself.
     */
    public ArrayList<WeightEntity> findAllRoleDataByRoleId(int role_id) {
        ArrayList<WeightEntity> weightEntities = new ArrayList<>();
        synchronized (dbUtil) {
            Cursor c = dbUtil.query("select * from cs_role_data where role_id=" + role_id + " order by weight_time desc ");
            while (c.moveToNext()) {
                WeightEntity info = initWeightEntity(c);
                weightEntities.add(info);
            }
            c.close();
            return weightEntities;
        }
    }

    /**
     * Reads by position, so the cursor must come from "select *" on a table with the cs_role_data
     * column layout. bone and scaleproperty are narrowed from their stored types, to float and
     * byte respectively.
     */
    public WeightEntity initWeightEntity(Cursor c) {
        WeightEntity info = new WeightEntity();
        info.setId(c.getLong(0));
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
        info.setIsdelete(c.getInt(14));
        info.setScaleWeight(c.getString(15));
        info.setScaleProperty((byte) c.getInt(16));
        info.setProductid(c.getInt(17));
        info.setHeight(c.getInt(18));
        info.setSex(c.getInt(19));
        info.setAge(c.getInt(20));
        info.setR1(c.getFloat(21));
        info.setScore(c.getInt(22));
        info.setBw(c.getFloat(23));
        return info;
    }

    /**
     * The mirror of the backward lookup: returns the earliest record strictly after current_time,
     * or null if there is none.
     */
    public WeightEntity findNextRoleDataByTimeAndRoleId(String current_time, int role_id) {
        synchronized (dbUtil) {
            WeightEntity info = null;
            Cursor c = dbUtil.query("select * from cs_role_data where role_id=" + role_id + " and weight_time>datetime('"
                    + current_time + "') order by weight_time asc limit 0,1");
            while (c.moveToNext()) {
                info = initWeightEntity(c);
            }
            c.close();
            return info;
        }
    }

    /**
     * Pages through an account's non-deleted records, newest first. With offset 20 and count 10,
     * rows 21 to 30 of that ordering come back.
     */
    public ArrayList<WeightEntity> findRoleDataAllByAccountId(int account_id, int offset, int count) {
        synchronized (dbUtil) {
            ArrayList<WeightEntity> infos = new ArrayList<>();
            SQLiteDatabase db = dbUtil.getWritableDatabase();
            String sql = "select * from cs_role_data where isdelete=0 and account_id="
                    + account_id + " order by weight_time desc limit " + offset + "," + count;
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                WeightEntity info = initWeightEntity(c);
                infos.add(info);
            }
            c.close();
            db.close();
            return infos;
        }
    }

    /**
     * The newest non-deleted record of the role within its account, or null. Closing the cursor
     * is guarded against null, so a failed query still releases the lock and keeps its error.
     */
    public WeightEntity findLastRoleDataByRoleId(RoleInfo roleInfo) {
        Lock lock = dbUtil.getReadLock();
        lock.lock();
        Cursor c = null;
        WeightEntity info = null;
        try {
            synchronized (dbUtil) {
                SQLiteDatabase db = dbUtil.getReadableDatabase();
                String sql = "select * from cs_role_data where isdelete=0 and account_id=? and role_id=? order by weight_time desc limit 0,1";
                c = db.rawQuery(sql, new String[]{String.valueOf(roleInfo.getAccount_id()), String.valueOf(roleInfo.getId())});
                while (c.moveToNext()) {
                    info = initWeightEntity(c);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
            lock.unlock();
        }
        return info;
    }

    /**
     * Unlike findRoleDataById, this method filters on both account and role and leaves out deleted
     * records. It reads under the read lock and closes through dbUtil.closeDB.
     */
    public ArrayList<WeightEntity> findRoleData(RoleInfo info) {
        Lock lock = dbUtil.getReadLock();
        lock.lock();
        ArrayList<WeightEntity> weightEntities;
        try {
            synchronized (dbUtil) {
                weightEntities = new ArrayList<>();
                SQLiteDatabase db = dbUtil.getReadableDatabase();
                String sql = "select * from cs_role_data where account_id=? and role_id=? and isdelete=0 order by weight_time desc";
                Cursor c = db.rawQuery(sql, new String[]{info.getAccount_id() + "", info.getId() + ""});
                while (c.moveToNext()) {
                    WeightEntity data = initWeightEntity(c);
                    weightEntities.add(data);
                }
                c.close();
                dbUtil.closeDB();
            }
        } finally {
            lock.unlock();
        }
        return weightEntities;
    }

    /**
     * "limit 1,1" skips the newest record and returns the one before it. The result is null when
     * the role has fewer than two non-deleted records.
     */
    public WeightEntity findReciprocalSecondRoleDataByRoleId(RoleInfo roleInfo) {
        Lock lock = dbUtil.getReadLock();
        lock.lock();
        WeightEntity info = null;
        try {
            synchronized (dbUtil) {
                SQLiteDatabase db = dbUtil.getReadableDatabase();
                String sql = "select * from cs_role_data where isdelete=0 and account_id=? and role_id=? order by weight_time desc limit 1,1";
                Cursor c = db.rawQuery(sql, new String[]{String.valueOf(roleInfo.getAccount_id()), String.valueOf(roleInfo.getId())});
                while (c.moveToNext()) {
                    info = initWeightEntity(c);
                }
                c.close();
                dbUtil.closeDB();
            }
        } finally {
            lock.unlock();
        }
        return info;
    }

    /**
     * The id is bound as a parameter. If several rows match, the last one is returned; if none
     * match, the result is null.
     */
    public WeightEntity findRoleDataById(long id) {
        synchronized (dbUtil) {
            WeightEntity info = null;
            SQLiteDatabase db = dbUtil.getWritableDatabase();
            String sql = "select * from cs_role_data where id=?";
            Cursor c = db.rawQuery(sql, new String[]{id + ""});
            while (c.moveToNext()) {
                info = initWeightEntity(c);
            }
            c.close();
            db.close();
            return info;
        }
    }

    /**
     * Unlike the RoleInfo overload, this one does not filter on account, so it returns the newest
     * non-deleted record of the role across all accounts.
     */
    public WeightEntity findLastRoleDataByRoleId(int role_id) {
        synchronized (dbUtil) {
            WeightEntity info = null;
            SQLiteDatabase db = dbUtil.getWritableDatabase();
            String sql = "select * from cs_role_data where isdelete=0 and role_id=? order by weight_time desc limit 0,1";
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(role_id)});
            while (c.moveToNext()) {
                info = initWeightEntity(c);
            }
            c.close();
            db.close();
            return info;
        }
    }

    /**
     * Collects only column 0, the id, of each record flagged isdelete=1.
     */
    public ArrayList<Long> findDeleteRoleDatasByRoleId(int role_id) {
        synchronized (dbUtil) {
            ArrayList<Long> infos = new ArrayList<Long>();
            SQLiteDatabase db = dbUtil.getWritableDatabase();
            String sql = "select * from cs_role_data where role_id=" + role_id + " and isdelete=1";
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                infos.add(c.getLong(0));
            }
            c.close();
            db.close();
            return infos;
        }
    }

    /**
     * Selects the role's non-deleted records whose id is still 0.
     */
    public ArrayList<WeightEntity> findUnSyncRoleDatasByRoleId(int role_id) {
        synchronized (dbUtil) {
            ArrayList<WeightEntity> infos = new ArrayList<WeightEntity>();
            SQLiteDatabase db = dbUtil.getWritableDatabase();
            String sql = "select * from cs_role_data where role_id=" + role_id + " and id=0 and isdelete=0";
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                WeightEntity info = initWeightEntity(c);
                infos.add(info);
            }
            c.close();
            db.close();
            return infos;
        }
    }

    /**
     * Returns at most count non-deleted records strictly earlier than whereArgs, newest first.
     * count is written into the SQL text, while the other values are bound.
     */
    public ArrayList<WeightEntity> find(long account_id, long role_id, int count, String whereArgs) {
        Lock lock = dbUtil.getReadLock();
        lock.lock();
        ArrayList<WeightEntity> weightEntities;
        Cursor c = null;
        try {
            synchronized (dbUtil) {
                weightEntities = new ArrayList<>();
                SQLiteDatabase db = dbUtil.getReadableDatabase();
                String sql = "select * from cs_role_data where account_id=? and role_id=? and isdelete=0 and weight_time<? order by weight_time desc limit " + count;
                c = db.rawQuery(sql, new String[]{account_id + "", role_id + "", whereArgs});
                while (c.moveToNext()) {
                    WeightEntity info = initWeightEntity(c);
                    weightEntities.add(info);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
            lock.unlock();
        }
        return weightEntities;
    }

    /**
     * Returns records earlier than weight_time within the same calendar month. The month comes
     * from the first seven characters, the "YYYY-MM" prefix, used as a LIKE pattern.
     */
    public ArrayList<WeightEntity> findHistroyMonthData(long account_id, long role_id, String weight_time) {
        Lock lock = dbUtil.getReadLock();
        lock.lock();
        ArrayList<WeightEntity> weightEntities;
        try {
            synchronized (dbUtil) {
                weightEntities = new ArrayList<>();
                SQLiteDatabase db = dbUtil.getReadableDatabase();
                String sql = "select * from cs_role_data where account_id=? and role_id=? and isdelete=0 " +
                        "and weight_time<? and weight_time like ?  order by weight_time desc";
                // substring(0, 7) throws when weight_time is shorter than seven characters or
                // null. This happens before the cursor is opened, and the finally block still
                // releases the lock.
                Cursor c = db.rawQuery(sql, new String[]{account_id + "", role_id + "", weight_time, weight_time.substring(0, 7) + "%"});
                while (c.moveToNext()) {
                    WeightEntity info = initWeightEntity(c);
                    weightEntities.add(info);
                }
                c.close();
            }
        } finally {
            lock.unlock();
        }
        return weightEntities;
    }

    /**
     * Matches on a text prefix: a "YYYY-MM-DD" time selects that day's non-deleted records, newest
     * first.
     */
    public ArrayList<WeightEntity> findDayRoleDataAllByRoleIdAndTime(int role_id, String time) {
        synchronized (dbUtil) {
            ArrayList<WeightEntity> infos = new ArrayList<>();
            SQLiteDatabase db = dbUtil.getWritableDatabase();
            String sql = "select * from cs_role_data where isdelete=0 and role_id="
                    + role_id + " and weight_time like ? order by weight_time desc";
            Cursor c = db.rawQuery(sql, new String[]{time + "%"});
            while (c.moveToNext()) {
                WeightEntity info = initWeightEntity(c);
                infos.add(info);
            }
            c.close();
            db.close();
            return infos;
        }
    }


    /**
     * The table and column names are placed directly into the SQL. Rows are decoded with
     * initWeightEntity, so the table must have the cs_role_data column layout. BETWEEN includes
     * both time1 and time2.
     */
    public ArrayList<WeightEntity> findRoleDataBetweenTime(String tableName, String whereArg, int role_id, String time1, String time2) {
        synchronized (dbUtil) {
            ArrayList<WeightEntity> infos = new ArrayList<WeightEntity>();
            SQLiteDatabase db = dbUtil.getWritableDatabase();
            String sql = "select * from " + tableName + " where " + whereArg + " Between ? and ? and role_id=" + role_id;
            Cursor c = db.rawQuery(sql, new String[]{time1, time2});
            while (c.moveToNext()) {
                WeightEntity info = initWeightEntity(c);
                infos.add(info);
            }
            c.close();
            db.close();
            return infos;
        }
    }

    /**
     * The range is half-open: time1 is included and time2 is excluded, both compared against
     * datetime() of the column as text. Deleted records are not filtered out.
     */
    public ArrayList<WeightEntity> findRoleDataBetweenTimeLess(String tableName, String whereArg, int role_id, String time1, String time2) {
        synchronized (dbUtil) {
            ArrayList<WeightEntity> infos = new ArrayList<WeightEntity>();
            String sql = "select * from " + tableName + " where datetime(" + whereArg + ")" + ">='" + time1 + "' and datetime(" + whereArg + ")" + "<'" + time2 + "' and role_id=" + role_id;
            Cursor c = dbUtil.query(sql);
            while (c.moveToNext()) {
                WeightEntity info = initWeightEntity(c);
                infos.add(info);
            }
            c.close();
            return infos;
        }
    }

    //先使用weight排序
    public ArrayList<WeightEntity> findRoleDataOneMonthSingle(RoleInfo roleInfo, String start, String end) {
        // Both ends of the range are inclusive, and the records must match both role id and
        // account id. The heaviest record comes first in the result.
        synchronized (dbUtil) {
            ArrayList<WeightEntity> infos = new ArrayList<WeightEntity>();
            String sql = "select * from cs_role_data where weight_time>= '" + start + "' and weight_time<= '"
                    + end + "' and role_id=" + roleInfo.getId() + " and account_id=" + roleInfo.getAccount_id()
                    + " and isdelete=0 order by weight desc";
            Cursor c = dbUtil.query(sql);
            while (c.moveToNext()) {
                WeightEntity info = initWeightEntity(c);
                infos.add(info);
            }
            c.close();
            return infos;
        }
    }
}
