/*
 * Holds one club mute record as mutable fields: the role and club it applies to, a start time and
 * a period, and two flags for single and whole-club muting. Constructors cover the empty case, the
 * Long id alone, and every field; id is the only boxed, and so nullable, field. The start time and
 * period are stored separately, and no method here combines them into an end time.
 */
package com.zenvolio.core.database.bean;

/**
 * 会馆禁言信息数据库
 */
public class ClubForbidden {

    /** 数据库标识 */
    private Long id;
    /** 当前自己的角色id */
    private long myRoleId;
    /** 俱乐部id */
    private long clubId;
    /** 禁言时长 */
    private long forbiddenPeriod;
    /** 禁言开始时间 */
    private long forbiddenStartTime;
    /** 是否单独禁言 */
    private boolean isSingleForbidden;
    /** 全部禁言 */
    private boolean isAllForbidden;

    public ClubForbidden() {
    }

    /**
     * Sets only id; the flags default to false and the numbers to 0.
     */
    public ClubForbidden(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order; the two boolean flags come last, single before all.
     */
    public ClubForbidden(Long id, long myRoleId, long clubId,
            long forbiddenPeriod, long forbiddenStartTime,
            boolean isSingleForbidden, boolean isAllForbidden) {
        this.id = id;
        this.myRoleId = myRoleId;
        this.clubId = clubId;
        this.forbiddenPeriod = forbiddenPeriod;
        this.forbiddenStartTime = forbiddenStartTime;
        this.isSingleForbidden = isSingleForbidden;
        this.isAllForbidden = isAllForbidden;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMyRoleId() {
        return myRoleId;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public long getForbiddenPeriod() {
        return forbiddenPeriod;
    }

    public void setForbiddenPeriod(long forbiddenPeriod) {
        this.forbiddenPeriod = forbiddenPeriod;
    }

    public long getForbiddenStartTime() {
        return forbiddenStartTime;
    }

    public void setForbiddenStartTime(long forbiddenStartTime) {
        this.forbiddenStartTime = forbiddenStartTime;
    }

    /**
     * Named getIsSingleForbidden, keeping the field's "is" prefix, not the JavaBean
     * isSingleForbidden form.
     */
    public boolean getIsSingleForbidden() {
        return isSingleForbidden;
    }

    public void setIsSingleForbidden(boolean isSingleForbidden) {
        this.isSingleForbidden = isSingleForbidden;
    }

    public boolean getIsAllForbidden() {
        return isAllForbidden;
    }

    public void setIsAllForbidden(boolean isAllForbidden) {
        this.isAllForbidden = isAllForbidden;
    }
}
