/*
 * A chat type is unknown when it is 0 or less, 15 or more, or exactly 13.
 */
package com.zenvolio.core.chat.util;

public class ChatMsgTypeUtils {
    public static boolean isUnknownChatType(int type) {
        return type <= 0 || type >= 15 || type == 13;
    }
}
