package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

/**
 * 会员账户: the member's card number, validity (ms) and points, as VipActivity shows them.
 */
public class VipAccount implements Serializable {

    /**
     * Kept at 1 so accounts serialized earlier still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String code;// 会员卡号
    private long start_time;
    private long end_time;
    private long point;// 当前积分

    public String getCode() {
        return code;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public long getPoint() {
        return point;
    }
}
