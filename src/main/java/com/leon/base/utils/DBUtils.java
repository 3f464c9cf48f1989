/*
 * Stores the locked apps in a SQLite table with an autoincrement id, a display name and a required
 * package name. All methods go through the one helper built on BaseApp.app. They open the database
 * lazily through getReadableDatabase or getWritableDatabase and address rows by package name.
 * Reads sort by id, so the list comes back in insert order.
 */
package com.leon.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.leon.base.base.BaseApp;
import com.leon.base.model.AppLock;

import java.util.ArrayList;
import java.util.List;

/**
 * The locked apps, one row each, kept in the order they were locked.
 */
public class DBUtils extends SQLiteOpenHelper {

    private static final String DB_NAME = "app_lock.db";
    /**
     * Changing the table layout needs a higher version, since onCreate runs only when the database
     * file is first made.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_LOCK_APP = "lock_app";

    private static DBUtils utils;

    public static DBUtils getInstance() {
        if (utils == null) {
            synchronized (DBUtils.class) {
                utils = new DBUtils(BaseApp.app);
            }
        }
        return utils;
    }

    private DBUtils(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOCK_APP
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pkg_name TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<AppLock> lockAppList() {
        List<AppLock> list = new ArrayList<>();
        // The name column may be null in a row, because only pkg_name is NOT NULL.
        Cursor cursor = getReadableDatabase().query(TABLE_LOCK_APP, new String[]{"name", "pkg_name"},
                null, null, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(new AppLock(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Inserts without a duplicate check; callers that want one row per package check isHasAppLock
     * first.
     */
    public void addLockApp(AppLock appLock) {
        ContentValues values = new ContentValues();
        values.put("name", appLock.getName());
        values.put("pkg_name", appLock.getPkg_name());
        getWritableDatabase().insert(TABLE_LOCK_APP, null, values);
    }

    public void removeLockApp(String pkg_name) {
        // Deletes every row with that package name, duplicates included.
        getWritableDatabase().delete(TABLE_LOCK_APP, "pkg_name = ?", new String[]{pkg_name});
    }

    public boolean isHasAppLock(AppLock appLock) {
        return checkAppLockSelect(appLock.getPkg_name());
    }

    public boolean checkAppLockSelect(String pkg_name) {
        // The limit "1" stops at the first match, so the count is 0 or 1.
        Cursor cursor = getReadableDatabase().query(TABLE_LOCK_APP, new String[]{"_id"},
                "pkg_name = ?", new String[]{pkg_name}, null, null, null, "1");
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
