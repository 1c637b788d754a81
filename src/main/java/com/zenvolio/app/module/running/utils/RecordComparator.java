/*
 * Orders track records by start time, newest first; equal start times compare as 0, so a stable
 * sort keeps their relative order.
 */
package com.zenvolio.app.module.running.utils;

import com.zenvolio.app.module.running.bean.TrackRecordBean;

import java.util.Comparator;

public class RecordComparator implements Comparator<TrackRecordBean> {
    @Override
    public int compare(TrackRecordBean o1, TrackRecordBean o2) {
        if (o1.getStartTime() > o2.getStartTime())
            return -1;
        else if (o1.getStartTime() < o2.getStartTime())
            return 1;
        else return 0;
    }
}
