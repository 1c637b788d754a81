/*
 * Holds one item's ids, author and display data, and its praise and read counts in fifteen mutable
 * fields; constructors and setters store values as given, with nothing derived or checked.
 */
package com.zenvolio.core.database.bean;

/**
 * 热门推荐缓存
 */
public class HotRecommend {

    private Long id;
    /**
     * currentIid and iid are two separate long fields; setting one never updates the other, and
     * both default to 0.
     */
    private long currentIid;
    private long iid;
    private long createTime;
    private String desc;
    /**
     * img and imgPath are distinct Strings; neither is filled from the other when null.
     */
    private String img;
    private String imgPath;
    private String iname;
    /**
     * The boolean is exposed as getIsPraise/setIsPraise, so JavaBeans-style lookup names the
     * property isPraise.
     */
    private boolean isPraise;
    private String nickName;
    /**
     * Nothing in this class increments praiseNum or readNum; a caller reads and then sets, for
     * example setReadNum(getReadNum() + 1) moves 9 to 10.
     */
    private int praiseNum;
    private int readNum;
    private String title;
    private int type;
    /**
     * senderRid is stored apart from nickName and imgPath, and nothing keeps them in step.
     */
    private long senderRid;

    public HotRecommend() {
    }

    public HotRecommend(Long id) {
        this.id = id;
    }

    /**
     * The fifteen positional arguments include runs of the same type (currentIid, iid and
     * createTime are longs; desc through iname are Strings), so a transposed pair compiles and
     * lands in the wrong fields.
     */
    public HotRecommend(Long id, long currentIid, long iid, long createTime, String desc, String img, String imgPath, String iname, boolean isPraise, String nickName, int praiseNum, int readNum, String title, int type, long senderRid) {
        this.id = id;
        this.currentIid = currentIid;
        this.iid = iid;
        this.createTime = createTime;
        this.desc = desc;
        this.img = img;
        this.imgPath = imgPath;
        this.iname = iname;
        this.isPraise = isPraise;
        this.nickName = nickName;
        this.praiseNum = praiseNum;
        this.readNum = readNum;
        this.title = title;
        this.type = type;
        this.senderRid = senderRid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCurrentIid() {
        return currentIid;
    }

    public void setCurrentIid(long currentIid) {
        this.currentIid = currentIid;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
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

    public boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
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
