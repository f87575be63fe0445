/*
 * Opens photoeditor.db at version 1 and creates its three tables on first use; onCreate runs when
 * getReadableDatabase finds no database file. Reads go through getPIPMasterSize, which returns a
 * row count, and getAppMaster, which maps rows to beans. Callers close the helper themselves.
 */
package com.britetia.photoeditor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.britetia.photoeditor.beans.AppMasterBean;

import java.util.ArrayList;

/**
 * The app's database: the promoted apps (AppMaster), today's trending ones (TodayTrandingMaster)
 * and the downloaded frames (PIPMaster).
 */
public class DatabaseAdapter extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "photoeditor.db";

    public DatabaseAdapter(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE AppMaster(AMID TEXT, DAID TEXT, PackageName TEXT, AppName TEXT, IconPath TEXT, FullScreenPath TEXT, Category TEXT, Status TEXT)");
        db.execSQL("CREATE TABLE TodayTrandingMaster(TTID TEXT, AMID TEXT)");
        db.execSQL("CREATE TABLE PIPMaster(PMID INTEGER PRIMARY KEY)");
    }

    /**
     * Empty, so raising the version number runs no migration and the tables keep their version-1
     * shape.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long getPIPMasterSize() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "PIPMaster");
    }

    /**
     * The AppMaster rows that match the selection, or all of them when it is null.
     */
    public ArrayList<AppMasterBean> getAppMaster(String selection) {
        ArrayList<AppMasterBean> apps = new ArrayList<>();
        // Only AMID and IconPath are read, and the selection is raw SQL with no arguments. The
        // indexes 0 and 1 below follow this column order.
        Cursor cursor = getReadableDatabase().query("AppMaster", new String[]{"AMID", "IconPath"}, selection, null, null, null, null);
        while (cursor.moveToNext()) {
            apps.add(new AppMasterBean(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return apps;
    }
}
