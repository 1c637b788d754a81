/*
 * Serializable contact record that callers build field by field through its setters and pass
 * between components as one object.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class ActivityContact implements Serializable {

    /**
     * A new instance has id 0, sex 0 and null strings until the setters run.
     */
    private long id;
    private String nickName;
    private String mobile;
    /**
     * Sex is kept as an int code; its values come from callers and are not checked here.
     */
    private int sex;
    private String identifyId;
    private String address;
    private String infos;
    private String groupName;

    /**
     * The getters return the stored values as set, with no formatting or defaults applied.
     */
    public String getAddress() {
        return address;
    }

    public long getId() {
        return id;
    }

    public String getIdentifyId() {
        return identifyId;
    }

    public String getInfos() {
        return infos;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
