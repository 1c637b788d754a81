/*
 * Keeps the user's role list and per-role news counters in the local database through the greenDAO
 * session from BaseApplication. Each role is a LocalUserRole row holding the role id and the whole
 * UserRole serialized to JSON, so reads decode JSON and edits re-encode it. Counters are
 * RoleNewsCount rows keyed by role id. All methods are static, most database calls sit inside a
 * try that prints and swallows exceptions, and most methods log their elapsed milliseconds through
 * LogUtils.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.bean.InterestConfig;
import com.zenvolio.core.database.bean.LocalUserRole;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.dao.LocalUserRoleDao;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用户帐号缓存，进行用户帐号得相关操作，包括角色列表
 *
 */
public class AccountHandler {

    /**
     * Returns every stored row, or null when loadAll throws, so callers must handle null as well
     * as an empty list.
     */
    private static List<LocalUserRole> getLocalRoleList(){
        long currentTime = System.currentTimeMillis();
        List<LocalUserRole> mItems = null;
        try {
            mItems = BaseApplication.getDaoSession().getLocalUserRoleDao().loadAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.e("AccountHandler", "getLocalRoleList() cost time " + (System.currentTimeMillis() - currentTime));
        return mItems;
    }

    /**
     * 获取角色列表
     * @return
     */
    public static List<UserRole> getUserRoleList(){
        List<LocalUserRole> localRoleListByUserId = getLocalRoleList();
        List<UserRole> userRoleList = new ArrayList<>() ;
        // A null or empty result yields an empty list, so this method never returns null.
        if(localRoleListByUserId != null && localRoleListByUserId.size() > 0){
            for(LocalUserRole role : localRoleListByUserId){
                String userRoleJson = role.getUserRoleJson();
                userRoleList.add(MyGsonUtils.fromJson(userRoleJson, UserRole.class));
            }
        }
        return userRoleList;
    }

    /**
     * 清空角色信息
     */
    public static void clearUserRoleList(){
        try {
            long currentTime = System.currentTimeMillis();
            BaseApplication.getDaoSession().getLocalUserRoleDao().deleteAll();
            LogUtils.e("AccountHandler", "clearUserRoleList() cost time " + (System.currentTimeMillis() - currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 保存或者更新角色信息
     * @param userRoleList	角色信息
     */
    public static void saveUserRoleList(List<UserRole> userRoleList){
        long currentTime = System.currentTimeMillis();
        // The whole table is cleared first, so afterwards it holds only the roles given, and a
        // null or empty list leaves it empty. The delete runs as its own call before the insert,
        // so if insertInTx throws, the table stays empty.
        clearUserRoleList();
        if(userRoleList != null && userRoleList.size() > 0){
            List<LocalUserRole> localUserRoleList = new ArrayList<>();
            for(UserRole role : userRoleList){
                LocalUserRole localUserRole = new LocalUserRole();
                localUserRole.setRoleId(role.getId());
                localUserRole.setUserRoleJson(MyGsonUtils.toJson(role));
                localUserRoleList.add(localUserRole);
            }
            try {
                // All rows go in through one transaction, so either the whole list is inserted or
                // none of it is.
                BaseApplication.getDaoSession().getLocalUserRoleDao().insertInTx(localUserRoleList);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        LogUtils.e("AccountHandler", "saveUserRoleList() cost time " + (System.currentTimeMillis() - currentTime));
    }


    /**
     * 更新角色信息
     */
    public static void updateUserRole(UserRole role){
        try {
            long currentTime = System.currentTimeMillis();
            // Finds the row by role id. If none exists, unique() yields null and the next line
            // throws a NullPointerException, which the catch prints, leaving the table unchanged.
            LocalUserRole localUserRole = BaseApplication.getDaoSession().getLocalUserRoleDao()
                    .queryBuilder()
                    .where(LocalUserRoleDao.Properties.RoleId.eq(role.getId()))
                    .limit(1).unique();
            localUserRole.setUserRoleJson(MyGsonUtils.toJson(role));
            BaseApplication.getDaoSession().getLocalUserRoleDao().update(localUserRole);
            LogUtils.e("AccountHandler", "updateUserRole() cost time " + (System.currentTimeMillis() - currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * 更新角色的关注信息
     */
    public static void updateUserRoleConfig(Map<Long, InterestConfig> mapConfig){
        long currentTime = System.currentTimeMillis();
        if(mapConfig != null && mapConfig.size() > 0){
            try {
                // Map keys are interest ids. Each is turned into a role id through BaseApplication
                // before the stored row is looked up, and ids with no stored row are skipped.
                Iterator<Long> iterator = mapConfig.keySet().iterator();
                List<LocalUserRole> localUserRoleList = new ArrayList<>();
                while (iterator.hasNext()){
                    long id = iterator.next() ;
                    long roleId = BaseApplication.getRoleIdByInterestId(id);
                    LocalUserRole localUserRole = BaseApplication.getDaoSession()
                            .getLocalUserRoleDao()
                            .queryBuilder()
                            .where(LocalUserRoleDao.Properties.RoleId.eq(roleId))
                            .limit(1).unique();
                    if(localUserRole != null){
                        localUserRoleList.add(localUserRole);
                        UserRole userRole = MyGsonUtils.gson.fromJson(localUserRole.getUserRoleJson(), UserRole.class);
                        InterestConfig interestConfig = mapConfig.get(id) ;
                        // A non-null interest in the config replaces the role's interest but keeps
                        // the old module list. Non-empty modules or product types in the config
                        // then override the role's. For example, a role with modules A and B,
                        // given a new interest and an empty module list, ends with the new
                        // interest and modules A and B.
                        if(interestConfig.getInterest() != null) {
                            List<ArticleModule> moduleList = userRole.getInterest().getModules() ;
                            interestConfig.getInterest().setModules(moduleList);
                            userRole.setInterest(interestConfig.getInterest());
                        }
                        if(interestConfig.getModules() != null && interestConfig.getModules().size() > 0){
                            userRole.getInterest().setModules(interestConfig.getModules());
                        }
                        if(interestConfig.getProductTypes() != null && interestConfig.getProductTypes().size() > 0) {
                            userRole.getInterest().setProductTypes(interestConfig.getProductTypes());
                        }
                        localUserRole.setUserRoleJson(MyGsonUtils.toJson(userRole));
                        // The in-memory role list in BaseApplication is updated for each role
                        // inside the loop, while the database rows are written only after the
                        // loop.
                        BaseApplication.updateUserRoleOfRoleList(userRole);
                    }
                }
                // All changed rows are updated in one transaction. An exception earlier in the
                // loop skips this write, though roles already handled in memory keep their
                // changes.
                BaseApplication.getDaoSession().getLocalUserRoleDao().updateInTx(localUserRoleList);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        LogUtils.e("AccountHandler", "updateUserRoleConfig() cost time " + (System.currentTimeMillis() - currentTime));
    }


    public static void saveUserRole(UserRole role){
        long currentTime = System.currentTimeMillis();
        LocalUserRole localUserRole = new LocalUserRole() ;
        localUserRole.setRoleId(role.getId());
        localUserRole.setUserRoleJson(MyGsonUtils.toJson(role));
        try {
            BaseApplication.getDaoSession().getLocalUserRoleDao().insert(localUserRole);
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.e("AccountHandler", "saveUserRole() cost time " + (System.currentTimeMillis() - currentTime));
    }


    public static void saveOrUpdateRoleNewsCount(RoleNewsCount roleNewsCount){
        long currentTime = System.currentTimeMillis();
        try{
            // Notifies the left sliding-menu page through a local broadcast, then writes the
            // counter.
            LocalBroadcastUtils.notifySlidingMenuLeftPageDataChanged();
            // insertOrReplace keys on ROLE_ID, so an existing counter for the role is overwritten
            // and a new role gets a new row.
            BaseApplication.getDaoSession().getRoleNewsCountDao().insertOrReplace(roleNewsCount) ;
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.e("AccountHandler", "saveOrUpdateRoleNewsCount() cost time " + (System.currentTimeMillis() - currentTime));

    }

    public static void resetRoleNewsChatMsgCount(){
        long currentTime = System.currentTimeMillis();
        try {
            LocalBroadcastUtils.notifySlidingMenuLeftPageDataChanged();
            // Loads every counter row, sets only chatCount to zero while keeping count, and writes
            // them all back in one transaction. An empty table gives an empty list and changes
            // nothing.
            List<RoleNewsCount> list = BaseApplication.getDaoSession().getRoleNewsCountDao().queryBuilder().list();
            for(RoleNewsCount count : list){
                count.setChatCount(0);
            }
            BaseApplication.getDaoSession().getRoleNewsCountDao().updateInTx(list);

        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.e("AccountHandler", "setRoleNewsChatMsgCount() cost time " + (System.currentTimeMillis() - currentTime));

    }


    public static RoleNewsCount getRoleNewsCount(long roleId){
        long currentTime = System.currentTimeMillis();
        RoleNewsCount roleNewsCount = null;
        try {
            // Loads by primary key, returning null when the role has no counter row or when
            // loading throws.
            roleNewsCount = BaseApplication.getDaoSession().getRoleNewsCountDao().load(roleId);
       }catch (Exception e){
           e.printStackTrace();
       }
        LogUtils.e("AccountHandler", "getNewsCountByRoleId() cost time " + (System.currentTimeMillis() - currentTime));
        return roleNewsCount;
    }


}
