package com.zenvolio.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvolio.core.database.bean.CommentCache;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.dao.CommentCacheDao;
import com.zenvolio.core.database.dao.DaoMaster;
import com.zenvolio.core.database.dao.DaoSession;
import com.zenvolio.core.database.dao.DbTripPathDao;
import com.zenvolio.core.database.dao.HistoryHomePageDao;
import com.zenvolio.core.database.dao.NoteDraftDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Drafts and histories the screens read back: note drafts (NoteDraftHandler, NoteDraftsFragment),
 * unsent comments (CommentCacheHandler), the search history (HistoryHomePageHandler) and the
 * planned trip points (TripPathHandler, TripMapActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftStoreTest {

    private DaoSession session;

    @Before
    public void openUserDatabase() {
        session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(),
                "7_finger.db", null).getWritableDatabase()).newSession();
    }

    @Test
    public void noteDraftIsSavedUpdatedListedAndDeleted() {
        NoteDraftDao dao = session.getNoteDraftDao();
        // addDraft returns the new row id.
        long first = dao.insert(draft(7, "春游", 100));
        long second = dao.insert(draft(7, "秋游", 200));
        dao.insert(draft(8, "别人的", 300));
        assertTrue(second > first);

        // NotesWriteActivity.updateDraft: a draft built with the same id replaces the row.
        NoteDraft edited = draft(7, "春游（改）", 400);
        edited.setId(first);
        edited.setContent("[{\"text\":\"第一天\"}]");
        dao.update(edited);
        session.clear();

        // getAllDraft(rid): this role's drafts, last saved first.
        List<NoteDraft> drafts = dao.queryBuilder().where(NoteDraftDao.Properties.Rid.eq(7L))
                .orderDesc(NoteDraftDao.Properties.Time).list();
        assertEquals(2, drafts.size());
        assertEquals("春游（改）", drafts.get(0).getTitle());
        assertEquals("[{\"text\":\"第一天\"}]", drafts.get(0).getContent());
        assertEquals(Integer.valueOf(3), drafts.get(0).getDays());

        // deleteDraft(draftId)
        dao.queryBuilder().where(NoteDraftDao.Properties.Id.eq(first)).limit(1).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        assertNull(dao.queryBuilder().where(NoteDraftDao.Properties.Id.eq(first)).unique());
        assertEquals(2, dao.count());
    }

    @Test
    public void unsentCommentIsFoundByRoleTargetAndType() {
        CommentCacheDao dao = session.getCommentCacheDao();
        dao.insert(new CommentCache(null, 7, 55, 1, "写了一半"));
        dao.insert(new CommentCache(null, 7, 55, 2, "另一类"));
        CommentCache found = dao.queryBuilder().where(CommentCacheDao.Properties.RoleId.eq(7L),
                CommentCacheDao.Properties.TargetId.eq(55L), CommentCacheDao.Properties.Type.eq(1))
                .limit(1).unique();
        assertEquals("写了一半", found.getContent());
        assertNull(dao.queryBuilder().where(CommentCacheDao.Properties.RoleId.eq(8L),
                CommentCacheDao.Properties.TargetId.eq(55L), CommentCacheDao.Properties.Type.eq(1))
                .limit(1).unique());
    }

    @Test
    public void searchHistoryListsNewestFirstWithinItsType() {
        HistoryHomePageDao dao = session.getHistoryHomePageDao();
        dao.insert(history("帐篷", 1, 100));
        dao.insert(history("登山杖", 2, 200));
        dao.insert(history("睡袋", 1, 300));

        // queryAllRecord(rid, iid, type): type 0 means every type.
        List<HistoryHomePage> all = dao.queryBuilder().where(HistoryHomePageDao.Properties.Rid.eq(7L),
                HistoryHomePageDao.Properties.Iid.eq(3L)).orderDesc(HistoryHomePageDao.Properties.RecordTime).list();
        assertEquals("睡袋", all.get(0).getHistoryContent());
        assertEquals(3, all.size());
        List<HistoryHomePage> tents = dao.queryBuilder().where(HistoryHomePageDao.Properties.Rid.eq(7L),
                HistoryHomePageDao.Properties.Type.eq(1L), HistoryHomePageDao.Properties.Iid.eq(3L))
                .orderDesc(HistoryHomePageDao.Properties.RecordTime).list();
        assertEquals(2, tents.size());
        assertEquals("帐篷", tents.get(1).getHistoryContent());
    }

    @Test
    public void tripPointsComeBackInIndexOrderAfterAMove() {
        DbTripPathDao dao = session.getDbTripPathDao();
        dao.insertInTx(point(0, 1000, "起点"), point(1, 2000, "营地"), point(2, 3000, "终点"));
        // updateTripPointIndex: the point created at 3000 moves to the front.
        DbTripPath moved = dao.queryBuilder().where(DbTripPathDao.Properties.Rid.eq(7L),
                DbTripPathDao.Properties.Iid.eq(3L), DbTripPathDao.Properties.CreateTime.eq(3000L)).limit(1).unique();
        moved.setIndex(-1);
        dao.update(moved);

        // queryDbTripPath(iid, rid)
        List<DbTripPath> path = dao.queryBuilder().where(DbTripPathDao.Properties.Rid.eq(7L),
                DbTripPathDao.Properties.Iid.eq(3L)).orderAsc(DbTripPathDao.Properties.Index).list();
        assertEquals("终点", path.get(0).getAddress());
        assertEquals("起点", path.get(1).getAddress());
        assertEquals(30.25, path.get(2).getLat(), 0);
    }

    private static DbTripPath point(int index, long createTime, String address) {
        DbTripPath p = new DbTripPath();
        p.setRid(7);
        p.setIid(3);
        p.setIndex(index);
        p.setCreateTime(createTime);
        p.setAddress(address);
        p.setLat(30.25);
        p.setLng(120.5);
        return p;
    }

    private static NoteDraft draft(long rid, String title, long time) {
        NoteDraft d = new NoteDraft();
        d.setRid(rid);
        d.setTitle(title);
        d.setDays(3);
        d.setTime(time);
        return d;
    }

    private static HistoryHomePage history(String content, long type, long time) {
        HistoryHomePage h = new HistoryHomePage();
        h.setRid(7);
        h.setIid(3);
        h.setType(type);
        h.setHistoryContent(content);
        h.setRecordTime(time);
        return h;
    }
}
