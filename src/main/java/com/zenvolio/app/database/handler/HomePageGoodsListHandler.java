/*
 * Caches one JSON-encoded list of GoodsDetails per iid and type string in the HomePageGoodsList
 * table, replacing it on each save and decoding it with Gson on read.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HomePageGoodsList;
import com.zenvolio.core.database.dao.HomePageGoodsListDao;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HomePageGoodsListHandler {

    public static void saveHomePageGoodsListData(List<GoodsDetails> data,long rid,long iid,String type){
        try {
            // The delete matches only iid and type, not rid, so a save for one rid replaces the
            // cached list stored under any rid for that iid and type.
            BaseApplication.getDaoSession().getHomePageGoodsListDao().queryBuilder()
                    .where(HomePageGoodsListDao.Properties.Iid.eq(iid), HomePageGoodsListDao.Properties.Type.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();
            HomePageGoodsList hp=new HomePageGoodsList();
            hp.setIid(iid);
            hp.setRid(rid);
            hp.setType(type);
            hp.setContent(MyGsonUtils.gson.toJson(data));
            BaseApplication.getDaoSession().getHomePageGoodsListDao().insertInTx(hp);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static List<GoodsDetails> queryHomePageGoodsListData(long iid, String type){
        try {
            List<HomePageGoodsList> pages = BaseApplication.getDaoSession().getHomePageGoodsListDao()
                    .queryBuilder().where(HomePageGoodsListDao.Properties.Iid.eq(iid),HomePageGoodsListDao.Properties.Type.eq(type)).list();
            if (pages != null && pages.size() > 0) {
                HomePageGoodsList hp = pages.get(0);
                // Only the first matching row is decoded; the TypeToken supplies the generic
                // List<GoodsDetails> type that Gson needs to build typed elements.
                return MyGsonUtils.gson.fromJson(hp.getContent(), new TypeToken<List<GoodsDetails>>(){}.getType());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Null both when nothing is cached and when the query or decoding threw.
        return null;
    }
}
