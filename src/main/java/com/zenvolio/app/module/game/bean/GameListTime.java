/*
 * Serializable holder of three long values, regEndTime, regStartTime and startTime, each read
 * through a getter and none with a setter.
 */
package com.zenvolio.app.module.game.bean;

import java.io.Serializable;

public class GameListTime implements Serializable {

    private long regEndTime;
    private long regStartTime;
    private long startTime;

    public long getRegEndTime() {
        return regEndTime;
    }

    public long getRegStartTime() {
        return regStartTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
