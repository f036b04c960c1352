/*
 * Keeps the current day's score in a single my_info row per date, read and grown through the
 * shared helper.
 */
package com.ixrivio.hm.cache;

import com.ixrivio.hm.db.MyInfoTable;
import com.priteza.engine.cache.XDataSource;
import com.priteza.engine.db.XSQLiteHelper;

import java.util.List;

/**
 * The user's daily score, kept in the my_info table.
 */
public class MyInfoSource implements XDataSource {

    private final XSQLiteHelper helper;
    private final MyInfoTable table = new MyInfoTable();

    public MyInfoSource(XSQLiteHelper helper) {
        this.helper = helper;
    }

    @Override
    public String getSourceName() {
        return "myInfo";
    }

    /**
     * 0 until a score is added today.
     */
    public int getTodayScore() {
        // The day column is the primary key, so this query returns at most one score.
        List<Integer> scores = helper.query(table, MyInfoTable.DAY + " = ?", new String[]{MyInfoTable.today()}, null);
        return scores.isEmpty() ? 0 : scores.get(0);
    }

    public synchronized void addTodayScore(int score) {
        // Saving replaces today's row because the day key is the same, so adds accumulate: 3 then
        // 4 gives 7.
        helper.save(table, getTodayScore() + score);
    }
}
