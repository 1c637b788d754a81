/*
 * One callback that takes an integer event and returns an integer.
 */
package com.zenvolio.app.module.aliplayer;

public interface StatusListener {

    int notifyStatus(int event);

}
