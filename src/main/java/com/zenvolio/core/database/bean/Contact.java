/*
 * Stores twenty-two independent fields behind getter/setter pairs and is Serializable, so
 * instances can go through Java object serialization; no field is derived from another and no
 * setter checks its input. No serialVersionUID is declared, so the runtime computes one from the
 * class structure, and adding, removing or retyping a field changes it and stops earlier
 * serialized instances from deserializing.
 */
package com.zenvolio.core.database.bean;

/**
 * 通讯录联系人
 */
public class Contact implements java.io.Serializable {

    /**
     * autoID is a boxed Long that may be null and is separate from the primitive id; the
     * one-argument constructor sets only autoID, leaving id and userId at 0.
     */
    private Long autoID;
    /**
     * isChecked is an int rather than a boolean, so any int value is accepted; nothing here limits
     * it to two states.
     */
    private int isChecked;
    private long id;
    private long userId;
    private int x;
    private int y;
    /**
     * addtime and birthdate are longs with no unit fixed in this class; both default to 0 when
     * unset.
     */
    private long addtime;
    private int source;
    private long interestId;
    private int level;
    /**
     * The accessors use the spelling getNickename/setNickename, so any code that binds this field
     * by property name must use that exact spelling.
     */
    private String nickename;
    private String imgPath;
    private int sex;
    private long birthdate;
    /**
     * myRoleId is stored independently of id and userId; no relationship among the three is
     * checked.
     */
    private long myRoleId;
    private String title;
    private String label;
    /**
     * departmentId, departmentName, departmentRole and departmentRoleName are set independently;
     * nothing keeps the names consistent with the id or role value.
     */
    private long departmentId;
    private String departmentName;
    private int departmentRole;
    private String departmentRoleName;
    private String loginName;

    public Contact() {
    }

    public Contact(Long autoID) {
        this.autoID = autoID;
    }

    /**
     * Arguments are assigned positionally, and parameters of the same type come in runs (id and
     * userId are both long; departmentId is followed by more ids and ints), so a transposed pair
     * compiles; for example, passing userId in the id slot stores it in id with no error.
     */
    public Contact(Long autoID, int isChecked, long id, long userId, int x, int y, long addtime, int source, long interestId, int level, String nickename, String imgPath, int sex, long birthdate, long myRoleId, String title, String label, long departmentId, String departmentName, int departmentRole, String departmentRoleName, String loginName) {
        this.autoID = autoID;
        this.isChecked = isChecked;
        this.id = id;
        this.userId = userId;
        this.x = x;
        this.y = y;
        this.addtime = addtime;
        this.source = source;
        this.interestId = interestId;
        this.level = level;
        this.nickename = nickename;
        this.imgPath = imgPath;
        this.sex = sex;
        this.birthdate = birthdate;
        this.myRoleId = myRoleId;
        this.title = title;
        this.label = label;
        this.departmentId = departmentId;
        this.departmentName = departmentName;
        this.departmentRole = departmentRole;
        this.departmentRoleName = departmentRoleName;
        this.loginName = loginName;
    }

    public Long getAutoID() {
        return autoID;
    }

    public void setAutoID(Long autoID) {
        this.autoID = autoID;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getInterestId() {
        return interestId;
    }

    public void setInterestId(long interestId) {
        this.interestId = interestId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickename() {
        return nickename;
    }

    public void setNickename(String nickename) {
        this.nickename = nickename;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
    }

    public long getMyRoleId() {
        return myRoleId;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getDepartmentRole() {
        return departmentRole;
    }

    public void setDepartmentRole(int departmentRole) {
        this.departmentRole = departmentRole;
    }

    public String getDepartmentRoleName() {
        return departmentRoleName;
    }

    public void setDepartmentRoleName(String departmentRoleName) {
        this.departmentRoleName = departmentRoleName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

}
