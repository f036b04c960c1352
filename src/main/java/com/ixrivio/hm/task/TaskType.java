/*
 * Integer codes for the daily walking, heart-rate and ZRF task types, plus the two strings that
 * QrcodeTaskMgr matches to mark a ZRF session's start and end.
 */
package com.ixrivio.hm.task;

public class TaskType {


    // 日常任务
    public static final int DAILY_WALK_RELAX = 10001;
    public static final int DAILY_WALK_FAT_BURN = 10002;
    public static final int DAILY_WALK_EXERCISE = 10003;

    // 心率测量
    public static final int HEART_RATE = 20001;

    // 走如风任务
    public static final String ZRF_START = "100000001";
    public static final String ZRF_END = "100000002";

    public static final int ZRF_RELAX = 90001;
    public static final int ZRF_FAT_BURN = 90002;
    public static final int ZRF_EXERCISE = 90003;

    /**
     * True only for the three ZRF task codes.
     */
    public static boolean isZrf(int taskType) {
        return taskType == ZRF_RELAX || taskType == ZRF_FAT_BURN || taskType == ZRF_EXERCISE;
    }
}
