package com.priteza.engine.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the name and the columns of one table, added in order through addColumn; subclasses map
 * their items to rows.
 */
public abstract class XSQLiteTable<T> implements XDBTable<T> {

    private final String name;
    /**
     * Kept in step with definitions: the same index refers to the same column.
     */
    private final List<String> columns = new ArrayList<String>();
    private final List<String> definitions = new ArrayList<String>();

    protected XSQLiteTable(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String createTableString() {
        return "CREATE TABLE IF NOT EXISTS " + name + " (" + String.join(", ", definitions) + ")";
    }

    @Override
    public void addColumn(String name, XSQLiteDataType type, XSQLiteConstraint constraint) {
        columns.add(name);
        // trim drops the space that an empty constraint leaves at the end.
        definitions.add((name + " " + type + " " + constraint.getSql()).trim());
    }

    @Override
    public String[] getColumns() {
        // Returns a new array on each call, so callers cannot change the column list.
        return columns.toArray(new String[0]);
    }
}
