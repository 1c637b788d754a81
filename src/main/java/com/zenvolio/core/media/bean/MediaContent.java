/*
 * Plain data holder for one published media item, whose content stays as unparsed JSON text in
 * dataDetail.
 */
package com.zenvolio.core.media.bean;

/**
 * One published media item; dataDetail holds the JSON of its content, dataType says which kind.
 */
public class MediaContent {
    private String subRelateId;
    private int dataType;
    private String dataDetail;
    /**
     * A long that reads as 0 until set.
     */
    private long createTime;

    public String getSubRelateId() {
        return subRelateId;
    }

    public void setSubRelateId(String subRelateId) {
        this.subRelateId = subRelateId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDataDetail() {
        return dataDetail;
    }

    public void setDataDetail(String dataDetail) {
        this.dataDetail = dataDetail;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
