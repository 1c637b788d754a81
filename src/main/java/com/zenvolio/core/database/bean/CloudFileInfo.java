/*
 * Holds the attributes of one file record in mutable fields, written by three constructors or by
 * setters and read back by getters, with no checks, conversions or derived values. Because equals
 * and hashCode are not overridden, two instances with the same fileId are still distinct objects
 * and distinct keys in a HashSet or HashMap.
 */
package com.zenvolio.core.database.bean;

/**
 * 云盘文件
 */
public class CloudFileInfo {

    /**
     * fileId is a primitive long, so it can never be null; an instance from the no-argument
     * constructor reports 0 until setFileId is called.
     */
    private long fileId;
    private String uid;
    private long rid;
    private String fileName;
    /**
     * space, playTime, folderId and createTime are longs, and this class fixes no unit or range
     * for them, so setters keep negative values as given.
     */
    private long space;
    private String fileUrl;
    private String imgUrl;
    private long playTime;
    /**
     * fileType, fileState, order and flag are plain ints with no allowed set of values in this
     * class, so any int passes through unchanged.
     */
    private int fileType;
    private long folderId;
    private String feature;
    private int fileState;
    private int order;
    private long createTime;
    private int flag;

    public CloudFileInfo() {
    }

    /**
     * Sets only fileId and leaves every String field null and every other number 0; for example,
     * new CloudFileInfo(5L) gives getFileName() == null and getSpace() == 0.
     */
    public CloudFileInfo(long fileId) {
        this.fileId = fileId;
    }

    /**
     * Each argument goes to the same-named field in declaration order. Because several
     * neighbouring parameters share a type, such as the ints fileType, fileState, order and flag,
     * swapping two of them still compiles and stores the values in the wrong fields.
     */
    public CloudFileInfo(long fileId, String uid, long rid, String fileName, long space, String fileUrl, String imgUrl, long playTime, int fileType, long folderId, String feature, int fileState, int order, long createTime, int flag) {
        this.fileId = fileId;
        this.uid = uid;
        this.rid = rid;
        this.fileName = fileName;
        this.space = space;
        this.fileUrl = fileUrl;
        this.imgUrl = imgUrl;
        this.playTime = playTime;
        this.fileType = fileType;
        this.folderId = folderId;
        this.feature = feature;
        this.fileState = fileState;
        this.order = order;
        this.createTime = createTime;
        this.flag = flag;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSpace() {
        return space;
    }

    public void setSpace(long space) {
        this.space = space;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
