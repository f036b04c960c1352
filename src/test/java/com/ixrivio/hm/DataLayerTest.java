/*
 * Checks the two data sources against the real SQLite tables: today's task list is bounded by the
 * day, and today's score accumulates.
 */
package com.ixrivio.hm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixrivio.hm.cache.DataRepo;
import com.ixrivio.hm.cache.MyInfoSource;
import com.ixrivio.hm.cache.TaskSource;
import com.ixrivio.hm.model.TaskRecord;
import com.ixrivio.hm.system.Initiator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void init() {
        Context context = RuntimeEnvironment.getApplication();
        // Runs before each test; the tests then fetch their sources from DataRepo by name.
        Initiator.init(context);
    }

    @Test
    public void onlyTodaysRecordsAreListed() {
        TaskSource tasks = (TaskSource) DataRepo.getSource("task");
        long now = System.currentTimeMillis();
        // Two days back is always before today's midnight, whatever the time of day, so this
        // record must be left out.
        tasks.saveTask(new TaskRecord(10001, 10, null, now - 2 * 24 * 3600 * 1000L));
        tasks.saveTask(new TaskRecord(10002, 20, null, now));
        tasks.saveTask(new TaskRecord(20001, 5, "{\"heartRate\":70,\"state\":0}", now));

        List<TaskRecord> today = tasks.getTodayCompletedTasks();
        // Only the two records stamped now remain, and their type, score, extra and complete time
        // survive the round trip through the table.
        assertEquals(2, today.size());
        assertEquals(10002, today.get(0).getType());
        assertEquals(20, today.get(0).getScore());
        assertEquals("{\"heartRate\":70,\"state\":0}", today.get(1).getExtra());
        assertEquals(now, today.get(1).getCompleteTime());
    }

    @Test
    public void todaysScoreAddsUp() {
        MyInfoSource myInfo = (MyInfoSource) DataRepo.getSource("myInfo");
        // No row exists for today at first, so the score reads 0.
        assertEquals(0, myInfo.getTodayScore());
        myInfo.addTodayScore(3);
        myInfo.addTodayScore(4);
        assertEquals(7, myInfo.getTodayScore());
    }
}
