/*
 * Serializable record of one rescue: the person's details, ename and ephone, location strings,
 * ids, several time fields and status values. Only status and memberStatus have setters, so they
 * are the values other code updates on an instance.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

public class RescueDetail implements Serializable {

    private String name;
    private int sex;
    private String phone;
    private String idCode;
    private int age;
    private String ename;
    private String ephone;
    private boolean leader;
    /**
     * lnglat and loc are kept as plain strings; no parsing or format check happens here.
     */
    private String lnglat;
    private long senderRid;
    private long centerRid;
    /**
     * status and memberStatus are separate int codes, with statusName as text; setStatus changes
     * neither statusName nor memberStatus.
     */
    private int status;
    private long id;
    private String loc;
    private long createTime;
    private int rescueNum;
    private String image;
    private String statusName;
    private int memberStatus;
    private String desc;
    private String remark;
    private String ext;
    /**
     * The time fields are independent longs; nothing here checks their order or unit.
     */
    private long confirmTime;
    private long groupTime;
    private long arriveTime;
    private long finishTime;
    private String tools;

    public int getAge() {
        return age;
    }

    public long getArriveTime() {
        return arriveTime;
    }

    public long getCenterRid() {
        return centerRid;
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getEname() {
        return ename;
    }

    public String getEphone() {
        return ephone;
    }

    public String getExt() {
        return ext;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public long getGroupTime() {
        return groupTime;
    }

    public long getId() {
        return id;
    }

    public String getIdCode() {
        return idCode;
    }

    public String getImage() {
        return image;
    }

    public String getLnglat() {
        return lnglat;
    }

    public String getLoc() {
        return loc;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public int getRescueNum() {
        return rescueNum;
    }

    public long getSenderRid() {
        return senderRid;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTools() {
        return tools;
    }

    public boolean isLeader() {
        return leader;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
