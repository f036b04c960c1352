/*
 * Turns step-frequency readings into timed daily walking tasks. Each stepFreqChanged call checks
 * the previous and the new frequency against three ascending levels, and moves the running timer
 * between the relax, fat-burn and build bands. Start times and banked totals live in SystemAttrs,
 * so they persist across calls and instances, but the previous frequency lives only in this
 * object. Once a band's total passes one minute, a TaskRecord is saved, today's score grows, every
 * registered TaskListener is told and the total is reset.
 */
package com.ixrivio.hm.task;

import android.content.Context;
import android.util.Log;

import com.ixrivio.hm.cache.DataRepo;
import com.ixrivio.hm.cache.MyInfoSource;
import com.ixrivio.hm.cache.TaskSource;
import com.ixrivio.hm.model.TaskRecord;
import com.ixrivio.hm.pedometer.PedoListener;
import com.ixrivio.hm.system.SystemAttrs;

import java.util.ArrayList;

public class TaskManager implements PedoListener {

    private static final String TAG = "Step";
    private Context context;

    private TaskSource taskSource;

    private MyInfoSource myInfoSource;

    /**
     * Frequency from the previous call. It starts at 0, so the first reading of a new instance
     * counts as a rise from zero past every level at or below it.
     */
    private int lastPaceFreq = 0;

    private final ArrayList<TaskListener> listeners = new ArrayList<>();

    /**
     * Levels in ascending order. Their values are copied into freqLevels when the instance is
     * made, so changing these fields later does not move the levels.
     */
    private int buildFreq = 200;
    private int fatBurnFreq = 100;
    private int relaxFreq = 60;

    // 步频等级
    private int []freqLevels = new int[]{relaxFreq, fatBurnFreq, buildFreq};

    public TaskManager(Context context) {

        this.context = context;
        // Sources are fetched by key from DataRepo and cast, so an object of another type under
        // that key makes the constructor throw ClassCastException.
        taskSource = (TaskSource) DataRepo.getSource("task");
        myInfoSource = (MyInfoSource) DataRepo.getSource("myInfo");
    }

    public void addlistener(TaskListener listener) {

        // A listener that is already present, as judged by equals, is not added again, so it hears
        // each finished task once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskListener listener) {

        listeners.remove(listener);
    }

