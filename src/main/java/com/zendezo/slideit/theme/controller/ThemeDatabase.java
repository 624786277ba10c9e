/*
 * Wraps the themes table of ThemeDatabaseHelper with one method per query or change. Every public
 * method opens the writable database, runs a single statement, then closes the helper and the
 * database again. An SQLException maps to a fixed error value: -1 for counts, ids and getMaxId,
 * false for deletes and updates, null for the list. No connection is kept between calls, so the
 * methods need no particular call order.
 */
package com.zendezo.slideit.theme.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zendezo.slideit.theme.dataobject.ExportSkinItem;

import java.util.ArrayList;
import java.util.List;

public final class ThemeDatabase {

    /**
     * Set by openDatabase at the start of each public call and closed by closeDatabase at its end.
     */
    private SQLiteDatabase database;
    private ThemeDatabaseHelper helper;

    private final Context context;

    public ThemeDatabase(Context context) {
        this.context = context;
        helper = new ThemeDatabaseHelper(this.context);
    }

    /**
     * An SQLException is passed on to the caller's own catch, so no statement runs on a database
     * that failed to open. No caller here reads the result.
     */
    private ThemeDatabase openDatabase() {
        try {
            database = helper.getWritableDatabase();
        } catch (SQLException e) {
            throw e;
        }
        return this;
    }

    /**
     * Closes the helper and the database it handed out. It does nothing if either is null and
     * ignores any error while closing.
     */
    private void closeDatabase() {
        try {
            if (helper == null || database == null) {
                return;
            }
            helper.close();
            database.close();
        } catch (Exception e) {
        }
    }

