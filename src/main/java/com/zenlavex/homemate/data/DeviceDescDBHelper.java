/*
 * Keeps one shared helper for the deviceDesc.db SQLite file, created on the first getInstance
 * call. getInstance is synchronized, so two threads calling it first at the same time still get
 * the same instance. onCreate builds three tables, and each one ends with the shared delFlag,
 * createTime and updateTime columns. getWriteDb opens the database for writing and returns null if
 * that fails, so callers must check for null. closeCursor just passes the cursor on to DBHelper.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The second database: the device description catalogue that the server sends (deviceDesc,
 * deviceLanguage, qrCode). Its times are date strings ("yyyy-MM-dd HH:mm:ss").
 */
public class DeviceDescDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "deviceDesc.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Added to the end of each create statement; its ")" closes the column list, so every table
     * ends with these three columns.
     */
    private static final String END = "delFlag integer, createTime text, updateTime text)";

    private static DeviceDescDBHelper sHelper;

    public static synchronized DeviceDescDBHelper getInstance(Context context) {
        if (sHelper == null) {
            // Stores the application context instead of the caller's, so the long-lived singleton
            // does not keep an activity alive.
            sHelper = new DeviceDescDBHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    private DeviceDescDBHelper(Context context) {
        // A null cursor factory gives default cursors; with version 1, onCreate runs only when the
        // file does not exist yet.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table deviceDesc (deviceDescId text primary key, model text, productModel text,"
                + " endpointSet text, picUrl text, source text, wifiFlag integer, " + END);
        db.execSQL("create table deviceLanguage (deviceLanguageId text primary key, dataId text, language text,"
                + " productName text, manufacturer text, defaultName text, stepInfo text, " + END);
        db.execSQL("create table qrCode (qrCodeId text primary key, qrCodeNo text, type integer, picUrl text, " + END);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the writable database, or null when it cannot be opened
     */
    public SQLiteDatabase getWriteDb() {
        try {
            return getWritableDatabase();
        } catch (Exception e) {
            // Any failure to open is printed and swallowed here, and the caller sees null instead
            // of an exception.
            e.printStackTrace();
            return null;
        }
    }

    public static void closeCursor(Cursor cursor) {
        DBHelper.closeCursor(cursor);
    }
}
