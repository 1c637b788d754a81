/*
 * Saves note drafts, unsent comments, search history and trip points through their static
 * handlers, then reads them back in the form the screens use. Each case checks the key a row is
 * kept under (role, target, type or index), what a second save with the same key does, and the
 * returned order. Before each case user id 7 is set, so all handlers write to that user's
 * database.
 */
package com.zenvolio.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CommentCache;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.handler.CommentCacheHandler;
import com.zenvolio.core.database.handler.NoteDraftHandler;
import com.zenvolio.core.database.handler.TripPathHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drafts and histories the screens read back: note drafts (NoteDraftHandler, NoteDraftsFragment),
 * unsent comments (CommentCacheHandler), the search history (HistoryHomePageHandler) and the
 * planned trip points (TripPathHandler, TripMapActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class DraftStoreTest {

    @Before
    public void signIn() {
        // Drops the cached session, so each test opens a fresh "7_finger.db".
        BaseApplication.setUserId(7);
    }

    @Test
    public void noteDraftIsSavedUpdatedListedAndDeleted() {
        // addDraft returns the new row id. The later update reuses the first id to overwrite that
        // row, and the ids must rise with each insert.
        long first = NoteDraftHandler.addDraft(draft(7, "春游", 100));
        long second = NoteDraftHandler.addDraft(draft(7, "秋游", 200));
        // A draft for role 8 must stay out of role 7's list.
        NoteDraftHandler.addDraft(draft(8, "别人的", 300));
        assertTrue(second > first);

        // NotesWriteActivity.updateDraft: a draft built with the same id replaces the row.
        NoteDraft edited = draft(7, "春游（改）", 400);
        edited.setId(first);
        edited.setContent("[{\"text\":\"第一天\"}]");
        NoteDraftHandler.updateDraft(edited);

        // This role's drafts, last saved first.
        List<NoteDraft> drafts = NoteDraftHandler.getAllDraft(7);
        // The edited draft has time 400 and the other 200, so 春游（改） comes first. It keeps 3 days
        // from the draft it was built from.
        assertEquals(2, drafts.size());
        assertEquals("春游（改）", drafts.get(0).getTitle());
        assertEquals("[{\"text\":\"第一天\"}]", drafts.get(0).getContent());
        assertEquals(Integer.valueOf(3), drafts.get(0).getDays());

        // After deletion the id looks up nothing, and only 秋游 is left for role 7.
        NoteDraftHandler.deleteDraft(first);
        assertNull(NoteDraftHandler.getNoteDraft(first));
        assertEquals(1, NoteDraftHandler.getAllDraft(7).size());
    }

    @Test
    public void unsentCommentIsKeptPerRoleTargetAndTypeUntilCleared() {
        // Rows are keyed by role 7, target 55 and type 1. The second save replaces the first text,
        // while type 2 gets its own row.
        CommentCacheHandler.saveOrUpdate(new CommentCache(null, 7, 55, 1, "写了"));
        CommentCacheHandler.saveOrUpdate(new CommentCache(null, 7, 55, 1, "写了一半"));
        CommentCacheHandler.saveOrUpdate(new CommentCache(null, 7, 55, 2, "另一类"));

        assertEquals("写了一半", CommentCacheHandler.getCommentContent(7, 55, 1));
        assertNull(CommentCacheHandler.getCommentContent(8, 55, 1));
        // Saving it empty clears it.
        CommentCacheHandler.saveOrUpdate(new CommentCache(null, 7, 55, 1, ""));
        // The row itself is gone, not just emptied, because getCommentCache returns null.
        assertNull(CommentCacheHandler.getCommentCache(7, 55, 1));
        assertEquals("另一类", CommentCacheHandler.getCommentContent(7, 55, 2));
    }

    @Test
    public void searchHistoryListsNewestFirstWithinItsType() throws InterruptedException {
        // 帐篷 is saved twice and 登山杖 is the only one of type 2. The 5 ms sleeps keep the save times
        // apart, so the resaved 帐篷 ranks newest.
        for (String search : new String[]{"帐篷", "登山杖", "睡袋", "帐篷"}) {
            HistoryHomePageHandler.saveHistoryRecord(search, 7, 3, search.equals("登山杖") ? 2 : 1);
            Thread.sleep(5);
        }

        // Type 0 lists every type; searching again moves an entry to the top.
        assertEquals(Arrays.asList("帐篷", "睡袋", "登山杖"), contents(HistoryHomePageHandler.queryAllRecord(7, 3, 0)));
        assertEquals(Arrays.asList("帐篷", "睡袋"), contents(HistoryHomePageHandler.queryAllRecord(7, 3, 1)));
        // With 8 in the same position as 7 nothing matches, so the history is kept per that id.
        assertTrue(HistoryHomePageHandler.queryAllRecord(8, 3, 0).isEmpty());
    }

    @Test
    public void tripPointsComeBackInIndexOrderAfterAMove() {
        // Indices 0, 1 and 2 are created at 1000, 2000 and 3000.
        TripPathHandler.saveTripPoint(point(0, 1000, "起点"));
        TripPathHandler.saveTripPoint(point(1, 2000, "营地"));
        TripPathHandler.saveTripPoint(point(2, 3000, "终点"));
        // The point created at 3000 moves to the front.
        TripPathHandler.updateTripPointIndex(3, 7, 3000, -1);

        List<DbTripPath> path = TripPathHandler.queryDbTripPath(3, 7);
        assertEquals("终点", path.get(0).getAddress());
        assertEquals("起点", path.get(1).getAddress());
        // Latitude comes back exactly as set, 30.25, hence the zero delta.
        assertEquals(30.25, path.get(2).getLat(), 0);
    }

    private static List<String> contents(List<HistoryHomePage> list) {
        List<String> out = new ArrayList<>();
        for (HistoryHomePage h : list) {
            out.add(h.getHistoryContent());
        }
        return out;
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
}
