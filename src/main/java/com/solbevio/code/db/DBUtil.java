/*
 * Opens and versions the app's SQLite database: it creates the role, weight record, reminder,
 * push, sync-log, temporary weight and scale-info tables on first run, and onUpgrade migrates
 * older schemas step by step. Callers get the one instance through getInstance and then use
 * insert, update, delete and query. Each of these opens the writable database, and all but query
 * close it again before returning. Query hands back a live Cursor, which the caller reads after
 * the monitor is released. A separate read/write lock is handed out to callers, but no method here
 * acquires it.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solbevio.code.util.LogUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Single SQLiteOpenHelper for solbevio.db; every public data method synchronizes on this instance,
 * so callers elsewhere that lock on it share the same monitor.
 */
public class DBUtil extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open.
     * Each bump needs a matching branch there and the same final schema in onCreate, because fresh
     * installs skip onUpgrade.
     */
    public static final int DB_VERSION = 9;
    public static final String DB_NAME = "solbevio.db";
    public static final String TAG = "DBUtil";
    private Context context;

    /**
     * This lock is independent of the synchronized monitor, so holding either one does not block
     * code guarded by the other.
     */
    private ReentrantReadWriteLock mReentrantReadWriteLock = new ReentrantReadWriteLock();
    private Lock mReadLock = mReentrantReadWriteLock.readLock();
    private Lock mWriteLock = mReentrantReadWriteLock.writeLock();

    /**
     * Private so instances come only from getInstance; the application context is kept, so an
     * Activity passed in is not retained.
     */
    private DBUtil(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context.getApplicationContext();
    }

    private static DBUtil instance;

    public Lock getReadLock() {
        return mReadLock;
    }

    public Lock getWriteLock() {
        return mWriteLock;
    }

    public void closeDB() {
    }

    /**
     * Runs only when solbevio.db does not exist yet, so it must build every table in its latest
     * shape.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists cs_role (id integer not null, "
                + "account_id integer not null, "
                + "nickname varchar(20) not null, "
                + "height integer not null,"
                + "sex varchar(2) not null,"
                + "birthday date not null,"
                + "create_time varchar(32),"
                + "modify_time varhcar(32),"
                + "current_state tinyint,"
                + "period_time varhcar(32),"
                + "icon_image_path varhcar(32),"
                + "icon_image_create_time varhcar(32),"
                + "sync_time varhcar(32),"
                + "weight_goal float null)");

        // The composite key with on conflict replace keeps one row per role and weight_time. A
        // second reading for the same role at the same time deletes the old row and stores the new
        // one.
        db.execSQL("create table if not exists cs_role_data (id bigint not null, "
                + "weight float null,"
                + "weight_time date null,"
                + "bmi float null,"
                + "axunge float null,"
                + "bone integer null,"
                + "muscle float null,"
                + "water float null,"
                + "metabolism float null,"
                + "body_age float null,"
                + "viscera float null,"
                + "account_id integer not null, "
                + "role_id integer not null,"
                + "sync_time date null,"
                + "isdelete integer not null,"
                + "scaleweight varchar(20) null,"
                + "scaleproperty integer null,"
                + "productid integer not null,"
                + "height integer null,"
                + "sex integer null,"
                + "age integer null,"
                + "r1 float null,"
                + "score integer null,"
                + "bw float null,"
                + "primary key(role_id,weight_time) on conflict replace)");
        // The day, week and month tables share one column set and declare no key, so repeated
        // inserts add duplicate rows.
        db.execSQL("create table if not exists cs_role_data_day(id bigint not null, "
                + "weight float null,"
                + "weight_time date null,"
                + "bmi float null,"
                + "axunge float null,"
                + "bone float null,"
                + "muscle float null,"
                + "water float null,"
                + "metabolism float null,"
                + "body_age float null,"
                + "viscera float null,"
                + "account_id integer not null, "
                + "role_id integer not null,"
                + "sync_time date null)");

        db.execSQL("create table if not exists cs_role_data_week (id bigint not null, "
                + "weight float null,"
                + "weight_time date null,"
                + "bmi float null,"
                + "axunge float null,"
                + "bone float null,"
                + "muscle float null,"
                + "water float null,"
                + "metabolism float null,"
                + "body_age float null,"
                + "viscera float null,"
                + "account_id integer not null, "
                + "role_id integer not null,"
                + "sync_time date null)");
        db.execSQL("create table if not exists cs_role_data_month (id bigint not null, "
                + "weight float null,"
                + "weight_time date null,"
                + "bmi float null,"
                + "axunge float null,"
                + "bone float null,"
                + "muscle float null,"
                + "water float null,"
                + "metabolism float null,"
                + "body_age float null,"
                + "viscera float null,"
                + "account_id integer not null, "
                + "role_id integer not null,"
                + "sync_time date null)");
        db.execSQL("create table if not exists cs_weight_remind(id integer not null, "+
        "account_id integer not null, remind_time varchar(20) null, is_open integer not null, "+
        "mon_open integer, tue_open integer, wed_open integer, thu_open integer, fri_open integer, "+
        "sat_open integer, sun_open integer, once_open integer)");
        // Same statement as the version-3 upgrade step, so both paths create an identical push
        // table.
        db.execSQL(PushDataDBUtil.CREATE_TABLE_PUSH);
        //同步信息表
        db.execSQL("create table if not exists cs_sync_log (role_id integer not null, "
                + "account_id integer not null, "
                + "start bigint,end bigint,lastsync bigint,primary key(role_id) on conflict replace)");
        //临时体脂表
        db.execSQL("create table if not exists cs_tmp_weight_data(id integer primary key, "
                + "weight float null,weight_time date not null,impedance float null,scaleweight "
                + "varchar(20) null,scaleproperty integer null,account_id bigint not null, "
                + "unique(weight_time) on conflict replace)");
        
        //秤连接信息表
        db.execSQL("create table if not exists cs_scaleinfo_data(name text,mac text,type_id integer not null,product_id integer not null,version integer not null,procotalType text not null)");
    }

    /**
     * Branches are cumulative and run top to bottom. A database at version 5 passes through the
     * <6, <7, <8 and <9 steps in that order, and one at version 3 passes through every step. Rows
     * that already exist take each added column's DEFAULT value.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "onUpgrade from " + oldVersion + " to " + newVersion);
        if (oldVersion <= 3) {
            db.execSQL(PushDataDBUtil.CREATE_TABLE_PUSH);
        }
        if (oldVersion <= 4) {
            // For databases at version 4 or older this block also creates cs_sync_log, so the
            // table exists when the version-9 step drops it.
            db.execSQL("ALTER TABLE cs_role_data ADD isdelete DEFAULT '0'");
            db.execSQL("create table if not exists cs_sync_log (role_id integer not null, "
                    + "account_id integer not null, "
                    + "start bigint,end bigint,lastsync bigint,primary key(role_id) on conflict replace)");
        }

        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE cs_role_data ADD scaleweight VARCHAR(20) DEFAULT ''");
            db.execSQL("ALTER TABLE cs_role_data ADD scaleproperty INT DEFAULT 1");
            db.execSQL("ALTER TABLE cs_role_data ADD productid INT DEFAULT 0");
        }
        if (oldVersion < 7) {
            db.execSQL("create table if not exists cs_tmp_weight_data(id integer primary key, "
                    + "weight float null,weight_time date not null,impedance float null,scaleweight "
                    + "varchar(20) null,scaleproperty integer null,account_id bigint not null, "
                    + "unique(weight_time) on conflict replace)");
            db.execSQL("ALTER TABLE cs_role_data ADD COLUMN  height integer DEFAULT 0");
            db.execSQL("ALTER TABLE cs_role_data ADD COLUMN  sex integer DEFAULT 0");
            db.execSQL("ALTER TABLE cs_role_data ADD COLUMN  age integer DEFAULT 0");
            db.execSQL("ALTER TABLE cs_role_data ADD COLUMN r1 float DEFAULT 0");
        }
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE cs_role_data ADD COLUMN  score integer DEFAULT 0");
            db.execSQL("ALTER TABLE cs_role_data ADD COLUMN  bw float DEFAULT 0");
        }
        if (oldVersion < 9) {
            //同步信息表
            db.execSQL("DROP TABLE cs_sync_log");
            db.execSQL("create table if not exists cs_sync_log (role_id integer not null, "
                    + "account_id integer not null, "
                    + "start bigint,end bigint,lastsync bigint,primary key(role_id) on conflict replace)");
            //秤连接信息表
            db.execSQL("create table if not exists cs_scaleinfo_data(name text,mac text,type_id integer not null,product_id integer not null,version integer not null,procotalType text not null)");
        }
    }

    /**
     * Opens the writable database only to close it; an error in either step is logged rather than
     * thrown.
     */
    @Override
    public void close() {
        synchronized (this) {
            try {
                getWritableDatabase().close();
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Lazily builds the single instance; later calls ignore their context argument and return the
     * same object.
     */
    public static DBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DBUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the new rowid, or -1 when SQLiteDatabase.insert fails. The database is closed after
     * each insert and reopened by the next getWritableDatabase call.
     */
    public long insert(String table, ContentValues values) {
        synchronized (this) {
            SQLiteDatabase db = getWritableDatabase();
            long rowId = db.insert(table, null, values);
            db.close();
            return rowId;
        }
    }

    /**
     * Matches the id column; returns the number of changed rows, or -1 if the update threw.
     */
    public int update(String table, long id, ContentValues values) {
        synchronized (this) {
            return update(table, values, "id=?", new String[] { String.valueOf(id) }, true);
        }
    }

    /**
     * weight_time and role_id together form cs_role_data's primary key, so at most one row there
     * matches.
     */
    public int update(String table, String dataTime, int roleId, ContentValues values) {
        synchronized (this) {
            return update(table, values, "weight_time=? and role_id=?", new String[] { dataTime,
                    String.valueOf(roleId) }, true);
        }
    }

    /**
     * Exceptions from opening or updating are caught and logged, which leaves the initial -1 as
     * the result; otherwise the changed-row count is returned.
     */
    public int update(String table, ContentValues values, String where, String[] whereArgs,
            boolean ver) {
        synchronized (this) {
            int update = -1;
            try {
                SQLiteDatabase db = getWritableDatabase();
                update = db.update(table, values, where, whereArgs);
                db.close();
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
            return update;
        }
    }

    public Cursor query(final String sql) {
        synchronized (this) {
            return query(sql, null);
        }
    }

    /**
     * The database stays open and the Cursor is returned unread, so the caller iterates it outside
     * the monitor and must close it.
     */
    public Cursor query(final String sql, String[] selectionArgs) {
        synchronized (this) {
            SQLiteDatabase db = getWritableDatabase();
            return db.rawQuery(sql, selectionArgs);
        }
    }

    /**
     * Removes every row whose id matches and returns that count, or -1 if the delete threw.
     */
    public int delete(String table, int id) {
        synchronized (this) {
            return delete(table, "id=?", new String[] { String.valueOf(id) });
        }
    }

    /**
     * Opening the database sits outside the try, so a failure there propagates to the caller; only
     * the delete itself is logged and turned into -1. A null where clause deletes every row in the
     * table.
     */
    public int delete(String table, String where, String[] whereArgs) {
        synchronized (this) {
            SQLiteDatabase db = getWritableDatabase();
            int delete = -1;
            try {
                delete = db.delete(table, where, whereArgs);
                db.close();
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
            return delete;
        }
    }

    public int deleteWithAccoutId(String table, int account_id) {
        synchronized (this) {
            return delete(table, "account_id=?", new String[] { String.valueOf(account_id) });
        }
    }

    /**
     * Only cs_role and cs_weight_remind are cleared for the account. The nested calls re-enter
     * this monitor, which Java allows for the owning thread. The two deletes run as separate
     * statements, not one transaction.
     */
    public void clearTables(int account_id) {
        synchronized (this) {
            deleteWithAccoutId("cs_role", account_id);
            deleteWithAccoutId("cs_weight_remind", account_id);
        }
    }
}
