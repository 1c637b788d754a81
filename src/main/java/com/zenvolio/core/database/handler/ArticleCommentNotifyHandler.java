/*
 * Stores comment notifications for posts and fans them out to listeners held in static state
 * shared by the whole process. saveCommentNotify only inserts, so onNotify must be called
 * separately to reach listeners. The read methods count or fetch the unread notifications
 * addressed to a role, taking the row with the highest Id as the latest.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.dao.ArticleCommentNotifyDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：帖子留言通知信息本地存取的操作集合
 */
public class ArticleCommentNotifyHandler {

    /**
     * Created on the first addListener call; it stays null until then, which onNotify and
     * removeListener check for.
     */
    private static List<CommentNotifyListener> listeners;

    public static void addListener(CommentNotifyListener listener){
        if(listeners == null){
            listeners = new ArrayList<>();
        }
        // Skips a listener that is already present, so registering twice still gives one callback
        // per notification.
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public static void removeListener(CommentNotifyListener listener){
        if(listeners != null){
            if(listeners.contains(listener)){
                listeners.remove(listener);
            }
        }
    }

    public static void onNotify(ArticleCommentNotify articleCommentNotify){
        if(listeners!=null){
            // Iterates the live list, so a listener that adds or removes a listener inside
            // onAddComment can make this loop throw ConcurrentModificationException.
            for(CommentNotifyListener listener:listeners){
                listener.onAddComment(articleCommentNotify);
            }
        }
    }

    public static void saveCommentNotify(ArticleCommentNotify articleCommentNotify){
        long startTime = System.currentTimeMillis();
        try{
            // A failed insert, for example one with a clashing key, is only printed; nothing is
            // returned to the caller.
            BaseApplication.getDaoSession().getArticleCommentNotifyDao().insert(articleCommentNotify);
            long endTime = System.currentTimeMillis();
            LogUtils.e("ArticleCommentNotifyHandler"
                    ,"saveCommentNotify() cost time "+(endTime-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static ArticleCommentNotify getCommentNotify(long roleId){
        ArticleCommentNotify articleCommentNotify = null;
        long startTime = System.currentTimeMillis();
        try{
            // Selects unread rows for this role, ordered by Id descending and capped at one, so
            // this returns the newest unread notification or null. It does not mark the row read.
            articleCommentNotify = BaseApplication.getDaoSession()
                    .getArticleCommentNotifyDao().queryBuilder()
                    .where(ArticleCommentNotifyDao.Properties.ToRid.eq(roleId)
                            ,ArticleCommentNotifyDao.Properties.IsRead.eq(false))
                    .orderDesc(ArticleCommentNotifyDao.Properties.Id)
                    .limit(1).unique();
            long endTime = System.currentTimeMillis();
            LogUtils.e("ArticleCommentNotifyHandler"
                    ,"getCommentNotify() cost time "+(endTime-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
        return articleCommentNotify;
    }

    /**
     * 获取留言未读条数
     * @param roleId
     * @return
     */
    public static long getUnreadCount(long roleId) {
        // Stays 0 when the count throws, which looks the same to callers as having no unread
        // comments.
        long countUnread = 0;
        long startTime = System.currentTimeMillis();
        try{
            countUnread = BaseApplication.getDaoSession().getArticleCommentNotifyDao()
                    .queryBuilder().where(ArticleCommentNotifyDao.Properties.ToRid.eq(roleId)
                    ,ArticleCommentNotifyDao.Properties.IsRead.eq(false)).count();
            long endTime = System.currentTimeMillis();
            LogUtils.e("ArticleCommentNotifyHandler"
                    ,"getUnreadCount() cost time "+(endTime-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
        return countUnread;
    }

    public interface CommentNotifyListener{
        void onAddComment(ArticleCommentNotify articleCommentNotify);
    }
}
