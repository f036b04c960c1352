/*
 * Maps a TaskRecord to a task_record row and back, column by column; no primary key is declared,
 * so each save adds a new row rather than replacing one.
 */
package com.ixrivio.hm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrivio.hm.model.TaskRecord;
import com.priteza.engine.db.XSQLiteConstraint;
import com.priteza.engine.db.XSQLiteDataType;
import com.priteza.engine.db.XSQLiteTable;

/**
 * One row per completed task.
 */
public class TaskRecordTable extends XSQLiteTable<TaskRecord> {

    public static final String TYPE = "type";
    public static final String SCORE = "score";
    public static final String EXTRA = "extra";
    public static final String COMPLETE_TIME = "complete_time";

    public TaskRecordTable() {
        super("task_record");
        addColumn(TYPE, XSQLiteDataType.INTEGER, XSQLiteConstraint.NONE);
        addColumn(SCORE, XSQLiteDataType.INTEGER, XSQLiteConstraint.NONE);
        addColumn(EXTRA, XSQLiteDataType.TEXT, XSQLiteConstraint.NONE);
        // complete_time holds milliseconds since the epoch as INTEGER, which is what the day-range
        // comparison in TaskSource works on.
        addColumn(COMPLETE_TIME, XSQLiteDataType.INTEGER, XSQLiteConstraint.NONE);
    }

    @Override
    public TaskRecord getFilledInstance(Cursor cursor) {
        // Columns are looked up by name, so the mapping does not depend on the order they were
        // added in.
        return new TaskRecord(cursor.getInt(cursor.getColumnIndexOrThrow(TYPE)),
                cursor.getInt(cursor.getColumnIndexOrThrow(SCORE)),
                cursor.getString(cursor.getColumnIndexOrThrow(EXTRA)),
                cursor.getLong(cursor.getColumnIndexOrThrow(COMPLETE_TIME)));
    }

    @Override
    public ContentValues getContentValues(TaskRecord taskRecord) {
        ContentValues values = new ContentValues();
        values.put(TYPE, taskRecord.getType());
        values.put(SCORE, taskRecord.getScore());
        // A null extra is stored as NULL and comes back as null from getString.
        values.put(EXTRA, taskRecord.getExtra());
        values.put(COMPLETE_TIME, taskRecord.getCompleteTime());
        return values;
    }
}
