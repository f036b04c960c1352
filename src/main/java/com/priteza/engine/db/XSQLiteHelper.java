package com.priteza.engine.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens one SQLite database; tables are created through createIfNotExist and their items are
 * saved and read through the table's mapping.
 */
public class XSQLiteHelper extends SQLiteOpenHelper {

    public XSQLiteHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * No schema is created here. Tables come from createIfNotExist, which must run before save or
     * query on that table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Does nothing on a version change. CREATE TABLE IF NOT EXISTS leaves an existing table as it
     * is, so changed columns are not applied.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createIfNotExist(XDBTable<?> table) {
        getWritableDatabase().execSQL(table.createTableString());
    }

    /**
     * Inserts the item's row; a row with the same primary key is replaced.
     */
    public <T> void save(XDBTable<T> table, T t) {
        // On a clash, CONFLICT_REPLACE deletes the old row and inserts the new one. Only a table
        // with a primary key can clash.
        getWritableDatabase().insertWithOnConflict(table.getName(), null, table.getContentValues(t),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The items of the rows that match the selection, whose values are passed as arguments.
     */
    public <T> List<T> query(XDBTable<T> table, String selection, String[] selectionArgs, String orderBy) {
        List<T> result = new ArrayList<T>();
        // A null selection matches every row, and a null orderBy leaves the order to SQLite.
        Cursor cursor = getReadableDatabase().query(table.getName(), table.getColumns(), selection,
                selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                result.add(table.getFilledInstance(cursor));
            }
        } finally {
            // Closed in finally so that a throwing getFilledInstance does not leak the cursor.
            cursor.close();
        }
        return result;
    }
}
