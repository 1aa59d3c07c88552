/*
 * Keeps a list of scales (name, MAC address, type, product, version and protocol type) in the
 * cs_scaleinfo_data table. create turns a ScaleInfo into ContentValues through creatContentValue
 * and inserts it. remove deletes by MAC. findALL reads every row back through getContentValue,
 * which looks up columns by name.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.ScaleInfo;

import java.util.ArrayList;

/**
 * 体重秤信息数据表
 */
public class ScaleInfoDB {

    private DBUtil mDBUtil;

    private static final String TABLE_NAME="cs_scaleinfo_data";

    /**
     * No primary key or unique constraint exists, so calling create twice for the same mac stores
     * two rows, and remove then deletes both.
     */
    public static final String CREATE_TABLE = "create table if not exists cs_scaleinfo_data"+
    		"(name text," +
    		"mac text," +
    		"type_id integer not null," +
    		"product_id integer not null," +
    		"version integer not null," +
    		"procotalType text not null)";

    private ScaleInfoDB(Context context) {
        mDBUtil=DBUtil.getInstance(context.getApplicationContext());
    }

    /**
     * Nothing is cached here, unlike the other table helpers. Each call builds a new ScaleInfoDB
     * that only wraps the DBUtil obtained for the application context.
     */
    public static ScaleInfoDB getInstance(Context context) {
        return new ScaleInfoDB(context);
    }

    public void create(ScaleInfo scaleinfo) {
        mDBUtil.insert(TABLE_NAME,creatContentValue(scaleinfo));
    }

    public void remove(ScaleInfo scaleinfo) {
        // Matches on mac only, so every row with that address is removed regardless of its name,
        // type or version.
        mDBUtil.delete(TABLE_NAME,"mac=?",new String[]{scaleinfo.getMac()});
    }

    public ArrayList<ScaleInfo> findALL(){
        // Locks on the DBUtil object, like the query methods of the other table helpers, while the
        // cursor is open and until the database is closed.
        synchronized (mDBUtil){
            SQLiteDatabase db=mDBUtil.getReadableDatabase();
            String sql="select * from "+TABLE_NAME;
            Cursor cursor=db.rawQuery(sql,null);
            ArrayList<ScaleInfo> entitys=new ArrayList<ScaleInfo>();
            // An empty table gives an empty list.
            while (cursor.moveToNext()){
                ScaleInfo entity=getContentValue(cursor);
                entitys.add(entity);
            }
            cursor.close();
            db.close();
            return entitys;
        }
    }

    private ContentValues creatContentValue(ScaleInfo scaleinfo) {
        ContentValues content = new ContentValues();
        content.put("name", scaleinfo.getName());
        content.put("mac", scaleinfo.getMac());
        content.put("type_id", scaleinfo.getType_id());
        content.put("product_id", scaleinfo.getProduct_id());
        content.put("version", scaleinfo.getVersion());
        content.put("procotalType", scaleinfo.getProcotalType());
        return content;
    }

    /**
     * Columns are found by name with getColumnIndex, so this mapping keeps working if the column
     * order in CREATE_TABLE changes.
     */
    private ScaleInfo getContentValue(Cursor cursor){
        ScaleInfo scaleInfo=new ScaleInfo();
        scaleInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        scaleInfo.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        scaleInfo.setType_id(cursor.getInt(cursor.getColumnIndex("type_id")));
        scaleInfo.setProduct_id(cursor.getInt(cursor.getColumnIndex("product_id")));
        scaleInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
        scaleInfo.setProcotalType(cursor.getString(cursor.getColumnIndex("procotalType")));
        return  scaleInfo;
    }
}
