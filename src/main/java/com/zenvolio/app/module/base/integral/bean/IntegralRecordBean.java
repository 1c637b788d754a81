package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

/**
 * 积分记录: one change of the role's points (negative when spent) and when it happened (ms).
 */
public class IntegralRecordBean implements Serializable {

    /**
     * Kept at 1 so records serialized earlier still deserialize. Changing it makes them fail to
     * load.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private long coin_num;
    private long create_time;

    public String getTitle() {
        return title;
    }

    public long getCoin_num() {
        return coin_num;
    }

    public long getCreate_time() {
        return create_time;
    }
}
