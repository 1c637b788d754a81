/*
 * Caches one JSON-encoded list of SearchGoodsTypeBean per iid and parentId in the HomeSortPage
 * table. Saving deletes the old row for that pair and inserts a new one, and querying decodes the
 * first matching row with Gson.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.app.module.shopping.bean.SearchGoodsTypeBean;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HomeSortPage;
import com.zenvolio.core.database.dao.HomeSortPageDao;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HomePageSortHandler {

    public static void saveHomePageSortData(List<SearchGoodsTypeBean> data,long parentId,long iid){
        try {
            // Deleting by both iid and parentId first means repeated saves for the same pair do
            // not add rows, whatever key the new entity gets.
            BaseApplication.getDaoSession().getHomeSortPageDao().queryBuilder()
                    .where(HomeSortPageDao.Properties.Iid.eq(iid), HomeSortPageDao.Properties.ParentId.eq(parentId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            HomeSortPage hp = new HomeSortPage();
            hp.setIid(iid);
            hp.setParentId(parentId);
            hp.setContent(MyGsonUtils.gson.toJson(data));
            BaseApplication.getDaoSession().getHomeSortPageDao().insertOrReplace(hp);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The argument order here is iid then parentId, the reverse of the save method.
     */
    public static List<SearchGoodsTypeBean> queryHomePageSortData(long iid, long parentId){
        try {
            List<HomeSortPage> pages = BaseApplication.getDaoSession().getHomeSortPageDao()
                    .queryBuilder().where(HomeSortPageDao.Properties.Iid.eq(iid),HomeSortPageDao.Properties.ParentId.eq(parentId)).list();
            if (pages != null && pages.size() > 0) {
                HomeSortPage hp = pages.get(0);
                return MyGsonUtils.gson.fromJson(hp.getContent(), new TypeToken<List<SearchGoodsTypeBean>>(){}.getType());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Null when nothing is cached for the pair or when the query or decoding threw.
        return null;
    }
}
