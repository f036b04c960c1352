package com.ixrivio.hm.cache;

import com.ixrivio.hm.ui.HomeActivity;

/**
 * State shared by the screens while the app runs: the page Home shows (HomeActivity.VIEW_*, the
 * home page until one is set) and the progress of the guided three tests.
 */
public class HeartWalkTestSharedData {

    /**
     * Static state lasts only as long as the process. The tests reset all three fields through
     * AppSupport.newPhone.
     */
    private static int homeViewType = HomeActivity.VIEW_HOME;
    private static boolean isTest3Times = false;
    /**
     * Counts the guided tests done so far. The heart-rate tests read it to pick which slot to
     * fill.
     */
    private static int testTimes = 0;

    public static int getHomeViewType() {
        return homeViewType;
    }

    public static void setHomeViewType(int viewType) {
        homeViewType = viewType;
    }

    public static boolean getIsTest3Times() {
        return isTest3Times;
    }

    public static void setIsTest3Times(boolean test3Times) {
        isTest3Times = test3Times;
    }

    public static int getTestTimes() {
        return testTimes;
    }

    public static void setTestTimes(int times) {
        testTimes = times;
    }
}
