/*
 * Checks ChatMsgTypeUtils.isUnknownChatType at the edges of the known range: 1 and 14 are known,
 * while 13 inside the range and 0 and 15 outside it are unknown.
 */
package com.zenvolio.core.chat.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChatMsgTypeUtilsTest {

    @Test
    public void onlyTypesOneToFourteenButThirteenAreKnown() {
        assertFalse(ChatMsgTypeUtils.isUnknownChatType(1));
        assertFalse(ChatMsgTypeUtils.isUnknownChatType(14));
        assertTrue(ChatMsgTypeUtils.isUnknownChatType(13));
        assertTrue(ChatMsgTypeUtils.isUnknownChatType(0));
        assertTrue(ChatMsgTypeUtils.isUnknownChatType(15));
    }
}
