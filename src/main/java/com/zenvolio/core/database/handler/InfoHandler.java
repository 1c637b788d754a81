/*
 * Caches information items for each role and module as JSON text in a greenDAO table.
 * saveInformations replaces the cache for one role and module pair by deleting its rows and
 * inserting freshly serialized ones. getArticlesByRoleId returns the stored rows with the JSON
 * still in their content field. Errors are logged or printed and never rethrown.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.dao.LocalArticleDao;
import com.zenvolio.core.information.bean.Information;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoHandler {

    public static String TAG = "InfoHandler";

    /**
     * 保存资讯信息到数据库
     *
     * @param informationList 资讯集合
     * @param myRoleId        我的角色id
     * @param moduleId        模块id
     */
    public static void saveInformations(List<Information> informationList, long myRoleId, long moduleId) {
        try {
            long start = System.currentTimeMillis();
            //先删除本地数据库原有的该角色资讯列表
            deleteArticleById(myRoleId, moduleId);
            List<LocalArticle> articleList = new ArrayList<>();
            // informationList must be non-null. An empty list simply leaves the pair's cache empty
            // after the delete.
            for (Information article : informationList) {
                LocalArticle localArticle = new LocalArticle();
                localArticle.setMyroleid(myRoleId);
                //此处的content是整个Information对象
                localArticle.setContent(MyGsonUtils.gson.toJson(article));
                localArticle.setModuleId(moduleId);
                articleList.add(localArticle);
            }
            // All rows are inserted in one transaction. If it fails, the earlier delete has
            // already emptied the cache for this pair.
            BaseApplication.getDaoSession().getLocalArticleDao().insertInTx(articleList);
            long end = System.currentTimeMillis();
            LogUtils.e(TAG, "saveInformations() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据角色id和模块id删除该角色该模块的缓存数据
     *
     * @param myRoleId 我的角色id
     * @param moduleId 模块id
     */
    public static void deleteArticleById(long myRoleId, long moduleId) {
        try {
            // Exceptions here are only logged, so saveInformations goes on to insert even when
            // this delete did not run.
            BaseApplication.getDaoSession().getLocalArticleDao().queryBuilder().where(
                    LocalArticleDao.Properties.Myroleid.eq(myRoleId), LocalArticleDao.Properties.ModuleId.eq(moduleId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            LogUtils.e(TAG, "message = " + e.getMessage());
        }
    }

    /**
     * 根据角色id和模块id获取缓存数据
     *
     * @param myRoleId 我的角色id
     * @param moduleId 模块id
     * @return
     */
    public static List<LocalArticle> getArticlesByRoleId(long myRoleId, long moduleId) {
        List<LocalArticle> articleList = null;
        try {
            long start = System.currentTimeMillis();
            articleList = BaseApplication.getDaoSession().getLocalArticleDao().queryBuilder().
                    where(LocalArticleDao.Properties.Myroleid.eq(myRoleId),
                            LocalArticleDao.Properties.ModuleId.eq(moduleId)).list();
            long end = System.currentTimeMillis();
            LogUtils.e(TAG, "getArticlesByRoleId() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on error; otherwise the rows come back in query order, with no explicit sort.
        return articleList;
    }
}
