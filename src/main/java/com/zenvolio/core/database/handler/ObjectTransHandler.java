/*
 * Converts chat messages both ways between the nested MessageObj (content, sender, body and an
 * optional location) and the flat LocalMessageObj row kept in the database. Scalar fields are
 * copied one by one. The feed, article, operate card, common card and emoticon objects are written
 * as JSON strings through MyGsonUtils and parsed back into their classes on the way out. The
 * location is flattened into address, latitude and longitude columns. Both methods return null for
 * null input, and a round trip keeps the copied fields apart from the location case noted below.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageContent;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MessageSender;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.MyGsonUtils;

public class ObjectTransHandler {

    /**
     * 将单条普通信息对象转为本地信息对象
     */
    public static LocalMessageObj convertMessageObjToNative(MessageObj messageObj) {

        // Stays null when messageObj is null, and that null is what the caller gets back.
        LocalMessageObj localMessageObj = null;

        if (messageObj != null) {

            localMessageObj = new LocalMessageObj();

            localMessageObj.setMyRoleId(messageObj.myRoleId);
            localMessageObj.setId(messageObj.id);
            localMessageObj.setDate(messageObj.date);
            localMessageObj.setScope(messageObj.scope);
            // From here on messageObj.content, content.sender and content.body are read without
            // null checks, so a non-null message must have all three set or a NullPointerException
            // escapes.
            localMessageObj.setCid(messageObj.content.cid);
            localMessageObj.setTempID(messageObj.content.tempID);

            // 保存发送者的信息
            localMessageObj.setUid(messageObj.content.sender.uid);
            localMessageObj.setRoleID(messageObj.content.sender.roleID);
            localMessageObj.setInterestID(messageObj.content.sender.interestID);
            localMessageObj.setInterestName(messageObj.content.sender.interestName);
            localMessageObj.setNick_name(messageObj.content.sender.nick_name);
            localMessageObj.setAvatar(messageObj.content.sender.avatar);
            // imageUrl comes from the body, not the sender, and convertNativeMsgToNormal puts it
            // back into the body.
            localMessageObj.setImageUrl(messageObj.content.body.imageUrl);
            localMessageObj.setLabel(messageObj.content.sender.label);

            localMessageObj.setIsShowSendTime(messageObj.content.body.isShowSendTime);
            localMessageObj.setIsShowFailureIcon(messageObj.content.body.isShowFailureIcon);
            localMessageObj.setIsSendingSuccess(messageObj.content.body.isSendingSuccess);

            localMessageObj.setText(messageObj.content.body.text);
            localMessageObj.setTime(messageObj.content.body.time);
            localMessageObj.setType(messageObj.content.body.type);

            localMessageObj.setVideoImageUrl(messageObj.content.body.videoImageUrl);
            localMessageObj.setVideoLength(messageObj.content.body.videoLength);
            localMessageObj.setVideoUrl(messageObj.content.body.videoUrl);
            localMessageObj.setVoiceLength(messageObj.content.body.voiceLength);
            localMessageObj.setVoiceUrl(messageObj.content.body.voiceUrl);
            // The rid and user fields are body fields, kept in columns separate from the sender's
            // uid, roleID, nick_name, avatar and label above.
            localMessageObj.setRid(messageObj.content.body.rid);
            localMessageObj.setUserAvatar(messageObj.content.body.userAvatar);
            localMessageObj.setUserGender(messageObj.content.body.userGender);
            localMessageObj.setUserLevel(messageObj.content.body.userLevel);
            localMessageObj.setUserNickname(messageObj.content.body.userNickname);
            localMessageObj.setUserLabel(messageObj.content.body.userLabel);

            localMessageObj.setIsUnRead(messageObj.isUnRead);
            localMessageObj.setAutoID(messageObj.autoID);

            // Each nested object becomes a JSON string so it fits in one text column;
            // convertNativeMsgToNormal parses each one back with the class it came from, so
            // changing the type of one of these body fields means changing both methods.
            localMessageObj.setFeed(MyGsonUtils.toJson(messageObj.content.body.feedString));
            localMessageObj.setArticleString(MyGsonUtils.toJson(messageObj.content.body.articleString));
            localMessageObj.setOperateCardString(MyGsonUtils.toJson(messageObj.content.body.operateCardString));
            localMessageObj.setCardString(MyGsonUtils.toJson(messageObj.content.body.cardString));
            localMessageObj.setEmoticon(MyGsonUtils.toJson(messageObj.content.body.emoticon));
            // unknownTypeBody is copied as it is, without JSON encoding.
            localMessageObj.setUnknownTypeBody(messageObj.content.body.unknownTypeBody);

            // With no location the three location columns are not written, and the reverse
            // conversion only rebuilds a location when the address column holds non-blank text.
            if(messageObj.content.body.location != null){

                // 保存位置信息的一一对应关系
                localMessageObj.setAddress(messageObj.content.body.location.address);
                localMessageObj.setLatitude(messageObj.content.body.location.latitude);
                localMessageObj.setLongitude(messageObj.content.body.location.longitude);
            }

        }

        return localMessageObj;
    }

    /**
     * 将数据库中msgObj信息转为实体类信息对象
     */
    public static MessageObj convertNativeMsgToNormal(LocalMessageObj localMessageObj) {

        // Stays null when localMessageObj is null.
        MessageObj messageObj = null;

        if (localMessageObj != null) {

            messageObj = new MessageObj();
            messageObj.myRoleId = localMessageObj.getMyRoleId();
            messageObj.id = localMessageObj.getId();
            messageObj.date = localMessageObj.getDate();
            messageObj.scope = localMessageObj.getScope();

            // New content, sender and body objects are built here, so the result shares none of
            // these objects with any earlier MessageObj.
            messageObj.content = new MessageContent();
            messageObj.content.cid = localMessageObj.getCid();
            messageObj.content.tempID = localMessageObj.getTempID();
            messageObj.content.sender = new MessageSender();

            // 保存发送者的信息
            messageObj.content.sender.uid = localMessageObj.getUid();
            messageObj.content.sender.roleID = localMessageObj.getRoleID();
            messageObj.content.sender.interestID = localMessageObj.getInterestID();
            messageObj.content.sender.interestName = localMessageObj.getInterestName();
            messageObj.content.sender.nick_name = localMessageObj.getNick_name();
            messageObj.content.sender.avatar = localMessageObj.getAvatar();
            messageObj.content.sender.label = localMessageObj.getLabel();

            messageObj.content.body = new MessageBody();
            messageObj.content.body.imageUrl = localMessageObj.getImageUrl();
            messageObj.content.body.text = localMessageObj.getText();
            messageObj.content.body.time = localMessageObj.getTime();
            messageObj.content.body.isShowSendTime = localMessageObj.getIsShowSendTime();
            messageObj.content.body.isShowFailureIcon = localMessageObj.getIsShowFailureIcon();
            messageObj.content.body.isSendingSuccess = localMessageObj.getIsSendingSuccess();
            messageObj.content.body.type = localMessageObj.getType();
            messageObj.content.body.videoImageUrl = localMessageObj.getVideoImageUrl();
            messageObj.content.body.videoLength = localMessageObj.getVideoLength();
            messageObj.content.body.videoUrl = localMessageObj.getVideoUrl();
            messageObj.content.body.voiceLength = localMessageObj.getVoiceLength();
            messageObj.content.body.voiceUrl = localMessageObj.getVoiceUrl();

            messageObj.content.body.rid = localMessageObj.getRid();
            messageObj.content.body.userNickname = localMessageObj.getUserNickname();
            messageObj.content.body.userLevel = localMessageObj.getUserLevel();
            messageObj.content.body.userGender = localMessageObj.getUserGender();
            messageObj.content.body.userAvatar = localMessageObj.getUserAvatar();
            messageObj.content.body.userLabel = localMessageObj.getUserLabel();
            messageObj.content.body.unknownTypeBody = localMessageObj.getUnknownTypeBody();

            messageObj.isUnRead = localMessageObj.getIsUnRead();
            // isUnRead and autoID are copied straight across in both directions, so they survive a
            // round trip unchanged.
            messageObj.autoID = localMessageObj.getAutoID();

            messageObj.content.body.feedString = MyGsonUtils.fromJson(localMessageObj.getFeed(),Feed.class);
            messageObj.content.body.articleString = MyGsonUtils.gson.fromJson(localMessageObj.getArticleString(),News.class);
            messageObj.content.body.operateCardString = MyGsonUtils.gson.fromJson(localMessageObj.getOperateCardString(),OperateCard.class);
            messageObj.content.body.cardString = MyGsonUtils.gson.fromJson(localMessageObj.getCardString(),CommonCard.class);
            messageObj.content.body.emoticon = MyGsonUtils.gson.fromJson(localMessageObj.getEmoticon(),Emoticon.class);

            // A location is rebuilt only when the address is non-null and has non-whitespace text;
            // for example an address of "  " trims to length 0, so body.location stays null and
            // any stored latitude and longitude are dropped.
            if(!(localMessageObj.getAddress() == null || localMessageObj.getAddress().trim().length() <=0 )){

                // 保存位置信息的一一对应关系
                messageObj.content.body.location = new Location();
                messageObj.content.body.location.address = localMessageObj.getAddress();
                messageObj.content.body.location.latitude = localMessageObj.getLatitude();
                messageObj.content.body.location.longitude = localMessageObj.getLongitude();
            }

        }

        return messageObj;

    }
}
