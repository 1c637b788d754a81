/*
 * start sets mThreadStatus to 1 and starts mThread, and stop only sets mThreadStatus to 2.
 */
package com.zenvolio.app.module.aliplayer;

public class PlayerControl {

    public interface ControllerListener{

    }

    private Thread mThread;

    private int mThreadStatus;

    public void start(){
        mThreadStatus = 1;
        mThread.start();
    }

    public void stop(){
        mThreadStatus = 2;
    }
}
