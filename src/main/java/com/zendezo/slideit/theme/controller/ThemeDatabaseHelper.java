/*
 * Opens themeList.db and defines the themes table and the column names ThemeDatabase uses in all
 * its queries. Rows are keyed on an autoincrement _id, and each libraryName and each skinName may
 * appear only once.
 */
package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class ThemeDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "themeList.db";
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_THEMES = "themes";
    static final String Id = "_id";
    static final String LIBRARY_NAME = "libraryName";
    static final String SKIN_NAME = "skinName";
    static final String MD5 = "MD5";
    static final String HASH_CODE = "hashCode";
    static final String ZIP_FILE_NAME = "zipFileName";
    static final String PNG_FILE_NAME = "pngFileName";

    ThemeDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * A create error is swallowed and leaves no table, so later queries throw and ThemeDatabase
     * returns its error values.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuilder sql;
            sql = new StringBuilder();
            sql.append("create table ");
            sql.append(TABLE_THEMES);
            sql.append(" ( ");
            sql.append(Id);
            sql.append(" integer primary key autoincrement, ");
            sql.append(LIBRARY_NAME);
            sql.append(" text unique, ");
            sql.append(SKIN_NAME);
            sql.append(" text unique,");
            sql.append(MD5);
            sql.append(" text,");
            sql.append(HASH_CODE);
            sql.append(" text,");
            sql.append(ZIP_FILE_NAME);
            sql.append(" text,");
            sql.append(PNG_FILE_NAME);
            sql.append(" text);");
            db.execSQL(sql.toString());
        } catch (SQLException e) {
        }
    }

    /**
     * A version increase drops the table with every stored row before creating it again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_THEMES);
        onCreate(db);
    }
}