    /**
     * @return 1:高于该等级；-1低于该等级；0没有高于或低于该等级
     */
    private int passLevel(int freqLevel, int from, int to) {
        // Reports whether moving from 'from' to 'to' reaches or passes the level. With level 100,
        // 80→120 gives 1, 120→80 gives -1 and 50→70 gives 0. Ends equal to the level count as
        // reaching it, and when from, to and the level are all equal the upward test wins, giving
        // 1.
        if (to >= freqLevel && freqLevel >= from) {
            return 1;
        } else if (to <= freqLevel && freqLevel <= from) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Only step frequency drives the task timers; the step count, distance, speed and calories
     * events are ignored.
     */
    @Override
    public void stepCountChanged(int totalStepCount) {

    }

    @Override
    public void stepFreqChanged(int stepFreq) {

        long now = System.currentTimeMillis();

        // 是否跨越各步频等级
        int relaxFlag = passLevel(freqLevels[0], lastPaceFreq, stepFreq);
        int fatFlag = passLevel(freqLevels[1], lastPaceFreq, stepFreq);
        int buildFlag = passLevel(freqLevels[2], lastPaceFreq, stepFreq);

        // 读取缓存中数据
        long relaxStartTime = SystemAttrs.getRelaxStartTime(context);
        // A start time of 0 means that band is not being timed; a nonzero value is the moment its
        // current span began.
        long relaxTotalTime = SystemAttrs.getRelaxTotalTime(context);
        long fatBurnStartTime = SystemAttrs.getFatBurnStartTime(context);
        long fatBurnTotalTime = SystemAttrs.getFatBurnTotalTime(context);
        long buildStartTime = SystemAttrs.getBuildStartTime(context);
        long buildTotalTime = SystemAttrs.getBuildTotalTime(context);

        // 根据步频变化更新各任务计时
        // A jump across several levels is handled by the branch of the highest level crossed on
        // the way up, or of the lowest one crossed on the way down.
        if (relaxFlag == 1 && fatFlag != 1) {
            // Only the relax level was reached going up (e.g. 40→80), so relax timing starts
            // unless it is already running, and the other timers are left as they are.
            if (relaxStartTime == 0) {
                // 放松
                relaxStartTime = System.currentTimeMillis();
                SystemAttrs.setRelaxStartTime(context, relaxStartTime);
            }
        } else if (fatFlag == 1 && buildFlag != 1) {
            // Fat burn reached but not build, e.g. 0→150 where relaxFlag and fatFlag are both 1.
            // Relax time so far is banked into its total and its start is cleared, then fat-burn
            // timing starts.
            if (relaxStartTime != 0) {
                relaxTotalTime += (now - relaxStartTime);
                SystemAttrs.setRelaxTotalTime(context, relaxTotalTime);
                SystemAttrs.setRelaxStartTime(context, 0);
            }

            if (fatBurnStartTime == 0) {
                // 燃烧
                fatBurnStartTime = System.currentTimeMillis();
                SystemAttrs.setFatBurnStartTime(context, fatBurnStartTime);

            }

        } else if (buildFlag == 1) {
            // Reaching the build level going up closes both lower bands, banking each running
            // span, and starts build timing.
            if (relaxStartTime != 0) {
                relaxTotalTime += (now - relaxStartTime);
                SystemAttrs.setRelaxTotalTime(context, relaxTotalTime);
                SystemAttrs.setRelaxStartTime(context, 0);
            }

            if (fatBurnStartTime != 0) {
                fatBurnTotalTime += (now - fatBurnStartTime);
                SystemAttrs.setFatBurnTotalTime(context, fatBurnTotalTime);
                SystemAttrs.setFatBurnStartTime(context, 0);
            }

            if (buildStartTime == 0) {
                // 强身
                buildStartTime = System.currentTimeMillis();
                SystemAttrs.setBuildStartTime(context, buildStartTime);
            }
        } else if (buildFlag == -1 && fatFlag != -1) {
            // Dropping into the fat-burn band stops build timing and times fat burn again.
            if (buildStartTime != 0) {
                buildTotalTime += (now - buildStartTime);
                SystemAttrs.setBuildTotalTime(context, buildTotalTime);
                SystemAttrs.setBuildStartTime(context, 0);
            }
            if (fatBurnStartTime == 0) {
                fatBurnStartTime = now;
                SystemAttrs.setFatBurnStartTime(context, fatBurnStartTime);
            }
        } else if (fatFlag == -1 && relaxFlag != -1) {
            // Falling below fat burn but not below relax, e.g. 150→80: any build or fat-burn span
            // is banked and relax timing starts.
            if (buildStartTime != 0) {
                buildTotalTime += (now - buildStartTime);
                SystemAttrs.setBuildTotalTime(context, buildTotalTime);
                SystemAttrs.setBuildStartTime(context, 0);
            }


            if (fatBurnStartTime != 0) {
                fatBurnTotalTime += (now - fatBurnStartTime);
                SystemAttrs.setFatBurnTotalTime(context, fatBurnTotalTime);
                SystemAttrs.setFatBurnStartTime(context, 0);
            }

            if (relaxStartTime == 0) {
                relaxStartTime = now;
                SystemAttrs.setRelaxStartTime(context, relaxStartTime);
            }
        } else if (relaxFlag == -1) {
            // Falling below relax, e.g. 80→30: every running span is banked and none restarts, so
            // no band is timed until the frequency rises again.
            if (buildStartTime != 0) {
                buildTotalTime += (now - buildStartTime);
                SystemAttrs.setBuildTotalTime(context, buildTotalTime);
                SystemAttrs.setBuildStartTime(context, 0);
            }


            if (fatBurnStartTime != 0) {
                fatBurnTotalTime += (now - fatBurnStartTime);
                SystemAttrs.setFatBurnTotalTime(context, fatBurnTotalTime);
                SystemAttrs.setFatBurnStartTime(context, 0);
            }


            if (relaxStartTime != 0) {
                relaxTotalTime += (now - relaxStartTime);
                SystemAttrs.setRelaxTotalTime(context, relaxTotalTime);
                SystemAttrs.setRelaxStartTime(context, 0);
            }
        }


        // When no level was crossed, e.g. 70→90, no branch ran and the stored times are logged
        // unchanged.
        Log.i(TAG, "RelaxStartTime:" + relaxStartTime + ", RelaxTotalTime:" + relaxTotalTime + ", FatStartTime:" + fatBurnStartTime
        + ", FatTotalTime:" + fatBurnTotalTime + ", BuildStatTime:" + buildStartTime + ", BuildTotalTime:" + buildTotalTime);




        // 判断任务是否完成
        if (relaxTotalTime > 1 * 60 * 1000) {
            // 放松任务
            TaskRecord tr = new TaskRecord(TaskType.DAILY_WALK_RELAX, 10, null, now);
            // More than 60,000 ms banked in relax saves a record worth a fixed 10 points. Today's
            // score separately grows by whole minutes of the total, so 150,000 ms adds 2. The
            // stored total is reset, while a running start time is left alone, so an open span
            // keeps counting.
            taskSource.saveTask(tr);

            // 重置正在做放松任务的时间
            SystemAttrs.setRelaxTotalTime(context, 0);

            Log.i(TAG, "Complete relax task.");

            // 添加积分
            myInfoSource.addTodayScore((int) (relaxTotalTime / 60000));

            // Listeners are called in registration order, synchronously on the thread that
            // delivered the reading.
            for (TaskListener listener : listeners) {
                listener.onTaskFinished(tr);
            }
        }


        if (fatBurnTotalTime > 1 * 60 * 1000) {
            // 燃烧脂肪任务
            TaskRecord tr = new TaskRecord(TaskType.DAILY_WALK_FAT_BURN, 20, null, now);
            // Fat burn follows the same rule with a 20-point record and two points per whole
            // minute: 150,000 ms adds 150000/60000*2 = 4.
            taskSource.saveTask(tr);

            // 重置正在做燃烧脂肪任务的时间
            SystemAttrs.setFatBurnTotalTime(context, 0);

            Log.i(TAG, "Complete fatBurn task.");

            // 添加积分
            myInfoSource.addTodayScore((int) (fatBurnTotalTime / 60000 * 2));

            for (TaskListener listener : listeners) {
                listener.onTaskFinished(tr);
            }
        }


        if (buildTotalTime > 1 * 60 * 1000) {
            // 强身任务
            TaskRecord tr = new TaskRecord(TaskType.DAILY_WALK_EXERCISE, 30, null, now);
            // Build uses a 30-point record and three points per whole minute: 90,000 ms adds 1*3 =
            // 3.
            taskSource.saveTask(tr);

            // 重置正在做强身任务的时间
            SystemAttrs.setBuildTotalTime(context, 0);

            Log.i(TAG, "Complete build task.");

            // 添加积分
            myInfoSource.addTodayScore((int) (buildTotalTime / 60000 * 3));

            for (TaskListener listener : listeners) {
                listener.onTaskFinished(tr);
            }
        }

        // 最后设置
        lastPaceFreq = stepFreq;
    }

    @Override
    public void distanceChanged(float totalDistance) {

    }

    @Override
    public void speedChanged(float speed) {

    }

    @Override
    public void caloriesChanged(float totalCalories) {

    }

    private class TaskState {
        public int state;
        public long startTime;
        public long endTime;

        public TaskState(int state, long startTime, long endTime) {
            this.state = state;
            this.startTime = startTime;
            this.endTime = endTime;
        }


    }
}