    /**
     * Counts rows whose skin name equals skinName but whose library name differs from libraryName.
     * As skinName is unique in the table, the result is 0 or 1. For example, with a row (libA,
     * skinX), asking for (skinX, libA) gives 0 and asking for (skinX, libB) gives 1.
     */
    public final int countBySkinAndLibrary(String skinName, String libraryName) {
        try {

            openDatabase();

            Cursor cursor = database.query(ThemeDatabaseHelper.TABLE_THEMES, null, ThemeDatabaseHelper.SKIN_NAME + " =? AND " + ThemeDatabaseHelper.LIBRARY_NAME + " !=? ", new String[] { skinName, libraryName }, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            cursor.close();

            closeDatabase();

            return count;

        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * Returns the new row id. SQLiteDatabase.insert returns -1 instead when the row breaks the
     * unique library or skin name, and an SQLException while opening also gives -1.
     */
    public final long insertTheme(ExportSkinItem item) {
        try {
            openDatabase();

            ContentValues values = new ContentValues();
            values.put(ThemeDatabaseHelper.LIBRARY_NAME, item.getLibraryName());
            values.put(ThemeDatabaseHelper.SKIN_NAME, item.getSkinName());
            values.put(ThemeDatabaseHelper.MD5, item.getMd5());
            values.put(ThemeDatabaseHelper.ZIP_FILE_NAME, item.getZipFileName());
            values.put(ThemeDatabaseHelper.PNG_FILE_NAME, item.getPngFileName());
            values.put(ThemeDatabaseHelper.HASH_CODE, item.getHashCode());

            long id = database.insert(ThemeDatabaseHelper.TABLE_THEMES, null, values);

            closeDatabase();

            return id;

        } catch (SQLException e) {
        }
        return -1L;
    }

    /**
     * Returns true when at least one row was removed, so an empty table gives false, the same as
     * an error.
     */
    public final boolean deleteAllThemes() {
        try {
            openDatabase();

            boolean result = database.delete(ThemeDatabaseHelper.TABLE_THEMES, null, null) > 0;

            closeDatabase();

            return result;

        } catch (SQLException e) {
        }
        return false;
    }

    /**
     * libraryName is unique, so at most one row is removed.
     */
    public final boolean deleteThemeByLibrary(String libraryName) {
        try {
            openDatabase();

            boolean result = database.delete(ThemeDatabaseHelper.TABLE_THEMES, ThemeDatabaseHelper.LIBRARY_NAME + " =? ", new String[] { libraryName }) > 0;

            closeDatabase();

            return result;

        } catch (SQLException e) {
        }
        return false;

    }

    /**
     * Matches on the unique library name, so the result is 0 or 1, or -1 on error.
     */
    public final int countByLibrary(String libraryName) {
        try {

            openDatabase();

            Cursor cursor = database.query(ThemeDatabaseHelper.TABLE_THEMES, null, ThemeDatabaseHelper.LIBRARY_NAME + " =? ", new String[] { libraryName }, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            cursor.close();

            closeDatabase();

            return count;

        } catch (SQLException e) {
            return -1;
        }

    }

    /**
     * Counts rows that carry both the given hash code and MD5, the pair ThemeInstaller computes
     * for a skin.
     */
    public final int countByHashAndMd5(String hashCode, String md5) {

        try {

            openDatabase();

            Cursor cursor = database.query(ThemeDatabaseHelper.TABLE_THEMES, null, ThemeDatabaseHelper.HASH_CODE + " =? AND " + ThemeDatabaseHelper.MD5 + " =? ", new String[] { hashCode, md5 }, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            cursor.close();

            closeDatabase();

            return count;

        } catch (SQLException e) {
            return -1;
        }

    }

    /**
     * Builds one ExportSkinItem per row from columns 1 to 6 by position, skipping _id at 0. The
     * column order set in onCreate is library, skin, MD5, hash code, zip name, PNG name, which is
     * the argument order ThemeInstaller uses, so reordering the table's columns shifts these
     * values. An empty table gives an empty list, not null.
     */
    public final List getAllThemes() {
        try {
            openDatabase();

            Cursor cursor = database.query(ThemeDatabaseHelper.TABLE_THEMES, null, null, null, null, null, null);

            List themes = new ArrayList();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    themes.add(new ExportSkinItem(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
                }
            }
            cursor.close();

            closeDatabase();

            return themes;

        } catch (SQLException e) {
            return null;
        }

    }

    /**
     * Finds the row by the item's library name and overwrites all six fields with the item's
     * values. It returns true when that row existed and false when no row has that library name.
     */
    public final boolean updateTheme(ExportSkinItem item) {

        try {

            openDatabase();

            ContentValues values = new ContentValues();
            values.put(ThemeDatabaseHelper.LIBRARY_NAME, item.getLibraryName());
            values.put(ThemeDatabaseHelper.SKIN_NAME, item.getSkinName());
            values.put(ThemeDatabaseHelper.MD5, item.getMd5());
            values.put(ThemeDatabaseHelper.HASH_CODE, item.getHashCode());
            values.put(ThemeDatabaseHelper.ZIP_FILE_NAME, item.getZipFileName());
            values.put(ThemeDatabaseHelper.PNG_FILE_NAME, item.getPngFileName());

            boolean result = database.update(ThemeDatabaseHelper.TABLE_THEMES, values, ThemeDatabaseHelper.LIBRARY_NAME + " =? ", new String[] { item.getLibraryName() }) > 0;

            closeDatabase();

            return result;

        } catch (SQLException e) {

        }
        return false;

    }

    /**
     * MAX returns one row even on an empty table, where its value is NULL, and the result is read
     * from column 0 of that row.
     */
    public final int getMaxId() {
        try {

            openDatabase();

            int maxId = 0;
            Cursor cursor = database.rawQuery("select MAX (" + ThemeDatabaseHelper.Id + ") from " + ThemeDatabaseHelper.TABLE_THEMES + ";", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                maxId = cursor.getInt(0);
                cursor.close();
            }

            closeDatabase();

            return maxId;

        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * skinName is unique, so the count is 0 or 1, or -1 on error.
     */
    public final int countBySkinName(String skinName) {
        try {
            openDatabase();

            Cursor cursor = database.query(ThemeDatabaseHelper.TABLE_THEMES, null, ThemeDatabaseHelper.SKIN_NAME + " =? ", new String[] { skinName }, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            cursor.close();

            closeDatabase();

            return count;

        } catch (SQLException e) {
            return -1;
        }
    }
}
