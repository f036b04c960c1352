package com.priteza.engine.db;

/**
 * Column types that can be given when adding columns to an XDBTable.
 */
public enum XSQLiteDataType {
    NULL, INTEGER, REAL, TEXT, LONG, BLOB;
}
