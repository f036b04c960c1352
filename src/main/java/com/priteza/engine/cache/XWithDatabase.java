package com.priteza.engine.cache;

import com.priteza.engine.db.XDBTable;
import com.priteza.engine.db.XSQLiteHelper;

/**
 * Links a cache of T to an XDBTable and an XSQLiteHelper, with load and save operations.
 */
public interface XWithDatabase<T> {

    XDBTable<T> getDatabaseTable();

    XSQLiteHelper getDatabaseHelper();

    void loadFromDatabase();

    void saveToDatabase();
}
