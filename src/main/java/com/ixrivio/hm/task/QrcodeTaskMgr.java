/*
 * Handles a timed ZRF session driven by scanned content. isStartTask and isEndTask recognise the
 * two marker strings from TaskType, and finishTask closes the session. finishTask reads the
 * session's start time and task type from SystemAttrs, and turns the elapsed time and the given
 * walking figures into a scored TaskRecord saved through the TaskSource. It then opens ZRFResult
 * with those figures as intent extras.
 */
package com.ixrivio.hm.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ixrivio.hm.cache.TaskSource;
import com.ixrivio.hm.model.TaskRecord;
import com.ixrivio.hm.model.ZRFExtra;
import com.ixrivio.hm.system.SystemAttrs;
import com.ixrivio.hm.ui.task.ZRFResult;
import com.ixrivio.hm.utils.ExtraUtil;

public class QrcodeTaskMgr {
    public static final String TAG = "QrcodeTaskMgr";

    private Context context;
    private TaskSource taskSource;

    public QrcodeTaskMgr(Context context, TaskSource taskSource) {
        this.context = context;
        this.taskSource = taskSource;
    }

    public boolean isStartTask(String content) {
        // True only for an exact, case-sensitive match with TaskType.ZRF_START; null gives false.
        if (content != null && TaskType.ZRF_START.equals(content)) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isEndTask(String content) {
        if (content != null && TaskType.ZRF_END.equals(content)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps a ZRF task type to its points: relax 5, fat burn 10, exercise 20. Any other value,
     * including the daily task codes, matches no case and scores 0.
     */
    public int getTaskScore(int taskType) {
        int score = 0;
        switch (taskType) {
            // 五分
            case TaskType.ZRF_RELAX:
                score = 5;
                break;
            // 十分
            case TaskType.ZRF_FAT_BURN:
                score = 10;
                break;

            // 二十分
            case TaskType.ZRF_EXERCISE:
                score = 20;
                break;
        }

        return score;
    }


    /**
     * 完成任务
     */
    public void finishTask(float distance, int stepCount, int stepFreq, float speed, int destStepFreq,  float calories, int heartRate) {

        long startTime = SystemAttrs.getZrfStartTime(context);
        // A stored start time of 0 means no session is running, so nothing is saved or shown.
        if (startTime == 0) {
            Toast.makeText(context, "走如风任务还没开始！", Toast.LENGTH_SHORT).show();
            return;
        }
        int taskType = SystemAttrs.getZrfTaskType(context);
        long endTime = System.currentTimeMillis();
        // Milliseconds; a start of 1,000,000 and an end of 1,600,000 give 600,000, which is ten
        // minutes.
        long duration = endTime - startTime;
        int score = getTaskScore(taskType);
        // heartRate goes only into the saved record's extra, while stepCount and speed go only to
        // the result screen.
        taskSource.saveTask(new TaskRecord(taskType, score,
                ExtraUtil.zrf(new ZRFExtra(distance, calories, stepFreq, destStepFreq, duration, heartRate)), endTime));

        // 把任务数据显示出来
        Intent intent = new Intent(context, ZRFResult.class);
        // "time" carries the same millisecond duration that was saved in the record.
        intent.putExtra("time", duration);

        Log.i(TAG, "保存intent:目标距离：" + distance);
        intent.putExtra("distance", distance);
        intent.putExtra("stepCount", stepCount);
        intent.putExtra("stepFreq", stepFreq);
        intent.putExtra("speed", speed);
        Log.i(TAG, "保存intent:目标步频：" + destStepFreq);
        intent.putExtra("destStepFreq", destStepFreq);
        intent.putExtra("calories", calories);

        context.startActivity(intent);


    }
}
