package com.priteza.engine.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Describes a SQLite table for T: its name, its creation SQL, typed and constrained columns, and
 * the mapping from a Cursor row to T and from T to ContentValues.
 */
public interface XDBTable<T> {

    String getName();

    String createTableString();

    void addColumn(String name, XSQLiteDataType type, XSQLiteConstraint constraint);

    T getFilledInstance(Cursor cursor);

    ContentValues getContentValues(T t);

    String[] getColumns();
}
