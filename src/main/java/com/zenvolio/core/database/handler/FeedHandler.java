/*
 * Caches feed posts in the local database as LocalFeed rows, each keyed by role id, source type
 * and feed id, with the post itself stored as JSON. Each row has a sending status: 0 when saved
 * from a fetched list or after a successful send, 2 when a new post is saved before sending, and 1
 * after a failed send. The readers decode rows back into MyFeed objects, flag local and failed
 * posts, and move failures to the front of the result. saveFeedList replaces only status-0 rows,
 * so pending and failed posts survive a refresh. Database errors are printed and swallowed, which
 * leaves empty or unchanged results.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalFeed;
import com.zenvolio.core.database.dao.LocalFeedDao;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedHandler {

    /**
     * 通过fromType和roleId获取缓存下来的feed列表信息
     */
    public static List<MyFeed> getFeedListByRoleId(long roleId, int filterType) {
        // Status-1 rows are added at index 0. Status-2 rows are also added at index 0 if they are
        // older than 360000 ms (six minutes) or have a future publish time, so each failure pushed
        // later ends up ahead of earlier ones. All other rows keep query order at the end of the
        // list.
        long startTime = System.currentTimeMillis();
        List<MyFeed> result=new ArrayList<MyFeed>();

        List<LocalFeed> localFeedList = null;

        try {
            localFeedList = BaseApplication.getDaoSession().getLocalFeedDao()
                    .queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),
                            LocalFeedDao.Properties.FromType.eq(filterType)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(localFeedList!=null&&localFeedList.size()>0){
            for(LocalFeed localFeed:localFeedList){
                MyFeed myFeed=MyGsonUtils.gson.fromJson(localFeed.getFeedString(),MyFeed.class);

                if(localFeed.getSendingStatus()==1){//数据库中查询出的说说数据是发表失败的
                    myFeed.setSendingFailure(true);
                    myFeed.setLocalFeed(true);
                    result.add(0,myFeed);
                }else if(localFeed.getSendingStatus()==2){//数据库中查询出来的数据是准备重新发表的
                    myFeed.setLocalFeed(true);
                    // A publish time of 0 never counts as timed out. Example: a post sent 420000
                    // ms ago exceeds 360000, so it is marked failed and moved to the front.
                    if(myFeed.getPublishTime()!=0&&(System.currentTimeMillis()- myFeed.getPublishTime()>360000L||
                            System.currentTimeMillis()- myFeed.getPublishTime()<0)){
                        myFeed.setSendingFailure(true);
                        result.add(0,myFeed);
                    }else {
                        result.add(myFeed);
                    }
                }else{
                    result.add(myFeed);
                }
            }
        }

        LogUtils.e("FeedHandler", "getFeedListByRoleId() cost time "+(System.currentTimeMillis()-startTime));

        return result;
    }

    /**
     * 从数据库缓存中查找一条发送失败的说说
     */
    public static MyFeed getFailureFeedListByRoleId(long roleId, int filterType) {
        // Returns a single feed, not a list: the first row in query order whose status is 1 or 2.
        // A status-2 row is returned even when it has not timed out, and it is marked failed only
        // past 360000 ms or when its publish time is ahead of now. Returns null when no row
        // matches or the query throws.
        List<LocalFeed> localFeedList = null;

        try {
            localFeedList = BaseApplication.getDaoSession().getLocalFeedDao()
                    .queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),
                            LocalFeedDao.Properties.FromType.eq(filterType))
                    .whereOr(LocalFeedDao.Properties.SendingStatus.eq(1),
                            LocalFeedDao.Properties.SendingStatus.eq(2))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(localFeedList!=null&&localFeedList.size()>0){
            for(LocalFeed localFeed:localFeedList){
                MyFeed myFeed=MyGsonUtils.gson.fromJson(localFeed.getFeedString(),MyFeed.class);

                if(localFeed.getSendingStatus()==1){//数据库中查询出的说说数据是发表失败的
                    myFeed.setSendingFailure(true);
                    myFeed.setLocalFeed(true);
                    return myFeed;
                }else if(localFeed.getSendingStatus()==2){//数据库中查询出来的数据是准备重新发表的
                    myFeed.setLocalFeed(true);
                    if(myFeed.getPublishTime()!=0&&(System.currentTimeMillis()- myFeed.getPublishTime()>360000L||
                            System.currentTimeMillis()- myFeed.getPublishTime()<0)){
                        myFeed.setSendingFailure(true);
                    }

                    return myFeed;
                }
            }
        }

        return null;
    }


    /**
     * 通过fromType和roleId获取缓存下来的、属于circleId的feed列表信息
     */
    public static List<MyFeed> getFeedListByCircleId(long roleId, int fromType,long circleId) {
        // Applies the same front-of-list rules as getFeedListByRoleId, but filters on the feed's
        // belong id only after decoding every row for the role and type. The cost therefore grows
        // with all cached rows, not just the matching ones.
        long startTime = System.currentTimeMillis();
        List<MyFeed> result=new ArrayList<MyFeed>();

        List<LocalFeed> localFeedList = null;

        try {
            localFeedList = BaseApplication.getDaoSession().getLocalFeedDao()
                    .queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),
                            LocalFeedDao.Properties.FromType.eq(fromType)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(localFeedList!=null&&localFeedList.size()>0){
            for(LocalFeed localFeed:localFeedList){
                MyFeed myFeed=MyGsonUtils.gson.fromJson(localFeed.getFeedString(),MyFeed.class);
                if(myFeed.getFeedBelongId()==circleId){
                    if(localFeed.getSendingStatus()== 1){//数据库中查询出的说说数据是发表失败的
                        myFeed.setSendingFailure(true);
                        myFeed.setLocalFeed(true);
                        result.add(0, myFeed);
                    } else if(localFeed.getSendingStatus()==2){//数据库中查询出来的数据是准备重新发表的
                        myFeed.setLocalFeed(true);
                        if(myFeed.getPublishTime()!=0&&(System.currentTimeMillis()- myFeed.getPublishTime()>360000L||
                                System.currentTimeMillis()- myFeed.getPublishTime()<0)){
                            myFeed.setSendingFailure(true);
                            result.add(0,myFeed);
                        }else {
                            result.add(myFeed);
                        }
                    }else{
                        result.add(myFeed);
                    }
                }
            }
        }

        LogUtils.e("FeedHandler", "getFeedListByRoleId() cost time "+(System.currentTimeMillis()-startTime));

        return result;
    }


    /**
     * 批量插入说说列表信息到数据库中
     */
    public static void saveFeedList(List<MyFeed> myFeedList, long roleId, int fromType) {
        // Deletes the existing status-0 rows for the role and type first, then inserts every post
        // as a new status-0 row in one batch. A null list only performs the delete. Status-1 and
        // status-2 rows are not deleted.
        long startTime = System.currentTimeMillis();
        deleteFeedList(roleId,fromType);

        List<LocalFeed> localFeedList=new ArrayList<LocalFeed>();

        if(myFeedList!=null){
            for (MyFeed myFeed:myFeedList){
                LocalFeed localFeed=new LocalFeed();
                localFeed.setRoleId(roleId);
                localFeed.setFromType(fromType);
                localFeed.setFeedString(MyGsonUtils.toJson(myFeed));
                localFeed.setFeedId(myFeed.getFeedId());
                localFeed.setSendingStatus(0);
                localFeedList.add(localFeed);
            }

            saveFeedList(localFeedList);
        }

        LogUtils.e("FeedHandler", "saveFeedList() cost time "+(System.currentTimeMillis()-startTime));
    }

    /**
     * 通过id标识删除数据库中的某条说说数据
     */
    public static void deleteFeedByFeedId(long feedId,long roleId,int fromType) {
        // Deletes every row matching role, type and feed id, whatever its status. The "without
        // detaching" variant leaves already-loaded entity objects in greenDAO's identity scope.
        long startTime = System.currentTimeMillis();

        try {
            BaseApplication.getDaoSession().getLocalFeedDao().
                    queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),LocalFeedDao.Properties.FromType.eq(fromType),
                            LocalFeedDao.Properties.FeedId.eq(feedId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.e("FeedHandler", "deleteFeedByFeedId() cost time "+(System.currentTimeMillis()-startTime));
    }

    /**
     * 根据myFeed更新数据库中说说的发表状态
     */
    public static void updateFeedSendingStatus(long feedId,MyFeed myFeed,long roleId,int fromType) {
        // If myFeed is still marked local, the send is treated as failed: the status becomes 1 and
        // the stored JSON is kept. Otherwise the status becomes 0 and both the feed id and the
        // JSON are replaced, so later lookups must use the new id. unique() returns null when no
        // row matches, and then nothing is updated.
        long startTime = System.currentTimeMillis();

        try{
            LocalFeed localFeed=BaseApplication.getDaoSession().getLocalFeedDao().
                    queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),LocalFeedDao.Properties.FromType.eq(fromType),
                            LocalFeedDao.Properties.FeedId.eq(feedId))
                    .limit(1).unique();
            if(localFeed!=null){
                if(myFeed.isLocalFeed()){
                    localFeed.setSendingStatus(1);
                }else{
                    localFeed.setSendingStatus(0);
                    localFeed.setFeedId(myFeed.getFeedId());
                    localFeed.setFeedString(MyGsonUtils.toJson(myFeed));
                }
                BaseApplication.getDaoSession().getLocalFeedDao().update(localFeed);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        LogUtils.e("FeedHandler", "updateFeedSendingStatus(1) cost time "+(System.currentTimeMillis()-startTime));
    }

    /**
     * Looks up the row by role and local feed id only, ignoring source type. On success the stored
     * JSON is rewritten with the new id, the local flag cleared and the failure flag cleared, so
     * readers then treat it as an ordinary cached post. On failure only the status changes, to 1.
     */
    public static void updateFeedSendingStatus(boolean isSendingSuccess,long localFeedId,long newFeedId,long roleId){
        long startTime = System.currentTimeMillis();

        try{
            LocalFeed localFeed=BaseApplication.getDaoSession().getLocalFeedDao().
                    queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),LocalFeedDao.Properties.FeedId.eq(localFeedId))
                    .limit(1).unique();
            if(localFeed!=null){
                if(!isSendingSuccess){
                    localFeed.setSendingStatus(1);
                }else{
                    localFeed.setSendingStatus(0);
                    localFeed.setFeedId(newFeedId);
                    MyFeed myFeed=MyGsonUtils.gson.fromJson(localFeed.getFeedString(), MyFeed.class);
                    myFeed.setLocalFeed(false);
                    myFeed.setFeedId(newFeedId);
                    myFeed.setSendingFailure(false);
                    localFeed.setFeedString(MyGsonUtils.toJson(myFeed));
                }
                BaseApplication.getDaoSession().getLocalFeedDao().update(localFeed);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        LogUtils.e("FeedHandler", "updateFeedSendingStatus(2) cost time "+(System.currentTimeMillis()-startTime));
    }

    /**
     * 增加一条说说数据到数据库中
     */
    public static void saveFeed(MyFeed myFeed, long roleId, int fromType){
        // Stored with status 2 so that readers treat the post as pending until an update changes
        // it. The feed id taken from myFeed is the key that later updates and deletes use.
        LocalFeed localFeed=new LocalFeed();
        localFeed.setRoleId(roleId);
        localFeed.setFromType(fromType);
        localFeed.setFeedString(MyGsonUtils.toJson(myFeed));
        localFeed.setFeedId(myFeed.getFeedId());
        localFeed.setSendingStatus(2);
        saveFeed(localFeed);
    }

    /**
     * 增加一条说说数据到数据库缓存
     */
    private static void saveFeed(LocalFeed localFeed){
        long startTime = System.currentTimeMillis();
        try{
            // A plain insert. If it throws, the error is printed and the row is not saved.
            BaseApplication.getDaoSession().getLocalFeedDao().insert(localFeed);
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.e("FeedHandler", "saveFeed() cost time "+(System.currentTimeMillis()-startTime));
    }

    /**
     * 批量插入说说数据列表信息到数据库缓存中
     */
    public static void saveFeedList(List<LocalFeed> localFeedList) {
        long startTime = System.currentTimeMillis();
        try{
            // insertInTx runs all the inserts in one transaction, so a failure leaves none of the
            // rows inserted.
            BaseApplication.getDaoSession().getLocalFeedDao().insertInTx(localFeedList);
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.e("FeedHandler", "saveFeedList() cost time "+(System.currentTimeMillis()-startTime));
    }

    /**
     * 删除说说数据列表信息
     */
    public static void deleteFeedList(long roleId,int fromType) {
        // Only status-0 rows are deleted. Pending (2) and failed (1) rows are kept across the
        // refresh that saveFeedList performs.
        long startTime = System.currentTimeMillis();
        try{
            BaseApplication.getDaoSession().getLocalFeedDao()
                    .queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),LocalFeedDao.Properties.FromType.eq(fromType),
                            LocalFeedDao.Properties.SendingStatus.eq(0))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.e("FeedHandler", "deleteFeedList() cost time "+(System.currentTimeMillis()-startTime));
    }
}
