/*
 * Caches circle data in the local database: clubs are keyed by circle id together with the owning
 * role id, and members are stored as Gson JSON under a circle id. Every method goes through the
 * application's shared DAO session, catches any database exception by printing it, and logs how
 * many milliseconds the call took. Queries return null when the database call fails, so a failed
 * read is different from an empty list. The member ids written by saveMembers are role ids, which
 * is what deleteMembers later matches against.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.LocalClubMember;
import com.zenvolio.core.database.dao.LocalClubDao;
import com.zenvolio.core.database.dao.LocalClubMemberDao;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleHandler {

    /**
     * 保存圈子信息.
     * @param localClub
     */
    public static void saveClub(LocalClub localClub) {
        long t = System.currentTimeMillis();
        /*
         * 判断圈子是不是已经存在了，如果存在了就不再保存.
         * 如果不存在则保存
         */
        try {
            // Existence is checked on the pair of circle id and role id, so the same circle can be
            // stored once per role; limit(1) keeps unique() from failing if duplicate rows already
            // exist.
            LocalClub localClubTemp = BaseApplication
                    .getDaoSession().getLocalClubDao().queryBuilder()
                    .where(LocalClubDao.Properties.Id.eq(localClub.getId()),
                            LocalClubDao.Properties.Roleid.eq(localClub.getRoleid()))
                    .limit(1).unique();
            // An existing row is left untouched, and none of the passed club's fields overwrite
            // it.
            if (localClubTemp == null) {
                BaseApplication.getDaoSession().getLocalClubDao().insert(localClub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "saveClub() cost time " + (System.currentTimeMillis()-t));
    }

    /**
     * 根据用户的角色id删除圈子信息.
     * @param rid
     */
    public static void deleteClubsByRid(long rid) {
        long t = System.currentTimeMillis();
        try {
            // Removes every club row of that role in one delete statement; entities the session
            // already loaded are not detached, so objects cached from earlier queries can outlive
            // their rows.
            BaseApplication.getDaoSession().getLocalClubDao().queryBuilder()
                    .where(LocalClubDao.Properties.Roleid.eq(rid))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "deleteClubsByRid() cost time " + (System.currentTimeMillis()-t));
    }

    public static void deleteClub(long id,long rid) {
        long t = System.currentTimeMillis();
        try {
            // Both conditions must match, so only this role's copy of the circle is removed and
            // the same circle stored for another role stays.
            BaseApplication.getDaoSession().getLocalClubDao().queryBuilder()
                    .where(LocalClubDao.Properties.Roleid.eq(rid),
                            LocalClubDao.Properties.Id.eq(id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "deleteClub() cost time " + (System.currentTimeMillis()-t));
    }

    /**
     * 获取当前用户的圈子列表
     * @param currentRoleId 当前用户的roldId
     * @return
     */
    public static List<LocalClub> getClubs(long currentRoleId) {
        long t = System.currentTimeMillis();
        List<LocalClub> localClubs = null;
        try {
            // Yields an empty list when the role has no circles, and null only when the query
            // throws.
            localClubs = BaseApplication.getDaoSession().getLocalClubDao().queryBuilder()
                    .where(LocalClubDao.Properties.Roleid.eq(currentRoleId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "getClubs() cost time " + (System.currentTimeMillis() - t));
        return localClubs;
    }

    public static List<LocalClub> getClubById(long id) {
        long t = System.currentTimeMillis();
        List<LocalClub> localClubs = null;
        try {
            // Matches on circle id alone, so the list holds one row per role that saved this
            // circle, for example two rows if two roles joined it.
            localClubs = BaseApplication.getDaoSession().getLocalClubDao().queryBuilder()
                    .where(LocalClubDao.Properties.Id.eq(id)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "getClubById() cost time " + (System.currentTimeMillis() - t));
        return localClubs;
    }


    /**
     * 根据名称获取圈子成员.
     * @param cid
     * @param name
     * @return
     */
    public static ArrayList<ClubMember> getMembersByName(long cid,String name) {

        long t = System.currentTimeMillis();
        List<LocalClubMember> localClubMembers = null;
        ArrayList<ClubMember> clubMembers = new ArrayList<>();
        try {
            // The LIKE pattern wraps name in percent signs and is matched against the whole stored
            // JSON text, so a name such as "an" hits any member whose JSON contains those letters
            // in any field.
            localClubMembers = BaseApplication.getDaoSession().getLocalClubMemberDao()
                    .queryBuilder().where(LocalClubMemberDao.Properties.Cid.eq(cid),
                            LocalClubMemberDao.Properties.Content.like("%"+name+"%")).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query yields null, while no matches yields an empty list.
        if (null == localClubMembers) {
            return null;
        }
        for (LocalClubMember localClubMember : localClubMembers) {
            ClubMember clubMember = MyGsonUtils.gson.fromJson(localClubMember.getContent(),ClubMember.class);
            clubMembers.add(clubMember);

        }
        LogUtils.e("CircleHandler", "getMembers() cost time " + (System.currentTimeMillis() - t));
        return clubMembers;
    }






    /**
     * 保存圈子成员.
     * @param clubMembers
     */
    public static void saveMembers(List<ClubMember> clubMembers, long cid) {
        long t = System.currentTimeMillis();
        ArrayList<LocalClubMember> localClubMembers = new ArrayList<>();
        // The loop runs outside the try, so clubMembers must be non-null and each member must
        // carry a role, or the exception reaches the caller.
        for (ClubMember clubMember : clubMembers) {
            LocalClubMember localClubMember = new LocalClubMember();
            localClubMember.setCid(cid);
            // The member's role id becomes the row id, which deleteMembers later matches as rid.
            localClubMember.setId(clubMember.getRole().getId());
            String clubMemberJson = MyGsonUtils.gson.toJson(clubMember);
            localClubMember.setContent(clubMemberJson);
            localClubMembers.add(localClubMember);
        }

        try {
            // One transaction writes the whole batch; a row that collides on the table's key is
            // replaced rather than rejected.
            BaseApplication.getDaoSession().getLocalClubMemberDao().insertOrReplaceInTx(localClubMembers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "saveMembers() cost time " + (System.currentTimeMillis() - t));
    }

    public static void deleteMembers(long cid,long rid) {
        try {
            long t = System.currentTimeMillis();
            // Deletes only the member whose role id is rid within circle cid.
            BaseApplication.getDaoSession().getLocalClubMemberDao().queryBuilder()
                   .where(LocalClubMemberDao.Properties.Cid.eq(cid),
                           LocalClubMemberDao.Properties.Id.eq(rid))
                   .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("CircleHandler", "deleteMembers() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateClubImg(LocalClub club) {
        try {
            long t = System.currentTimeMillis();
            // Looks the club up by id alone and takes the first row, so when several roles hold a
            // copy only one gets the new image path; if no row exists the null access is caught
            // and nothing is written.
            LocalClub club1 = BaseApplication.getDaoSession().getLocalClubDao().queryBuilder()
                    .where(LocalClubDao.Properties.Id.eq(club.getId())).limit(1).unique();
            club1.setImgPath(club.getImgPath());
            BaseApplication.getDaoSession().getLocalClubDao().update(club1);
            LogUtils.e("CircleHandler", "updateClubImg() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
