/*
 * Serializable record of one club for a role: a nullable autoID, a long id and roleid, descriptive
 * strings, a member count and an int role code. No serialVersionUID is declared, so Java derives
 * one from the class shape. Adding, removing or retyping a field changes it and makes older
 * serialized copies fail to read back with InvalidClassException.
 */
package com.zenvolio.core.database.bean;

/**
 * 我加入的圈子
 */
public class LocalClub implements java.io.Serializable {

    /**
     * Boxed and separate from id below; the one-argument constructor sets only this field.
     */
    private Long autoID;
    private long id;
    private long roleid;
    private String clubName;
    private String clubDesc;
    private String imgPath;
    /**
     * Boxed Integer, so it can be null; unboxing a null into an int throws NullPointerException.
     */
    private Integer memberNum;
    private String loc;
    /**
     * Plain int code with no range check; unset it reads 0.
     */
    private int useRoleClubRole;

    public LocalClub() {
    }

    public LocalClub(Long autoID) {
        this.autoID = autoID;
    }

    public LocalClub(Long autoID, long id, long roleid, String clubName, String clubDesc, String imgPath, Integer memberNum, String loc, int useRoleClubRole) {
        this.autoID = autoID;
        this.id = id;
        this.roleid = roleid;
        this.clubName = clubName;
        this.clubDesc = clubDesc;
        this.imgPath = imgPath;
        this.memberNum = memberNum;
        this.loc = loc;
        this.useRoleClubRole = useRoleClubRole;
    }

    public Long getAutoID() {
        return autoID;
    }

    public void setAutoID(Long autoID) {
        this.autoID = autoID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRoleid() {
        return roleid;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getClubDesc() {
        return clubDesc;
    }

    public void setClubDesc(String clubDesc) {
        this.clubDesc = clubDesc;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public Integer getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public int getUseRoleClubRole() {
        return useRoleClubRole;
    }

    public void setUseRoleClubRole(int useRoleClubRole) {
        this.useRoleClubRole = useRoleClubRole;
    }

}
