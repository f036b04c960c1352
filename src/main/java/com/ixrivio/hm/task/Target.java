/*
 * Immutable holder for four display strings (title, detail, target and reward) that are set once
 * in the constructor and exposed through getters.
 */
package com.ixrivio.hm.task;

public class Target {
    private String title;
    private String detail;
    private String target;

    private String reward;

    public Target(String title, String detail, String target, String reward) {
        this.title = title;
        this.detail = detail;
        this.target = target;
        this.reward = reward;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getTarget() {
        return target;
    }

    public String getReward() {
        return reward;
    }
}
