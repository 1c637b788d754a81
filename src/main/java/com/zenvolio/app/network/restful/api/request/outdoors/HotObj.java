/*
 * Plain data holder for one item read from a reply, with praise stored under the JSON key
 * isPraise. Unlike the response types around it, each of its fourteen fields has a setter, so an
 * instance can be filled or changed in code as well as by the parser.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.google.gson.annotations.SerializedName;

public class HotObj {

    /**
     * Boxed, so it is null when the key is missing, while the other numeric fields fall back to 0.
     */
    private Long id;
    private long createTime;
    private String desc;
    private long iid;
    private String img;
    private String imgPath;
    private String iname;
    /**
     * Maps the JSON key isPraise onto the field praise, so its accessors are isPraise() and
     * setPraise().
     */
    @SerializedName("isPraise")
    private boolean praise;
    private String nickName;
    private int praiseNum;
    private int readNum;
    private String title;
    private int type;
    private long senderRid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Changes only the flag; praiseNum is not adjusted here, so callers keep the count in step
     * themselves.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSenderRid() {
        return senderRid;
    }

    public void setSenderRid(long senderRid) {
        this.senderRid = senderRid;
    }
}
