/*
 * Keeps one mute record per club and local role and merges incoming mute messages into it.
 * saveOrUpdateClubForbidden stores the first record as given. After that it updates either the
 * single-member fields or the whole-club flag, depending on type. getClubForbidden reads the
 * record back.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ClubForbidden;
import com.zenvolio.core.database.dao.ClubForbiddenDao;
import com.zenvolio.core.util.LogUtils;

/**
 * 功能：俱乐部禁言本地操作的集合
 */
public class CircleForbiddenHandler {
    /**
     * 保存俱乐部禁言信息
     * @param clubForbidden
     * @param type 消息的类型：1单人禁言，其他为全员禁言
     */
    public static void saveOrUpdateClubForbidden(ClubForbidden clubForbidden,int type){
        long startTime = System.currentTimeMillis();
        // A null record is ignored, and only the elapsed time is logged.
        if(clubForbidden!=null){
            try{
                ClubForbidden localClubForbidden =
                        BaseApplication.getDaoSession().getClubForbiddenDao().queryBuilder()
                                .where(ClubForbiddenDao.Properties.ClubId
                                        .eq(clubForbidden.getClubId())
                                        ,ClubForbiddenDao.Properties.MyRoleId
                                        .eq(clubForbidden.getMyRoleId()))
                                .limit(1).unique();
                // The first message for a club and role is stored whole, whatever type is passed.
                if(localClubForbidden == null){
                    BaseApplication.getDaoSession().getClubForbiddenDao().insert(clubForbidden);
                } else {
                    if(type == 1){
                        // A single-member mute copies its period and start time; a lift resets
                        // both to 0 so no old mute window remains.
                        if(clubForbidden.getIsSingleForbidden()){
                            localClubForbidden.setForbiddenPeriod(clubForbidden.getForbiddenPeriod());
                            localClubForbidden.setForbiddenStartTime(clubForbidden.getForbiddenStartTime());
                            localClubForbidden.setIsSingleForbidden(clubForbidden.getIsSingleForbidden());
                        } else{
                            localClubForbidden.setForbiddenPeriod(0L);
                            localClubForbidden.setForbiddenStartTime(0L);
                            localClubForbidden.setIsSingleForbidden(clubForbidden.getIsSingleForbidden());
                        }
                    } else {
                        // Any type other than 1 changes only the whole-club flag and keeps the
                        // single-member fields as they were.
                        localClubForbidden.setIsAllForbidden(clubForbidden.getIsAllForbidden());
                    }
                    // Writes the merged local row, which keeps its own key, rather than the
                    // incoming object.
                    BaseApplication.getDaoSession().getClubForbiddenDao().update(localClubForbidden);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        long endTime = System.currentTimeMillis();
        LogUtils.e("CircleForbiddenHandler"
                ,"saveClubForbidden() cost time "+(endTime-startTime));
    }

    /**
     * 获取该俱乐部的禁言信息
     * @param clubId
     * @param myRoleId
     * @return
     */
    public static ClubForbidden getClubForbidden(long clubId,long myRoleId){
        long startTime = System.currentTimeMillis();
        // Stays null when no record exists for the pair or when the query throws; callers cannot
        // tell these cases apart.
        ClubForbidden localClubForbidden = null;
        try{
            localClubForbidden = BaseApplication.getDaoSession().getClubForbiddenDao().queryBuilder()
                    .where(ClubForbiddenDao.Properties.ClubId.eq(clubId)
                            ,ClubForbiddenDao.Properties.MyRoleId.eq(myRoleId))
                    .limit(1).unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        LogUtils.e("CircleForbiddenHandler"
                ,"getClubForbidden() cost time "+(endTime-startTime));
        return localClubForbidden;
    }
}
