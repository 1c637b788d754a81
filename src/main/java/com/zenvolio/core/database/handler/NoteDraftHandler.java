/*
 * Stores note drafts in a greenDAO table. addDraft inserts a draft and returns the new row id, and
 * updateDraft rewrites an existing draft. getNoteDraft and deleteDraft work on a single id, and
 * getAllDraft lists a role's drafts with the newest Time first. Every method prints and swallows
 * exceptions.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.dao.NoteDraftDao;

import java.util.List;

public class NoteDraftHandler {

    public static long addDraft(NoteDraft noteDraft) {
        long draftId = 0;
        try {
            // Returns the row id from insert, or 0 if the insert throws, so 0 tells the caller the
            // draft was not saved.
            draftId = BaseApplication.getDaoSession().getNoteDraftDao().insert(noteDraft);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return draftId;
    }

    public static void updateDraft(NoteDraft noteDraft) {
        try {
            // Updates by the draft's primary key, so the draft must already carry its id, such as
            // the one returned by addDraft.
            BaseApplication.getDaoSession().getNoteDraftDao().update(noteDraft);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NoteDraft getNoteDraft(long draftId) {
        NoteDraft noteDraft = null;
        try {
            // Null when no draft has this id or when the query fails.
            noteDraft = BaseApplication.getDaoSession().getNoteDraftDao().queryBuilder().where(
                    NoteDraftDao.Properties.Id.eq(draftId)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noteDraft;
    }

    public static List<NoteDraft> getAllDraft(long rid) {
        List<NoteDraft> noteDrafts = null;
        try {
            noteDrafts = BaseApplication.getDaoSession().getNoteDraftDao().queryBuilder().where(
                    NoteDraftDao.Properties.Rid.eq(rid)).orderDesc(NoteDraftDao.Properties.Time).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noteDrafts;
    }

    public static void deleteDraft(long draftId) {
        try {
            BaseApplication.getDaoSession().getNoteDraftDao().queryBuilder().where(
                    NoteDraftDao.Properties.Id.eq(draftId)).limit(1).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
