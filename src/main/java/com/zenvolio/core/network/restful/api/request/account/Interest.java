/*
 * A plain data holder that Gson fills from an interest object in a reply. It carries ids, name,
 * description, image, display and operation codes, per-platform style strings, and nested lists of
 * menu items, article modules, scopes and product types. No method here does more than get or set
 * one field, so any checking or meaning of the numeric codes and flags happens outside this class.
 * Primitive fields stay 0 or false when their key is missing, and the lists and strings stay null.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Interest {

    @SerializedName("menuInfo")
    private List<InterestMenuItem> menuInfo;
    @SerializedName("androidStyle")
    private String androidStyle;
    @SerializedName("iosStyle")
    private String iosStyle;
    private long flag;
    @SerializedName("iid")
    private long iid;
    @SerializedName("iname")
    private String iname;
    @SerializedName("interestDesc")
    private String interestDesc;
    @SerializedName("image")
    private String image;
    @SerializedName("operateType")
    private int operateType;
    @SerializedName("showType")
    private int showType;
    /**
     * The accessors are isPro and setPro, but Gson binds through the field and its annotation, so
     * the JSON key stays isPro whatever the methods are called.
     */
    @SerializedName("isPro")
    private boolean isPro;
    @SerializedName("modules")
    private List<ArticleModule> modules;
    @SerializedName("scopes")
    private List<InterestScope> scopes;

    private List<InterestProductType> productTypes;

    /**
     * Kept as a raw string; nothing in this class parses it further.
     */
    private String profileConf;

    private long roleDefaultFlag;

    public long getRoleDefaultFlag() {
        return roleDefaultFlag;
    }

    public void setRoleDefaultFlag(long roleDefaultFlag) {
        this.roleDefaultFlag = roleDefaultFlag;
    }

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }

    public String getInterestDesc() {
        return interestDesc;
    }

    public void setInterestDesc(String interestDesc) {
        this.interestDesc = interestDesc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<InterestMenuItem> getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(List<InterestMenuItem> menuInfo) {
        this.menuInfo = menuInfo;
    }

    public String getAndroidStyle() {
        return androidStyle;
    }

    public void setAndroidStyle(String androidStyle) {
        this.androidStyle = androidStyle;
    }

    public String getIosStyle() {
        return iosStyle;
    }

    public void setIosStyle(String iosStyle) {
        this.iosStyle = iosStyle;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }

    public List<ArticleModule> getModules() {
        return modules;
    }

    public void setModules(List<ArticleModule> modules) {
        this.modules = modules;
    }

    public List<InterestScope> getScopes() {
        return scopes;
    }

    public void setScopes(List<InterestScope> scopes) {
        this.scopes = scopes;
    }

    public List<InterestProductType> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<InterestProductType> productTypes) {
        this.productTypes = productTypes;
    }

    public String getProfileConf() {
        return profileConf;
    }

    public void setProfileConf(String profileConf) {
        this.profileConf = profileConf;
    }
}
