package com.ixrivio.hm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.priteza.engine.db.XSQLiteConstraint;
import com.priteza.engine.db.XSQLiteDataType;
import com.priteza.engine.db.XSQLiteTable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row per day holding that day's score; an item is the score of the day it is saved on.
 */
public class MyInfoTable extends XSQLiteTable<Integer> {

    public static final String DAY = "day";
    public static final String SCORE = "score";

    public MyInfoTable() {
        super("my_info");
        // With the day as primary key there is one row per day, and a save with CONFLICT_REPLACE
        // overwrites that row.
        addColumn(DAY, XSQLiteDataType.TEXT, XSQLiteConstraint.PRIMARY_KEY);
        addColumn(SCORE, XSQLiteDataType.INTEGER, XSQLiteConstraint.NONE);
    }

    /**
     * The key of today's row, e.g. "2026-03-03".
     */
    public static String today() {
        // Uses the default time zone. A new formatter is built on each call because
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    public Integer getFilledInstance(Cursor cursor) {
        // Only the score is read; the day is not part of the item.
        return cursor.getInt(cursor.getColumnIndexOrThrow(SCORE));
    }

    @Override
    public ContentValues getContentValues(Integer score) {
        ContentValues values = new ContentValues();
        // The day is stamped at save time, not taken from the item, so a score saved after
        // midnight goes to the new day's row.
        values.put(DAY, today());
        values.put(SCORE, score);
        return values;
    }
}
