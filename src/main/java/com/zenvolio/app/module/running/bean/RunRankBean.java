package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

/**
 * One ranking entry: idx, id, score, last update time and a RunRankRoleBean. None is set in this
 * class, so getRoleBean returns null unless the entry was filled from outside.
 */
public class RunRankBean implements Serializable {

    private int idx;
    private long id;
    private RunRankRoleBean roleBean;
    private double score;
    private long lastupdateTime;

    public long getId() {
        return id;
    }

    public int getIdx() {
        return idx;
    }

    public long getLastupdateTime() {
        return lastupdateTime;
    }

    public RunRankRoleBean getRoleBean() {
        return roleBean;
    }

    public double getScore() {
        return score;
    }
}
