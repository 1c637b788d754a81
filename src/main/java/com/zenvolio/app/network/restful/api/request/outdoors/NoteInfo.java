/*
 * Data for one note, used by both notes-list replies. Only praise and praiseNum have setters;
 * everything else, including the praises list, stays as parsed. praise comes from the JSON key
 * isPraise.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.google.gson.annotations.SerializedName;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import java.util.List;

public class NoteInfo {

    /**
     * The note id is a string here, while iid and rid are numeric.
     */
    private String noteId;
    private String title;
    private String desc;
    private String image;
    private String content;
    private String tags;
    /**
     * tripDur and rid are boxed, so they are null when the reply omits them; the other numbers
     * default to 0.
     */
    private Integer tripDur;
    private String nickname;
    private String imgPath;
    private Long rid;
    private long iid;
    private String iname;
    private String label;
    private int readNum;
    @SerializedName("isPraise")
    private boolean praise;
    private int praiseNum;
    /**
     * Read-only, so it is not refreshed by setPraise or setPraiseNum.
     */
    private List<UserRole> praises;
    private int commentNum;
    private int status;
    private long createTime;

    public String getNoteId() {
        return noteId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getTags() {
        return tags;
    }

    public Integer getTripDur() {
        return tripDur;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public Long getRid() {
        return rid;
    }

    public long getIid() {
        return iid;
    }

    public String getIname() {
        return iname;
    }

    public String getLabel() {
        return label;
    }

    public int getReadNum() {
        return readNum;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Sets only the flag; praiseNum and the praises list are left unchanged, so callers update the
     * count separately.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public List<UserRole> getPraises() {
        return praises;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }
}
