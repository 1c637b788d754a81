package com.zenvolio.core.chat.bean;

import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.network.restful.api.request.feed.Feed;

import java.util.List;

/**
 * What a message carries. type: 1 text, 2 image, 3 voice, 4 video, 9 (and -1 before saving) a
 * local system line, 12 a card; see ChatMsgTypeUtils. The Boolean flags are display and upload
 * state kept on this side only; they are nulled before a message is sent.
 */
public class MessageBody {
    public int type;
    public long time;
    public String text;
    /**
     * Boxed Long ids; a null element throws when unboxed.
     */
    public List<Long> atList;

    public String imageUrl;
    public String voiceUrl;
    /**
     * Boxed lengths and ids may be null for message types that do not carry them; check before
     * unboxing.
     */
    public Integer voiceLength;
    public String videoUrl;
    public Integer videoLength;
    public String videoImageUrl;
    public Location location;

    public Long rid;
    public String userNickname;
    public String userAvatar;
    public Integer userLevel;
    public Integer userGender;
    public String userLabel;

    public Feed feedString;
    public News articleString;
    public OperateCard operateCardString;
    public CommonCard cardString;
    public Emoticon emoticon;
    public String unknownTypeBody;

    /**
     * Local flags only; null them before sending, or they go out with the message.
     */
    public Boolean isShowSendTime;
    public Boolean isShowFailureIcon;
    public Boolean isSendingSuccess;
    public Boolean isFileUploadSuccess;
    public Boolean isChecked;
}
