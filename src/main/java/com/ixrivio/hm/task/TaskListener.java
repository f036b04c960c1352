/*
 * Callback fired once for each daily task completed by TaskManager.
 */
package com.ixrivio.hm.task;

import com.ixrivio.hm.model.TaskRecord;

public interface TaskListener {
    void onTaskFinished(TaskRecord taskRecord);
}
