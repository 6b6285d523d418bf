/*
 * Records the state of each plugin download in a one-table SQLite database. The row is keyed by
 * tag, or by url when tag is null. init must run before saveDownload, because until then saves
 * return without writing anything.
 */
package com.dorrevik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrevik.download.DownloadItem;

/**
 * SDK的本地数据库，记录插件下载的状态
 */
public class DatabaseUtil {
    /**
     * Values stored in the state column: 0 while a download runs, then 1 or 2 when it ends.
     */
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_FINISHED = 1;
    public static final int STATE_FAILED = 2;

    private static SQLiteOpenHelper helper;

    public static synchronized void init(Context context) {
        // Calling init again closes the previous helper, so the database opened from the latest
        // Context is the one used.
        if (helper != null) {
            helper.close();
        }
        // The helper is built on the application context, so it does not hold a reference to an
        // activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "dorrevik.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE download (tag TEXT PRIMARY KEY, url TEXT, save_path TEXT, state INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void saveDownload(DownloadItem item, int state) {
        if (helper == null) {
            return;
        }
        // The key is the primary key and the statement is INSERT OR REPLACE, so a later save for
        // the same key overwrites the row. A download therefore moves from 0 to 1 or 2 in place.
        helper.getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO download (tag, url, save_path, state) VALUES (?, ?, ?, ?)",
                new Object[]{item.tag == null ? item.url : item.tag, item.url, item.savePath, state});
    }
}
