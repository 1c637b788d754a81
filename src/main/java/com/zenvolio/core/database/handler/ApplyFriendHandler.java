/*
 * Keeps the local table of friend requests and lets screens register listeners for changes. All
 * reads and writes go through the greenDAO session from BaseApplication. A single shared instance
 * holds the listener list. notifyChange pushes a request to every listener, but none of the save
 * or update methods here call it, so callers fire it themselves. Requests are keyed by a string
 * id: saveFriend inserts a new request or refreshes an existing one, and the query methods read
 * requests back by receiving role. Every database call catches and prints its own exception, and
 * most log their elapsed time.
 */
package com.zenvolio.core.database.handler;

import android.content.ContentValues;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.dao.ApplyFriendDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApplyFriendHandler {

    private static ApplyFriendHandler mInstance;

    /**
     * Listeners are kept in registration order with no duplicate check, so a listener added twice
     * is called twice on each notifyChange.
     */
    private List<ApplyFriendChangeListener> listeners = new ArrayList<>();

    private ApplyFriendHandler(){

    }

    public void setListener(ApplyFriendChangeListener listener){
        listeners.add(listener);
    }

    public void removeListener(ApplyFriendChangeListener listener){
        if(listeners != null){
            if(listeners.contains(listener)){
                listeners.remove(listener);
            }
        }
    }

    /**
     * Lazy singleton; the method is synchronized so that two threads calling it for the first time
     * still share one instance.
     */
    public static synchronized ApplyFriendHandler instance(){
        if(mInstance==null){
            mInstance = new ApplyFriendHandler();
        }
        return mInstance;
    }

    /**
     * 查询用户收到好友请求列表
     * @param roleid
     * @return
     */
    public List<ApplyFriend> getApplyFriends(long roleid){
        // Stays null when the query throws, so callers get null on failure but an empty list when
        // no rows match.
        List<ApplyFriend> friends = null;
        long startTime = System.currentTimeMillis();
        try {
            // Returns rows whose Roleid is the receiving role, newest Updatetime first, so
            // saveFriend's timestamp refresh moves a repeated request to the top.
            friends = BaseApplication.getDaoSession().getApplyFriendDao().queryBuilder()
                    .where(ApplyFriendDao.Properties.Roleid.eq(roleid))
                    .orderDesc(ApplyFriendDao.Properties.Updatetime).list();
        }catch (Exception e){
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        LogUtils.e("ApplyFriendHandler"
                ,"getApplyFriends() cost time "+(endTime-startTime));
        return friends;
    }

    /**
     * 保存好友请求信息
     * @param applyFriend
     */
    public void saveFriend(ApplyFriend applyFriend){
        long startTime = System.currentTimeMillis();
        try {
            // Looks the request up by primary key; a null applyFriend throws here, the exception
            // is caught and the table is left unchanged.
            ApplyFriend friend = BaseApplication.getDaoSession().getApplyFriendDao().load(applyFriend.getId());
            if(friend != null){
                // A request seen again is reset to IsUnRead 0, the value getCountUnread counts as
                // unread, and to status 1, the value updateApplyFriend looks for.
                friend.setIsUnRead(0);
                friend.setStatus(1);
                // The stored message is replaced only for syscode 30001; for other codes the
                // earlier text stays, while the verify code is always overwritten.
                if(applyFriend.getSyscode() == 30001){
                    friend.setMessage(applyFriend.getMessage());
                }
                friend.setVerifyCode(applyFriend.getVerifyCode());
                friend.setUpdatetime(new Date().getTime());
                // Persists the modified stored row through updateRead; the incoming object itself
                // is not saved in this branch.
                updateRead(friend);
            }else{
                applyFriend.setUpdatetime(new Date().getTime());
                BaseApplication.getDaoSession().getApplyFriendDao().insert(applyFriend);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        LogUtils.e("ApplyFriendHandler"
                ,"saveFriend() cost time "+(endTime-startTime));
    }

    public void notifyChange(ApplyFriend applyFriend){
        if(listeners!=null && listeners.size()>0){
            for(ApplyFriendChangeListener listener:listeners){
                listener.applyFriendChange(applyFriend);
            }
        }
    }

    /**
     * 更新发送新好友请求列表的用户的头像和昵称
     * @param roleId
     * @param nickName
     * @param avatarUrl
     */
    public void updateNewFriendSenderAvatar(long roleId,String nickName,String avatarUrl){
        try {
            long startTime = System.currentTimeMillis();
            // Matches on Rid, the sender, not on Roleid, so every stored request from that sender
            // gets the new avatar and nickname whichever role received it.
            List<ApplyFriend> list = BaseApplication.getDaoSession().getApplyFriendDao().queryBuilder()
                    .where(ApplyFriendDao.Properties.Rid.eq(roleId)).list();
            for(ApplyFriend obj : list){
                obj.setHeadImg(avatarUrl);
                obj.setNickName(nickName);
            }
            // Writes all rows in one transaction; an empty match list writes nothing.
            BaseApplication.getDaoSession().getApplyFriendDao().updateInTx(list);
            long endTime = System.currentTimeMillis();
            LogUtils.e("ApplyFriendHandler"
                    ,"updateNewFriendSenderAvatar() cost time "+(endTime-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void delete(ApplyFriend friend){
        long startTime = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getApplyFriendDao().delete(friend);
        }catch (Exception e){
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        LogUtils.e("ApplyFriendHandler"
                ,"delete() cost time "+(endTime-startTime));
    }

    /**
     * 获取好友收件箱未读消息条数
     * @param currentRoleId
     * @return
     */
    public long getCountUnread(long currentRoleId) {
        // Stays 0 when the count throws, which looks the same to callers as having no unread
        // requests.
        long countUnread = 0;
        try{
            long startTime = System.currentTimeMillis();
            countUnread = BaseApplication.getDaoSession().getApplyFriendDao().queryBuilder()
                    .where(ApplyFriendDao.Properties.IsUnRead.eq(0)
                            ,ApplyFriendDao.Properties.Roleid.eq(currentRoleId))
                    .count();
            long endTime = System.currentTimeMillis();
            LogUtils.e("ApplyFriendHandler"
                    ,"getCountUnread() cost time "+(endTime-startTime));
        }catch(Exception e){
            e.printStackTrace();
        }
        return countUnread;
    }

    public void updateRead(ApplyFriend friend) {
        try{
            long startTime = System.currentTimeMillis();
            // Plain update by key; a row not already in the table is not inserted.
            BaseApplication.getDaoSession().getApplyFriendDao().update(friend);
            long endTime = System.currentTimeMillis();
            LogUtils.e("ApplyFriendHandler"
                    ,"updateRead(ApplyFriend friend) cost time "+(endTime-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 将匹配且状态为1的好友申请的状态更新为2
     * @param rid 当前用户
     * @param syscode 特定的code
     * @param cid
     */
    public void updateApplyFriend(long rid,int syscode, long cid){
        try{
            List<ApplyFriend> applyFriends =
                    BaseApplication.getDaoSession().getApplyFriendDao().queryBuilder()
                            .where(ApplyFriendDao.Properties.Cid.eq(cid)
                                    ,ApplyFriendDao.Properties.Rid.eq(rid)
                                    ,ApplyFriendDao.Properties.Syscode.eq(syscode)
                                    ,ApplyFriendDao.Properties.Status.eq(1)).list();
            // Each row is written by updateRead in its own statement, not one transaction; a
            // failing row is caught inside updateRead and the loop goes on.
            if(applyFriends != null && applyFriends.size()>0){
                for (ApplyFriend applyFriend : applyFriends){
                    applyFriend.setStatus(2);
                    updateRead(applyFriend);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 将用户收到的未读新好友请求更新为已读
     * @param currentRoleId
     */
    public void updateNewFriendStatus(long currentRoleId) {
        try{
            ApplyFriendDao dao = BaseApplication.getDaoSession().getApplyFriendDao();
            long startTime = System.currentTimeMillis();
            // Sets IsUnRead to 1 with a single SQL UPDATE instead of loading entities, covering
            // every row of this role still at 0.
            ContentValues cv = new ContentValues();
            cv.put(ApplyFriendDao.Properties.IsUnRead.columnName,1);
            // Builds the WHERE clause as text. For example, role 42 gives "<roleid column> = 42
            // and <isunread column> = 0", and no bind arguments are passed.
            String where = ApplyFriendDao.Properties.Roleid.columnName + " = " +currentRoleId
                    +" and " + ApplyFriendDao.Properties.IsUnRead.columnName + " = 0";
            dao.getDatabase()
                    .update(dao.getTablename(), cv,where,null);
            long endTime = System.currentTimeMillis();
            LogUtils.e("ApplyFriendHandler"
                    ,"updateNewFriendStatus() cost time "+(endTime-startTime));

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 将匹配的好友请求状态更新为2
     * @param uid
     * @param rid
     * @param toRid
     */
    public void updateStatus(long uid,long rid,long toRid){
        ApplyFriend friend = null;
        long startTime = System.currentTimeMillis();
        try {
            // The id is a prefix followed by uid, rid and toRid written as decimals and joined.
            // For example, uid 12, rid 34 and toRid 5 give "APPLYFRIEND12345". A row with any of
            // the three prefixes matches, and at most one row is taken.
            friend = BaseApplication.getDaoSession().getApplyFriendDao()
                    .queryBuilder()
                    .whereOr(ApplyFriendDao.Properties.Id.eq("SYSTEMFRIEND"+String.valueOf(uid)+String.valueOf(rid)+toRid)
                        ,ApplyFriendDao.Properties.Id.eq("APPLYFRIEND"+String.valueOf(uid)+String.valueOf(rid)+toRid)
                        ,ApplyFriendDao.Properties.Id.eq("ADD_PHONE_CONTACT"+String.valueOf(uid)+String.valueOf(rid)+toRid))
                    .limit(1).unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A miss or a failed query leaves friend null, so nothing is updated; the elapsed time is
        // logged either way.
        if(friend != null){
            friend.setStatus(2);
            updateRead(friend);
        }
        long endTime = System.currentTimeMillis();
        LogUtils.e("ApplyFriendHandler"
                ,"updateStatus(long uid, long rid, long toRid) cost time "+(endTime-startTime));
    }

    /**
     * Registered through setListener and called once per notifyChange with the changed request.
     */
    public interface ApplyFriendChangeListener{
        void applyFriendChange(ApplyFriend applyFriend);
    }

}
