/*
 * Holds one folder as mutable fields: key, uid, rid, file count, name, image address, type,
 * visibility list and state, folder state and creation time, with empty, key-only and all-fields
 * constructors. folderId is the only nullable numeric field. visibleList is a single String, and
 * this class neither parses it nor relates it to visibleState. fileNum is stored as given and not
 * counted from any files.
 */
package com.zenvolio.core.database.bean;

/**
 * 文件夹
 */
public class DocumentInfo {

    /** id */
    private Long folderId;
    /** 用户ID */
    private String uid;
    /**（所属） 会馆ID */
    private long rid;
    /** 文件个数 */
    private long fileNum;
    /** 文件夹名称 */
    private String folderName;
    /** 图片地址 */
    private String imgUrl;
    /** 文件夹类型 */
    private int folderType;
    /** 可见用户ID */
    private String visibleList;
    /** 权限状态 */
    private int visibleState;
    /** 状态 */
    private int folderState;
    /** 创建的时间 */
    private long createTime;

    public DocumentInfo() {
    }

    /**
     * Sets only folderId; numeric fields stay 0 and String fields null.
     */
    public DocumentInfo(Long folderId) {
        this.folderId = folderId;
    }

    /**
     * Eleven arguments in field order; rid and fileNum are adjacent longs, and visibleState and
     * folderState are adjacent ints, so swapping either pair still compiles.
     */
    public DocumentInfo(Long folderId, String uid, long rid, long fileNum,
            String folderName, String imgUrl, int folderType,
            String visibleList, int visibleState, int folderState,
            long createTime) {
        this.folderId = folderId;
        this.uid = uid;
        this.rid = rid;
        this.fileNum = fileNum;
        this.folderName = folderName;
        this.imgUrl = imgUrl;
        this.folderType = folderType;
        this.visibleList = visibleList;
        this.visibleState = visibleState;
        this.folderState = folderState;
        this.createTime = createTime;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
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

    public long getFileNum() {
        return fileNum;
    }

    /**
     * No check is made here; a negative count is stored as given.
     */
    public void setFileNum(long fileNum) {
        this.fileNum = fileNum;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getFolderType() {
        return folderType;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    /**
     * Returns the raw String as stored, null until set.
     */
    public String getVisibleList() {
        return visibleList;
    }

    public void setVisibleList(String visibleList) {
        this.visibleList = visibleList;
    }

    public int getVisibleState() {
        return visibleState;
    }

    public void setVisibleState(int visibleState) {
        this.visibleState = visibleState;
    }

    public int getFolderState() {
        return folderState;
    }

    public void setFolderState(int folderState) {
        this.folderState = folderState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
