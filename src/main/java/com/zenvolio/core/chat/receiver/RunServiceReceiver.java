/*
 * Starts the chat service whenever a broadcast reaches this receiver, whatever the intent's action
 * or extras.
 */
package com.zenvolio.core.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.chat.util.ChatUtils;

/**
 * 开启服务广播接收者
 */
public class RunServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        ChatUtils.startChatService(mContext);
    }
}
