/*
 * Reads and writes weight-reminder rows in cs_weight_remind through a DBUtil. Writes use the
 * values from creatContentValue, and reads run a raw select in find that maps each row back to a
 * RemindeWeightTimeInfo. The id and account_id columns are written only on create, so an update
 * can change the time and day switches but not which row it belongs to.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.RemindeWeightTimeInfo;

import java.util.ArrayList;

/**
 * 称重提醒表: an account's reminders, ids 1 to 3 within the account.
 */
public class RemindWeightDBUtil {

    private static final String TABLE_NAME = "cs_weight_remind";

    private DBUtil mDBUtil;
    /**
     * Created on the first getInstance call with that call's context; contexts passed later are
     * ignored.
     */
    private static RemindWeightDBUtil instance;

    private RemindWeightDBUtil(Context context) {
        mDBUtil = DBUtil.getInstance(context);
    }

    public static RemindWeightDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RemindWeightDBUtil(context);
        }
        return instance;
    }

    public long createWeightRemind(RemindeWeightTimeInfo info) {
        ContentValues contentValues = creatContentValue(info);
        // The key columns are added only here, because creatContentValue is shared with
        // modifyWeightRemind, whose where clause picks the row instead.
        contentValues.put("id", info.getId());
        contentValues.put("account_id", info.getAccount_id());
        return mDBUtil.insert(TABLE_NAME, contentValues);
    }

    /**
     * Updates the reminder with the same id and account.
     */
    public int modifyWeightRemind(RemindeWeightTimeInfo info) {
        // Both keys are bound as ? arguments, so id 2 of account 7 matches only the row with id=2
        // and account_id=7.
        return mDBUtil.update(TABLE_NAME, creatContentValue(info), "id=? and account_id=?",
                new String[]{String.valueOf(info.getId()), String.valueOf(info.getAccount_id())}, true);
    }

    /**
     * The account's reminders in id order; an empty list when there are none.
     */
    public ArrayList<RemindeWeightTimeInfo> findWeightRemindAllByAccountId(int account_id) {
        // The order by clause rides on the end of the where text, which find puts last: select *
        // from cs_weight_remind where account_id=? order by id.
        return find("account_id=? order by id", String.valueOf(account_id));
    }

    /**
     * The first reminder with this id, or null.
     */
    public RemindeWeightTimeInfo findWeightRemindById(int id) {
        // Matches on id alone, with no account filter.
        ArrayList<RemindeWeightTimeInfo> infos = find("id=?", String.valueOf(id));
        return infos.isEmpty() ? null : infos.get(0);
    }

    private ArrayList<RemindeWeightTimeInfo> find(String where, String arg) {
        // Locks the DBUtil so this open, read and close does not interleave with other code that
        // locks the same object.
        synchronized (mDBUtil) {
            ArrayList<RemindeWeightTimeInfo> infos = new ArrayList<RemindeWeightTimeInfo>();
            SQLiteDatabase db = mDBUtil.getWritableDatabase();
            // Only the single arg is bound; the where text is one of the fixed clauses above, each
            // with exactly one ?.
            Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where " + where, new String[]{arg});
            while (c.moveToNext()) {
                RemindeWeightTimeInfo info = new RemindeWeightTimeInfo();
                info.setId(c.getInt(c.getColumnIndex("id")));
                info.setAccount_id(c.getInt(c.getColumnIndex("account_id")));
                info.setRemind_time(c.getString(c.getColumnIndex("remind_time")));
                info.setIs_open(c.getInt(c.getColumnIndex("is_open")));
                info.setMon_open(c.getInt(c.getColumnIndex("mon_open")));
                info.setTue_open(c.getInt(c.getColumnIndex("tue_open")));
                info.setWed_open(c.getInt(c.getColumnIndex("wed_open")));
                info.setThu_open(c.getInt(c.getColumnIndex("thu_open")));
                info.setFri_open(c.getInt(c.getColumnIndex("fri_open")));
                info.setSat_open(c.getInt(c.getColumnIndex("sat_open")));
                info.setSun_open(c.getInt(c.getColumnIndex("sun_open")));
                info.setOnce_open(c.getInt(c.getColumnIndex("once_open")));
                infos.add(info);
            }
            c.close();
            // The list is filled completely before the cursor and database close, so callers get
            // plain objects that need no open database.
            db.close();
            return infos;
        }
    }

    /**
     * Holds every column except id and account_id; the switch values are copied as they are, with
     * no range check.
     */
    private ContentValues creatContentValue(RemindeWeightTimeInfo info) {
        ContentValues content = new ContentValues();
        content.put("remind_time", info.getRemind_time());
        content.put("is_open", info.getIs_open());
        content.put("mon_open", info.getMon_open());
        content.put("tue_open", info.getTue_open());
        content.put("wed_open", info.getWed_open());
        content.put("thu_open", info.getThu_open());
        content.put("fri_open", info.getFri_open());
        content.put("sat_open", info.getSat_open());
        content.put("sun_open", info.getSun_open());
        content.put("once_open", info.getOnce_open());
        return content;
    }
}
