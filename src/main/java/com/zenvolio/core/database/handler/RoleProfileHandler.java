/*
 * Caches role profile JSON in the LocalRoleProfile table, scoped by the current role (myRoleId)
 * plus the viewed role's id or nickname. saveRoleProfile first looks up a matching row and updates
 * it in place, otherwise inserts the given profile; the two getters return the cached JSON or
 * null. Every lookup goes through getLocalRoleProfile, which returns null on any exception, so a
 * database failure looks to callers like a cache miss.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.database.dao.LocalRoleProfileDao;
import com.zenvolio.core.util.LogUtils;

import de.greenrobot.dao.query.WhereCondition;

/**
 * 角色资料的本地缓存：按当前角色保存查看过的角色资料（JSON），下次打开资料页先显示缓存
 */
public class RoleProfileHandler {

    /**
     * 保存或者更新角色资料，同一当前角色下按角色id（没有id时按昵称）只保留一条
     */
    public static void saveRoleProfile(LocalRoleProfile profile) {
        // The time is logged after the try block, so a failed save is timed and logged too.
        long startTime = System.currentTimeMillis();
        try {
            // A roleId above 0 matches on role id; 0 or below falls back to the nickname, e.g.
            // roleId 0 with nickname A updates the row of this myRoleId whose nickname is A.
            LocalRoleProfile local = profile.getRoleId() > 0
                    ? getLocalRoleProfile(profile.getMyRoleId(), LocalRoleProfileDao.Properties.RoleId.eq(profile.getRoleId()))
                    : getLocalRoleProfile(profile.getMyRoleId(), LocalRoleProfileDao.Properties.RoleNickName.eq(profile.getRoleNickName()));
            if (local == null) {
                // With no match the given profile is inserted as it is, including its myRoleId.
                BaseApplication.getDaoSession().getLocalRoleProfileDao().insert(profile);
            } else {
                // Fields are copied onto the stored row so its primary key is kept and update
                // rewrites that row; myRoleId already matches through the query.
                local.setRoleId(profile.getRoleId());
                local.setRoleNickName(profile.getRoleNickName());
                local.setProfileStr(profile.getProfileStr());
                BaseApplication.getDaoSession().getLocalRoleProfileDao().update(local);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged at error level on every call, success or not.
        LogUtils.e("RoleProfileHandler", "saveRoleProfile() cost time " + (System.currentTimeMillis() - startTime));
    }

    public static String getRoleProfileByRoleId(long myRoleId, long roleId) {
        LocalRoleProfile local = getLocalRoleProfile(myRoleId, LocalRoleProfileDao.Properties.RoleId.eq(roleId));
        // Null when no row matches or the lookup failed.
        return local == null ? null : local.getProfileStr();
    }

    public static String getRoleProfileByNickname(long myRoleId, String nickName) {
        LocalRoleProfile local = getLocalRoleProfile(myRoleId, LocalRoleProfileDao.Properties.RoleNickName.eq(nickName));
        return local == null ? null : local.getProfileStr();
    }

    private static LocalRoleProfile getLocalRoleProfile(long myRoleId, WhereCondition condition) {
        try {
            // limit(1) means unique sees at most one row, so duplicate rows for the same pair
            // return one of them instead of making unique throw.
            return BaseApplication.getDaoSession().getLocalRoleProfileDao().queryBuilder()
                    .where(LocalRoleProfileDao.Properties.MyRoleId.eq(myRoleId), condition)
                    .limit(1).unique();
        } catch (Exception e) {
            // Any query error is printed and falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
