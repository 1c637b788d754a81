/*
 * Keeps one cached comment draft per role, target and type. Saving text inserts or overwrites the
 * draft, saving empty text deletes it, and reads return the text or null. Every database error is
 * printed and swallowed, so a failed read looks the same as no draft.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CommentCache;
import com.zenvolio.core.database.dao.CommentCacheDao;
import com.zenvolio.core.util.LogUtils;

public class CommentCacheHandler {

    public static void saveOrUpdate(CommentCache comment) {
        try {
            long time = System.currentTimeMillis();
            // Null or empty content clears the draft, so clearing the text removes the row rather
            // than storing empty content.
            if (TextUtils.isEmpty(comment.getContent())) {
                deleteCommentCache(comment.getRoleId(), comment.getTargetId(), comment.getType());
            } else {
                // If a row for this role, target and type exists, only its content is replaced;
                // the passed object itself is inserted only when none exists.
                CommentCache ca = getCommentCache(comment.getRoleId(), comment.getTargetId(), comment.getType());
                if (ca == null) {
                    BaseApplication.getDaoSession().getCommentCacheDao().insert(comment);
                } else {
                    ca.setContent(comment.getContent());
                    BaseApplication.getDaoSession().getCommentCacheDao().update(ca);
                }
            }
            LogUtils.e("CommentCacheHandler", "saveOrUpdate() cost time " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null means either no draft or a failed lookup.
     */
    public static String getCommentContent(long roleId, long targetId, int type) {
        String content = null;
        try {
            CommentCache comment = getCommentCache(roleId, targetId, type);
            if (comment != null) {
                content = comment.getContent();
            }
        } catch (Exception e) {
            content = null;
            e.printStackTrace();
        }

        return content;
    }




    public static CommentCache getCommentCache(long roleId, long targetId, int type) {
        try {
            long time = System.currentTimeMillis();
            // limit(1) lets unique() return the first match even if duplicate rows exist; no match
            // gives null.
            CommentCache commentCache = BaseApplication.getDaoSession().getCommentCacheDao().queryBuilder()
                    .where(CommentCacheDao.Properties.RoleId.eq(roleId),
                            CommentCacheDao.Properties.TargetId.eq(targetId),
                            CommentCacheDao.Properties.Type.eq(type)).limit(1).unique();
            LogUtils.e("CommentCacheHandler", "getCommentCache() cost time " + (System.currentTimeMillis() - time));
            if (commentCache != null) {
                return commentCache;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteCommentCache(long roleId, long targetId, int type) {
        try {
            long time = System.currentTimeMillis();
            // Removes every row matching all three keys, not only the first.
            BaseApplication.getDaoSession().getCommentCacheDao().queryBuilder()
                    .where(CommentCacheDao.Properties.RoleId.eq(roleId), CommentCacheDao.Properties.TargetId.eq(targetId),
                            CommentCacheDao.Properties.Type.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("CommentCacheHandler", "deleteCommentCache() cost time " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
