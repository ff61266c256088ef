/*
 * Keeps raw content strings in the xm_app_online_log table via the shared DbHelper. insert adds
 * one row stamped with the current time, and queryContents returns every row's content in id order
 * as a JSONArray. deleteOldest removes the lowest-id rows. Each call opens and closes the database
 * itself and prints and swallows exceptions.
 */
package com.xm.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class OnlineLogStore {
    private static OnlineLogStore instance;
    private DbHelper dbHelper;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    private OnlineLogStore(Context context){
        dbHelper = DbHelper.getInstance(context);
    }

    public static OnlineLogStore getInstance(Context context){
        if(instance == null){
            synchronized (OnlineLogStore.class){
                if(instance == null){
                    instance = new OnlineLogStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The current time is recorded twice, as formatted text in date and as milliseconds in
     * timestamp. A failed insert is dropped without reaching the caller.
     */
    synchronized public void insert(String content){
        try{
            SQLiteDatabase db = dbHelper.openDatabase();
            long ts = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("date", dateFormat.format(new Date(ts)));
            values.put("timestamp", ts);
            values.put("content", content);
            db.insert("xm_app_online_log", null, values);
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(dbHelper != null){
                dbHelper.closeDatabase();
            }
        }
    }

    public JSONArray queryContents(){
        JSONArray contents = new JSONArray();
        Cursor cursor = null;
        try{
            // There is no limit here: the whole table is read. Each string is put into the array
            // as it is, not parsed as JSON.
            String sql = "select content from xm_app_online_log order by id";
            cursor = dbHelper.openDatabase().rawQuery(sql, null);
            while(cursor.moveToNext()){
                String content = cursor.getString(cursor.getColumnIndex("content"));
                contents.put(content);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
            if(dbHelper != null){
                dbHelper.closeDatabase();
            }
        }
        return contents;
    }

    /**
     * Only the count lowest ids are removed. With ids 4 to 13 present and count 3, rows 4, 5 and 6
     * are deleted.
     */
    synchronized public void deleteOldest(int count){
        try{
            SQLiteDatabase db = dbHelper.openDatabase();
            String sql = "delete from xm_app_online_log where id in "
                    +"(select id from xm_app_online_log order by id asc limit " + count + ")";
            db.execSQL(sql);
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (dbHelper != null){
                dbHelper.closeDatabase();
            }
        }
    }

}
