/*
 * Stores each cached text in one SQLite table keyed by cid, with a save time kept as text and a
 * type that groups entries. Every method opens its own helper, runs one statement or query and
 * closes it, so no connection is held between calls. Saving replaces by cid, while trimming and
 * listing order rows by the time read as a number.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.motan.client.bean.CacheBean;

import java.util.ArrayList;
import java.util.List;

/** A small SQLite cache of JSON texts by id (cid), with save time and type. */
public class CacheManager {

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "motan_cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // cid is the primary key, so at most one row exists per id and saveCache can replace
            // on conflict.
            db.execSQL("CREATE TABLE cache (cid TEXT PRIMARY KEY, json TEXT, time TEXT, type TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** Inserts the entry, or replaces the one with the same cid. */
    public static void saveCache(Context context, CacheBean bean) {
        Helper helper = new Helper(context);
        ContentValues values = new ContentValues();
        values.put("cid", bean.getCid());
        values.put("json", bean.getJsonData());
        values.put("time", bean.getCacheTime());
        values.put("type", bean.getType());
        // CONFLICT_REPLACE deletes the row with the same cid and inserts the new one, so a save
        // also refreshes time and type.
        helper.getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        helper.close();
    }

    /** Keeps only the newest max entries of the given types. */
    public static void trimCache(Context context, int max, String[] types) {
        Helper helper = new Helper(context);
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < types.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        // The type values are needed twice, once for each IN list, and max then fills the LIMIT;
        // for types {"a","b"} and max 20, marks is "?,?" and args is ["a","b","a","b",20].
        Object[] args = new Object[types.length * 2 + 1];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i];
            args[types.length + i] = types[i];
        }
        args[types.length * 2] = max;
        // Time is cast to an integer so "10" ranks newer than "9", which plain text ordering would
        // reverse; rows of other types are never deleted.
        helper.getWritableDatabase().execSQL("DELETE FROM cache WHERE type IN (" + marks + ") AND cid NOT IN"
                + " (SELECT cid FROM cache WHERE type IN (" + marks + ") ORDER BY CAST(time AS INTEGER) DESC LIMIT ?)", args);
        helper.close();
    }

    public static void deleteCache(Context context, String cid) {
        Helper helper = new Helper(context);
        helper.getWritableDatabase().delete("cache", "cid = ?", new String[] { cid });
        helper.close();
    }

    /** The cached CacheBean with this cid, or null. */
    public static Object getCachedData(Context context, String cid) {
        Helper helper = new Helper(context);
        Cursor cursor = helper.getReadableDatabase().query("cache", new String[] { "cid", "json", "time", "type" },
                "cid = ?", new String[] { cid }, null, null, null);
        CacheBean bean = null;
        // cid is unique, so the first row is the only possible match; when no row matches, the
        // result stays null.
        if (cursor.moveToFirst()) {
            bean = new CacheBean();
            bean.setCid(cursor.getString(0));
            bean.setJsonData(cursor.getString(1));
            bean.setCacheTime(cursor.getString(2));
            bean.setType(cursor.getString(3));
        }
        cursor.close();
        helper.close();
        return bean;
    }

    /** The JSON texts of the entries of one type, newest first. */
    public static List<String> getCachedJson(Context context, String type) {
        Helper helper = new Helper(context);
        Cursor cursor = helper.getReadableDatabase().query("cache", new String[] { "json" }, "type = ?",
                new String[] { type }, null, null, "CAST(time AS INTEGER) DESC");
        List<String> texts = new ArrayList<String>();
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(0));
        }
        cursor.close();
        helper.close();
        return texts;
    }
}
