package com.zenvolio.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.dao.DaoMaster;
import com.zenvolio.core.database.dao.DaoSession;
import com.zenvolio.core.database.dao.LocalMessageObjDao;
import com.zenvolio.core.database.dao.MessageConversationDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Chat messages and conversations, written and read the way MessageHandler and ConversationHandler do
 * (those handlers reach BaseApplication, so the DAOs are driven directly with the same queries).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatStoreTest {

    private DaoSession session;

    @Before
    public void openUserDatabase() {
        session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(),
                "7_finger.db", null).getWritableDatabase()).newSession();
    }

    @Test
    public void savedMessageComesBackInItsConversationPageByPage() {
        LocalMessageObjDao dao = session.getLocalMessageObjDao();
        // MessageHandler.saveLocalMessageList inserts the batch in one transaction.
        dao.insertInTx(Arrays.asList(message(7, "c1", 101, "一"), message(7, "c1", 102, "二"),
                message(7, "c1", 103, "三"), message(7, "c2", 104, "别的会话"),
                message(8, "c1", 105, "别的角色")));

        // First page (getNativeMessageObjListByChannelId with time -1): newest two, shown oldest first.
        List<LocalMessageObj> page = page(dao, 7, "c1", -1L, 2, Collections.<Long>emptyList());
        assertEquals(Arrays.asList("二", "三"), texts(page));

        // The next page starts at the oldest id shown and leaves out the rows already shown.
        List<Long> shown = new ArrayList<>();
        for (LocalMessageObj m : page) {
            shown.add(m.getAutoID());
        }
        assertEquals(Arrays.asList("一", "二"),
                texts(page(dao, 7, "c1", 102L, 2, Collections.<Long>emptyList())));
        assertEquals(Collections.singletonList("一"), texts(page(dao, 7, "c1", 102L, 2, shown)));
    }

    @Test
    public void messageFieldsSurviveTheRoundTrip() {
        LocalMessageObj sent = message(7, "c1", 0, "在吗");
        sent.setTempID(9001);
        sent.setVoiceLength(12);
        sent.setLatitude(30.5);
        sent.setEmoticon("{\"id\":3}");
        session.getLocalMessageObjDao().insert(sent);

        // updateMessageStateToSendSuccess: the row found by temp id and channel gets the server id.
        LocalMessageObj row = session.getLocalMessageObjDao().queryBuilder()
                .where(LocalMessageObjDao.Properties.TempID.eq(9001L),
                        LocalMessageObjDao.Properties.Cid.eq("c1")).limit(1).unique();
        row.setId(777);
        row.setIsSendingSuccess(true);
        session.getLocalMessageObjDao().update(row);
        session.clear();

        LocalMessageObj back = session.getLocalMessageObjDao().load(sent.getAutoID());
        assertEquals(777, back.getId());
        assertEquals(Boolean.TRUE, back.getIsSendingSuccess());
        assertNull(back.getIsShowFailureIcon());
        assertEquals(Integer.valueOf(12), back.getVoiceLength());
        assertNull(back.getVideoLength());
        assertEquals(30.5, back.getLatitude(), 0);
        assertEquals("{\"id\":3}", back.getEmoticon());
    }

    @Test
    public void conversationListPutsTopChatsFirstThenLatest() {
        MessageConversationDao dao = session.getMessageConversationDao();
        dao.insertInTx(Arrays.asList(conversation("a", 7, 0, 100, 0), conversation("b", 7, 0, 300, 2),
                conversation("c", 7, 2, 200, 1), conversation("d", 7, 1, 400, 0),
                conversation("e", 7, 5, 500, 0), conversation("f", 8, 0, 600, 3)));

        // getConversationListOrderByTopOrder: untopped by time, topped by order, then reversed.
        List<MessageConversation> list = dao.queryBuilder()
                .where(MessageConversationDao.Properties.TopOrder.eq(0),
                        MessageConversationDao.Properties.RoleId.eq(7))
                .orderAsc(MessageConversationDao.Properties.LatestMsgTime).list();
        list.addAll(dao.queryBuilder()
                .where(MessageConversationDao.Properties.TopOrder.gt(0),
                        MessageConversationDao.Properties.RoleId.eq(7))
                .orderAsc(MessageConversationDao.Properties.TopOrder).list());
        Collections.reverse(list);
        assertEquals(Arrays.asList("b", "c", "e", "d", "a"), channels(list));

        // getConversationListOrderByLatestTime leaves out type 5.
        assertEquals(Arrays.asList("d", "b", "c", "a"), channels(dao.queryBuilder()
                .where(MessageConversationDao.Properties.RoleId.eq(7),
                        MessageConversationDao.Properties.Type.notEq(5))
                .orderDesc(MessageConversationDao.Properties.LatestMsgTime).list()));
    }

    @Test
    public void draftAndUnreadCountStayOnTheirConversation() {
        MessageConversation a = conversation("a", 7, 0, 100, 0);
        a.setUnreadNumber(3);
        MessageConversation b = conversation("b", 7, 0, 200, 0);
        b.setUnreadNumber(2);
        session.getMessageConversationDao().insertInTx(Arrays.asList(a, b, conversation("c", 8, 0, 1, 0)));

        // updateConversationDraft
        MessageConversation found = byChannel(7, "b");
        found.setDraft("还没写完");
        session.getMessageConversationDao().update(found);
        session.clear();
        assertEquals("还没写完", byChannel(7, "b").getDraft());

        // getUnreadMessageCount(roleId): sum over this role's conversations with unread messages.
        long count = 0;
        for (MessageConversation mc : session.getMessageConversationDao().queryBuilder()
                .where(MessageConversationDao.Properties.RoleId.eq(7),
                        MessageConversationDao.Properties.UnreadNumber.gt(0)).list()) {
            count += mc.getUnreadNumber();
        }
        assertEquals(5, count);
        assertTrue(byChannel(7, "a").getIsNotify());
    }

    private MessageConversation byChannel(long roleId, String channelId) {
        return session.getMessageConversationDao().queryBuilder()
                .where(MessageConversationDao.Properties.RoleId.eq(roleId),
                        MessageConversationDao.Properties.ChannelId.eq(channelId)).limit(1).unique();
    }

    private static List<LocalMessageObj> page(LocalMessageObjDao dao, long roleId, String cid, long time,
                                              int pageSize, List<Long> shown) {
        de.greenrobot.dao.query.QueryBuilder<LocalMessageObj> qb = dao.queryBuilder().limit(pageSize)
                .orderDesc(LocalMessageObjDao.Properties.Id, LocalMessageObjDao.Properties.AutoID);
        if (time == -1L) {
            qb.where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(roleId));
        } else {
            qb.where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(roleId),
                    LocalMessageObjDao.Properties.Id.le(time), LocalMessageObjDao.Properties.AutoID.notIn(shown));
        }
        List<LocalMessageObj> list = qb.list();
        Collections.reverse(list);
        return list;
    }

    private static LocalMessageObj message(long myRoleId, String cid, long id, String text) {
        LocalMessageObj m = new LocalMessageObj();
        m.setMyRoleId(myRoleId);
        m.setCid(cid);
        m.setId(id);
        m.setText(text);
        m.setType(1);
        return m;
    }

    private static MessageConversation conversation(String channelId, long roleId, int type, long time, int topOrder) {
        MessageConversation c = new MessageConversation();
        c.setChannelId(channelId);
        c.setRoleId(roleId);
        c.setType(type);
        c.setLatestMsgTime(time);
        c.setTopOrder(topOrder);
        c.setIsNotify(true);
        return c;
    }

    private static List<String> texts(List<LocalMessageObj> list) {
        List<String> out = new ArrayList<>();
        for (LocalMessageObj m : list) {
            out.add(m.getText());
        }
        return out;
    }

    private static List<String> channels(List<MessageConversation> list) {
        List<String> out = new ArrayList<>();
        for (MessageConversation c : list) {
            out.add(c.getChannelId());
        }
        return out;
    }
}
