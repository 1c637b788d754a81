package com.zenvolio.app.module.shopping.util;

import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.app.database.handler.ShoppingMsgHandler;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.database.bean.BusinessMessageConversation;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;

import org.json.JSONObject;

import java.util.List;

/**
 * 商城系统消息 (syscode 40010 物流, 40011 交易, 40012 账户, 40013 降价) from the chat server: the
 * message's arguments carry the BusinessMessage fields (id, type, title, goodImg, desc,
 * businessDetailId, time, rid, ...). It is stored unread for its role, and the role's conversation
 * of that syscode counts it unread and shows it as the latest.
 */
public class ShoppingSysMsgAcceptor implements ChatService.ShoppingInterface {

    @Override
    public void onAccpetMessage(int sysCode, JSONObject messageData, List<ShoppingSysMsgCallback> sBusinessSystemMsgHandlers) {
        // org.json's optJSONObject returns null when there is no "arguments" object, so such a
        // message throws NullPointerException here.
        BusinessMessage message = MyGsonUtils.fromJson(messageData.optJSONObject("arguments").toString(), BusinessMessage.class);
        // A missing time becomes the receipt time. The primary id and the conversation's latest
        // time are then never built from null.
        if (message.getTime() == null) {
            message.setTime(System.currentTimeMillis());
        }
        message.setSyscode(sysCode);
        message.setIsRead(0);
        // The key is rid_syscode_time, e.g. "12_40010_1700000000000". Two messages for the same
        // role and syscode in the same millisecond share a key.
        message.setPrimary_id(message.getRid() + "_" + sysCode + "_" + message.getTime());
        ShoppingMsgHandler.save(message);

        // There is one conversation per role and syscode, keyed rid_syscode.
        BusinessMessageConversation conversation = ShoppingMsgConversationHandler.getBusinessMessageConversationByTypeAndRid(sysCode, message.getRid());
        if (conversation == null) {
            conversation = new BusinessMessageConversation(message.getRid() + "_" + sysCode);
            conversation.setSyscode(sysCode);
            conversation.setRid(message.getRid());
        }
        // Every message adds one unread, new conversation or not. Nothing here resets the count.
        conversation.setUnreadNumber(conversation.getUnreadNumber() + 1);
        conversation.setLatestMsgDesc(message.getTitle());
        conversation.setLatestMsgTime(message.getTime());
        ShoppingMsgConversationHandler.saveOrReplace(conversation);
    }
}
