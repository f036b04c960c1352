package com.priteza.engine.db;

/**
 * The column constraints a table may declare through addColumn.
 */
public enum XSQLiteConstraint {
    /**
     * NONE is empty, so a column without a constraint gets a definition with no trailing keyword.
     */
    NONE(""), PRIMARY_KEY("PRIMARY KEY");

    private final String sql;

    XSQLiteConstraint(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
