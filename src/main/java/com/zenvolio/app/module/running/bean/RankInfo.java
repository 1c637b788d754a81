/*
 * Pairs a list of RankBean rows with one int, myRake; setRakeList keeps the caller's list
 * reference, so later changes to that list show through getRakeList.
 */
package com.zenvolio.app.module.running.bean;

import java.util.List;

public class RankInfo {

    private List<RankBean> rakeList;

    private int myRake;

    public List<RankBean> getRakeList() {
        return rakeList;
    }

    public void setRakeList(List<RankBean> rakeList) {
        this.rakeList = rakeList;
    }

    public int getMyRake() {
        return myRake;
    }

    public void setMyRake(int myRake) {
        this.myRake = myRake;
    }


}
