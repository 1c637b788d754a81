/*
 * Caches article-page banners per role and module. Each ArticleBanner is stored as a Gson JSON
 * string in a LocalArticleBanner row and rebuilt from that string on read. Rows are keyed by the
 * banner's id and filtered by Roleid and Moduleid. deleteArticleBannerById clears exactly the pair
 * that getArticleBanners reads, while saveArticleBanners only inserts.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalArticleBanner;
import com.zenvolio.core.database.dao.LocalArticleBannerDao;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：文章页banner的本地操作集合
 */
public class ArticleBannerHandler {
    private static String TAG = "ArticleBannerHandler";

    /**
     * 用户获取本地Article banner数据
     * @param roleId
     * @param moduleId
     * @return
     */
    public static List<ArticleBanner> getArticleBanners(long roleId, int moduleId){
        // Returns null on any failure, including a stored string Gson cannot parse, but an empty
        // list when no rows match.
        List<ArticleBanner> articleBanners = null;
        long startTime = System.currentTimeMillis();
        try{
            List<LocalArticleBanner> localArticleBanners = BaseApplication.getDaoSession()
                    .getLocalArticleBannerDao().queryBuilder()
                    .where(LocalArticleBannerDao.Properties.Roleid.eq(roleId)
                    ,LocalArticleBannerDao.Properties.Moduleid.eq(moduleId)).list();
            articleBanners = new ArrayList<>();
            // Banners come back in whatever order the query returns them; no ordering is applied.
            for(LocalArticleBanner localArticleBanner : localArticleBanners){
                ArticleBanner articleBanner = MyGsonUtils.gson.fromJson(localArticleBanner.getContent()
                        , ArticleBanner.class);
                articleBanners.add(articleBanner);
            }
            long endTime = System.currentTimeMillis();
            LogUtils.e(TAG
                    ,"getArticleBanners() cost time "+(endTime-startTime));
        }catch (Exception ex){
            LogUtils.e(TAG
                    ,"message = "+ex.getMessage());
            articleBanners = null;
        }
        return articleBanners;
    }

    /**
     * 保存article 界面banner到本地数据库
     * @param articleBanners
     */
    public static void saveArticleBanners(List<ArticleBanner> articleBanners,long currentRoleId){
        long startTime = System.currentTimeMillis();
        List<LocalArticleBanner> localArticleBanners = new ArrayList<>();
        // The conversion runs before the try, so a null list or a banner with a null id throws to
        // the caller instead of being logged.
        for(ArticleBanner articleBanner : articleBanners){
            LocalArticleBanner localArticleBanner = new LocalArticleBanner();
            // The id goes through intValue and is widened to long; for example, banner id 17
            // becomes key 17L.
            localArticleBanner.setId((long)articleBanner.getId().intValue());
            localArticleBanner.setModuleid(articleBanner.getModuleid());
            localArticleBanner.setRoleid(currentRoleId);
            // The whole banner is serialized, so fields added to ArticleBanner are kept without
            // changing the table.
            localArticleBanner.setContent(MyGsonUtils.gson.toJson(articleBanner));
            localArticleBanners.add(localArticleBanner);
        }
        try{
            // Plain inserts in one transaction: if any key already exists the insert fails, the
            // batch is rolled back and only the message is logged.
            BaseApplication.getDaoSession().getLocalArticleBannerDao().insertInTx(localArticleBanners);
            long endTime = System.currentTimeMillis();
            LogUtils.e(TAG
                    ,"saveArticleBanners() cost time "+(endTime-startTime));
        }catch (Exception ex){
            LogUtils.e(TAG
                    ,"message = "+ex.getMessage());
        }
    }

    /**
     * 根据角色id和模块id删除本地保存的ArticleBanner
     * @param roleId
     * @param moduleId
     */
    public static void deleteArticleBannerById(long roleId, int moduleId){
        try{
            long startTime = System.currentTimeMillis();
            // Deletes with a single SQL statement; entities already loaded into the session are
            // not detached.
            BaseApplication.getDaoSession().getLocalArticleBannerDao().queryBuilder()
                    .where(LocalArticleBannerDao.Properties.Roleid.eq(roleId)
                            ,LocalArticleBannerDao.Properties.Moduleid.eq(moduleId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            long endTime = System.currentTimeMillis();
            LogUtils.e(TAG
                    ,"saveArticleBanners() cost time "+(endTime-startTime));

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
