/*
 * Caches avatar objects as JSON rows tagged with the logged-in user id. saveAvatars serializes the
 * list and replaces the whole table with it. getAvatars reads back one user's rows and parses
 * them, and deleteAll empties the table. Database failures are logged with the exception message
 * and not rethrown.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalAvatar;
import com.zenvolio.core.database.dao.LocalAvatarDao;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAvatarHandler {
    public static void saveAvatars(List<Avatar> avatars) {
        long start = System.currentTimeMillis();

        List<LocalAvatar> localAvatars = new ArrayList<>();
        // Each row keeps the avatar's own id and its full JSON. This loop runs outside any try and
        // before the delete, so an exception here leaves the table unchanged and propagates to the
        // caller.
        for (Avatar avatar : avatars) {
            LocalAvatar localAvatar = new LocalAvatar();
            localAvatar.setId(avatar.getId());
            localAvatar.setUid(BaseApplication.getLoginUserId());
            localAvatar.setContent(MyGsonUtils.gson.toJson(avatar));
            localAvatars.add(localAvatar);
        }
        // Clears the rows of every user, not only the logged-in one, before inserting.
        deleteAll();
        try {
            BaseApplication.getDaoSession().getLocalAvatarDao().insertInTx(localAvatars);
        } catch (Exception e) {
            LogUtils.e("LocalAvatarHandler", "message = " + e.getMessage());
        }

        long end = System.currentTimeMillis();
        LogUtils.e("LocalAvatarHandler", "saveAvatars() cost time " + (end - start));
    }

    public static List<Avatar> getAvatars(long uid) {
        long start = System.currentTimeMillis();
        List<Avatar> avatars = null;
        try {
            List<LocalAvatar> localAvatars = BaseApplication.getDaoSession().getLocalAvatarDao().queryBuilder()
                    .where(LocalAvatarDao.Properties.Uid.eq(uid))
                    .list();
            // An empty list means there are no rows for this uid. Null means the query or parsing
            // failed, so one unparsable row discards the whole result.
            avatars = new ArrayList<>();
            for (LocalAvatar localAvatar : localAvatars) {
                Avatar avatar = MyGsonUtils.gson.fromJson(localAvatar.getContent(), Avatar.class);
                avatars.add(avatar);
            }
            long end = System.currentTimeMillis();
            LogUtils.e("LocalAvatarHandler", "getAvatars() cost time " + (end - start));
        } catch (Exception e) {
            LogUtils.e("LocalAvatarHandler", "message = " + e.getMessage());
            avatars = null;
        }
        return avatars;
    }

    public static void deleteAll() {
        long start = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getLocalAvatarDao().deleteAll();
            long end = System.currentTimeMillis();
            LogUtils.e("LocalAvatarHandler", "deleteAll() cost time " + (end - start));
        } catch (Exception e) {
            LogUtils.e("LocalAvatarHandler", "message = " + e.getMessage());
        }
    }
}
