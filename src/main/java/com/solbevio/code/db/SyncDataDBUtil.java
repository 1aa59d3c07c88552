/*
 * Keeps one sync-log row per role in cs_sync_log, holding the role's account id and three long
 * values: start, end and lastsync. Because role_id is the primary key with ON CONFLICT REPLACE, an
 * insert for an existing role replaces its row instead of failing. The lookup by account and role
 * and the two per-account minimum queries read rows by position, in the create statement's column
 * order. Query methods lock on the DBUtil object, then open the database, read, and close the
 * cursor and database before returning.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.SyncDataInfo;

/**
 * 同步数据库工具类
 *
 * @see SyncDataInfo
 *
 */
public class SyncDataDBUtil {

	private DBUtil mDBUtil;
	private static SyncDataDBUtil instance;
	/**
	 * 创建 同步 表
	 */
	public static final String CREATE_TABLE_SYNC = "create table if not exists cs_sync_log (" +
			"role_id integer not null, " +
			"account_id integer not null, " +
			"start bigint," +
			"end bigint," +
			"lastsync bigint," +
			"primary key(role_id) on conflict replace)";
	/**
	 * 删除  同步表
	 */
	public static final String DROP_TABLE_SYNC = "DROP TABLE cs_sync_log";

	private SyncDataDBUtil(Context context) {
		mDBUtil=DBUtil.getInstance(context);
	}
	/**
	 * The first caller's context builds the instance; later calls reuse it and do not use their
	 * own context.
	 */
	public static SyncDataDBUtil getInstance(Context context){
		if(instance==null){
			instance=new SyncDataDBUtil(context);
		}
		return instance;
	}
	/**
	 * 插入 一条  同步数据 日志记录
	 */
	public int createSyncDataInfo(SyncDataInfo info){
		// Inserting role 7 for account 2 when role 7 already has a row drops the old row and keeps
		// only the new one, because of the conflict clause on role_id.
		ContentValues contentValues= new ContentValues();
		contentValues.put("account_id", Long.valueOf(info.getAccount_id()));
		contentValues.put("role_id", Long.valueOf(info.getRole_id()));
		contentValues.put("start", Long.valueOf(info.getStart()));
		contentValues.put("end", Long.valueOf(info.getEnd()));
		contentValues.put("lastsync", Long.valueOf(info.getLastsync()));
		mDBUtil.insert("cs_sync_log", contentValues);
		// Callers get 0 in every case; the value from mDBUtil.insert is not passed on.
		return 0;
		
	}
	
	/**
	 *  根据 lastsync 来删除 记录
	 */
	public int removeSyncDataInfo(SyncDataInfo info) {
		
		// lastsync is not unique, so every row sharing that value is deleted, across roles and
		// accounts.
		return mDBUtil.delete("cs_sync_log", "lastsync=?"
				, new String[] {String.valueOf(info.getLastsync()) });
	}
	
	/**
	 * 清空 表
	 */
	public int clearSyncDataInfo() {
		// No where clause and no arguments are given, so every row is targeted.
		return mDBUtil.delete("cs_sync_log", null
				, null);
	}
	
	/**
	 * 根据 account_id 和 role_id 查找出 一个同步表数据
	 */
	public SyncDataInfo findSyncDataInfoById(long account_id,long role_id) {
		// role_id alone is the key, so at most one row can match. Null is returned when none
		// matches, including when the role's row belongs to another account.
		synchronized (mDBUtil) {
			SyncDataInfo info = null;
			SQLiteDatabase db = mDBUtil.getWritableDatabase();
			String sql = "select * from cs_sync_log where account_id=? and role_id=?";
			// Concatenating with "" turns the longs into their decimal text for binding.
			String[] sqlstr = new String[] { account_id+"",role_id+"" };
			Cursor rs = db.rawQuery(sql, sqlstr);
			while (rs.moveToNext()) {
				info = new SyncDataInfo();
				// Positions 0 to 4 follow the create order: role_id, account_id, start, end,
				// lastsync.
				info.setRole_id(rs.getInt(0));
				info.setAccount_id(rs.getInt(1));
				info.setStart(rs.getLong(2));
				info.setEnd(rs.getLong(3));
				info.setLastsync(rs.getLong(4));
			}
			rs.close();
			db.close();
			return info;
		}
	}

	/**
	 * 通过  account_id 和 role_id 来更新记录值
	 */
	public void modifySyncDataInfoById(SyncDataInfo info) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("account_id", Long.valueOf(info.getAccount_id()));
		contentValues.put("role_id", Long.valueOf(info.getRole_id()));
		contentValues.put("start", Long.valueOf(info.getStart()));
		contentValues.put("end", Long.valueOf(info.getEnd()));
		contentValues.put("lastsync", Long.valueOf(info.getLastsync()));
		// Every column is rewritten, including the two named in the where clause, which receive
		// the same values they were matched on.
		mDBUtil.update("cs_sync_log", contentValues,
				"account_id=? and role_id=?", new String[] {
						String.valueOf(info.getAccount_id()),String.valueOf(info.getRole_id()) },true);
	}
	/**
	 * 通过  account_id
	 * 查找最小的 start
	 */
	public long findSyncStartMinByAccountId(int account_id) {
		synchronized (mDBUtil) {
			SyncDataInfo info = null;
			SQLiteDatabase db = mDBUtil.getWritableDatabase();
			// Ascending order with limit 1 picks the row with the smallest start for the account.
			// SQLite sorts NULL before any number, so a row with a null start would be the one
			// picked.
			String sql = "select * from cs_sync_log where account_id=? order by start asc limit 1";
			String[] sqlstr = new String[] { account_id+"" };
			Cursor rs = db.rawQuery(sql, sqlstr);
			while (rs.moveToNext()) {
				info = new SyncDataInfo();
				info.setRole_id(rs.getInt(0));
				info.setAccount_id(rs.getInt(1));
				info.setStart(rs.getLong(2));
				info.setEnd(rs.getLong(3));
				info.setLastsync(rs.getLong(4));
			}
			rs.close();
			db.close();
			if(info!=null){
				return info.getStart();
			}
			// 0 means the account has no sync rows; a stored start of 0 looks the same to the
			// caller.
			return 0;
		}
	}
	/**
	 * 通过  account_id
	 * 查找最小的 lastSync
	 */
	public long findSyncLastSyncMinByAccountId(int account_id) {
		synchronized (mDBUtil) {
			SyncDataInfo info = null;
			SQLiteDatabase db = mDBUtil.getWritableDatabase();
			// Works like findSyncStartMinByAccountId but orders by lastsync. For rows with
			// lastsync 500 and 300, the row with 300 is read and 300 is returned.
			String sql = "select * from cs_sync_log where account_id=? order by lastsync asc limit 1";
			String[] sqlstr = new String[] { account_id+"" };
			Cursor rs = db.rawQuery(sql, sqlstr);
			while (rs.moveToNext()) {
				info = new SyncDataInfo();
				info.setRole_id(rs.getInt(0));
				info.setAccount_id(rs.getInt(1));
				info.setStart(rs.getLong(2));
				info.setEnd(rs.getLong(3));
				info.setLastsync(rs.getLong(4));
			}
			rs.close();
			db.close();
			if(info!=null){
				return info.getLastsync();
			}
			// An account with no rows gives 0, which the caller cannot tell apart from a stored
			// lastsync of 0.
			return 0;
		}
	}
	
}
