package com.zenvolio.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageContent;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MessageSender;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.NoteDraftHandler;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs saved through the handlers and read back through them, on the per-user database that
 * BaseApplication.getDaoSession() opens for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandlerJobsTest {

    /** Gives BaseApplication the context its onCreate would set. */
    abstract static class Host extends BaseApplication {
        static void attach(Context c) {
            context = c;
        }
    }

    @Before
    public void signIn() {
        Host.attach(RuntimeEnvironment.getApplication());
        // Drops the cached session, so each test opens a fresh "7_finger.db".
        BaseApplication.setUserId(7);
    }

    @Test
    public void chatMessageComesBackInItsConversation() {
        MessageHandler.saveMessage(message("c1", 101, "你好"));
        MessageHandler.saveMessage(message("c1", 102, "在吗"));
        MessageHandler.saveMessage(message("c2", 103, "别的会话"));

        List<MessageObj> list = MessageHandler.getMessageObjListByChannelId(7, "c1", -1L, 20, new ArrayList<Long>());
        assertEquals(2, list.size());
        assertEquals("你好", list.get(0).content.body.text);
        assertEquals("在吗", list.get(1).content.body.text);
        assertEquals("小明", list.get(1).content.sender.nick_name);
        assertEquals(102, MessageHandler.getLatestMessageObjByChannelId(7, "c1").id);
        assertTrue(MessageHandler.getMessageObjListByChannelId(8, "c1", -1L, 20, new ArrayList<Long>()).isEmpty());
    }

    @Test
    public void conversationIsSavedOnceAndKeepsItsDraft() {
        ConversationHandler.saveConversation(conversation("c1"));
        ConversationHandler.saveConversation(conversation("c1"));
        ConversationHandler.updateConversationDraft(7, "c1", "还没写完");

        assertEquals(1, ConversationHandler.getConversationListOrderByLatestTime(7).size());
        assertEquals("还没写完", ConversationHandler.getConversationByChannelId(7, "c1").getDraft());
        assertNull(ConversationHandler.getConversationByChannelId(8, "c1"));
    }

    @Test
    public void accountRolesComeBackAndUpdate() {
        AccountHandler.saveUserRoleList(Arrays.asList(role(11, "甲"), role(12, "乙")));
        AccountHandler.updateUserRole(role(12, "丙"));

        List<UserRole> roles = AccountHandler.getUserRoleList();
        assertEquals(2, roles.size());
        assertEquals("甲", roles.get(0).getNickname());
        assertEquals("丙", roles.get(1).getNickname());
    }

    @Test
    public void noteDraftIsAddedListedUpdatedAndDeleted() {
        long first = NoteDraftHandler.addDraft(draft("春游", 100));
        long second = NoteDraftHandler.addDraft(draft("秋游", 200));

        NoteDraft edited = NoteDraftHandler.getNoteDraft(first);
        edited.setTime(300);
        edited.setContent("第一天");
        NoteDraftHandler.updateDraft(edited);
        List<NoteDraft> drafts = NoteDraftHandler.getAllDraft(7);
        assertEquals("春游", drafts.get(0).getTitle());
        assertEquals("第一天", drafts.get(0).getContent());

        NoteDraftHandler.deleteDraft(second);
        assertEquals(1, NoteDraftHandler.getAllDraft(7).size());
    }

    @Test
    public void signedInAccountsListNewestFirst() {
        HAHandler.saveLoginAccount("13800000001", 100L, "a", null);
        HAHandler.saveLoginAccount("13800000002", 200L, "b", null);
        HAHandler.updateAccount("13800000001", "http://img/1.png");

        List<HistoryAccount> accounts = HAHandler.likeQueryAccount(null);
        assertEquals("13800000002", accounts.get(0).getPhone());
        assertEquals("http://img/1.png", accounts.get(1).getUserImg());
    }

    private static MessageObj message(String cid, long id, String text) {
        MessageObj m = new MessageObj();
        m.myRoleId = 7;
        m.id = id;
        m.content = new MessageContent();
        m.content.cid = cid;
        m.content.tempID = id;
        m.content.sender = new MessageSender();
        m.content.sender.nick_name = "小明";
        m.content.body = new MessageBody();
        m.content.body.type = 1;
        m.content.body.text = text;
        return m;
    }

    private static MessageConversation conversation(String channelId) {
        MessageConversation c = new MessageConversation();
        c.setRoleId(7);
        c.setChannelId(channelId);
        c.setType(1);
        c.setIsNotify(true);
        return c;
    }

    private static UserRole role(long id, String nickname) {
        UserRole r = new UserRole();
        r.setId(id);
        r.setNickname(nickname);
        return r;
    }

    private static NoteDraft draft(String title, long time) {
        NoteDraft d = new NoteDraft();
        d.setRid(7);
        d.setTitle(title);
        d.setTime(time);
        return d;
    }
}
