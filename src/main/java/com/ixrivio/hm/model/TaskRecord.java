package com.ixrivio.hm.model;

/**
 * One completed task: its type code (see task.TaskType), the score it earned, an optional JSON
 * extra (see utils.ExtraUtil) and the time it was completed.
 */
public class TaskRecord {
    private int type;
    private int score;
    /**
     * May be null. The row then holds SQL NULL, and Home shows such a heart-rate row as rate 0.
     */
    private String extra;
    /**
     * Milliseconds since the epoch. TaskSource counts the task as today's when this falls between
     * two local midnights.
     */
    private long completeTime;

    public TaskRecord(int type, int score, String extra, long completeTime) {
        this.type = type;
        this.score = score;
        this.extra = extra;
        this.completeTime = completeTime;
    }

    public int getType() {
        return type;
    }

    public int getScore() {
        return score;
    }

    public String getExtra() {
        return extra;
    }

    public long getCompleteTime() {
        return completeTime;
    }
}
