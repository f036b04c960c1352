/*
 * Stores completed tasks through the helper and lets listeners react to each one right after it is
 * written; queries return the records of the current calendar day in complete-time order.
 * Listeners sit in a copy-on-write list, so they can be added or removed while a save on another
 * thread is notifying them.
 */
package com.ixrivio.hm.cache;

import android.content.Context;

import com.ixrivio.hm.db.TaskRecordTable;
import com.ixrivio.hm.model.TaskRecord;
import com.ixrivio.hm.task.TaskListener;
import com.priteza.engine.cache.XDataSource;
import com.priteza.engine.db.XSQLiteHelper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Completed tasks, kept in the task_record table. Every saved task is passed on to the listeners;
 * tasks may be saved from other threads, such as a timer's.
 */
public class TaskSource implements XDataSource {

    private final XSQLiteHelper helper;
    private final TaskRecordTable table = new TaskRecordTable();
    private final List<TaskListener> listeners = new CopyOnWriteArrayList<TaskListener>();

    public TaskSource(Context context, XSQLiteHelper helper) {
        this.helper = helper;
    }

    @Override
    public String getSourceName() {
        return "task";
    }

    public void saveTask(TaskRecord taskRecord) {
        // The row is written before listeners run, so a listener that queries today's tasks
        // already sees the new record; listeners are called on the saving thread.
        helper.save(table, taskRecord);
        for (TaskListener listener : listeners) {
            listener.onTaskFinished(taskRecord);
        }
    }

    /**
     * Tasks completed since today's midnight, oldest first.
     */
    public List<TaskRecord> getTodayCompletedTasks() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long start = today.getTimeInMillis();
        // At 15:30 the range runs from today 00:00:00.000 up to, but not including, tomorrow's
        // midnight; adding a day rolls over month and year ends.
        today.add(Calendar.DAY_OF_MONTH, 1);
        return helper.query(table, TaskRecordTable.COMPLETE_TIME + " >= ? AND " + TaskRecordTable.COMPLETE_TIME + " < ?",
                new String[]{String.valueOf(start), String.valueOf(today.getTimeInMillis())},
                TaskRecordTable.COMPLETE_TIME);
    }

    public void addListener(TaskListener listener) {
        // A listener already in the list is not added twice, so it is never notified twice for one
        // task.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }
}
