/*
 * Stores and reads a JSON-encoded list of HomeTypeContent per iid, choosing the table by type: 1
 * selects OutDoorHomePage and every other value selects HomePage. Save and query must be given the
 * same type to reach the same table, and both print and swallow exceptions.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HomePage;
import com.zenvolio.core.database.bean.OutDoorHomePage;
import com.zenvolio.core.database.dao.HomePageDao;
import com.zenvolio.core.database.dao.OutDoorHomePageDao;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HomePageHandler {

    public static void saveHomePageData(List<HomeTypeContent> data,long rid,long iid,int type){
        try {
            if(type==1) {
                OutDoorHomePage hp = new OutDoorHomePage();
                hp.setIid(iid);
                hp.setRid(rid);
                hp.setContent(MyGsonUtils.gson.toJson(data));
                // The rid is stored with the row, but queryHomePageData looks rows up by iid
                // alone.
                BaseApplication.getDaoSession().getOutDoorHomePageDao().insertOrReplace(hp);
            }else{
                HomePage hp = new HomePage();
                hp.setIid(iid);
                hp.setRid(rid);
                hp.setContent(MyGsonUtils.gson.toJson(data));
                BaseApplication.getDaoSession().getHomePageDao().insertOrReplace(hp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static List<HomeTypeContent> queryHomePageData(long iid,int type){
        try {
            // Same split as the save: 1 reads OutDoorHomePage, while for example 0 or 2 reads
            // HomePage.
            if(type==1) {
                List<OutDoorHomePage> pages = BaseApplication.getDaoSession().getOutDoorHomePageDao()
                        .queryBuilder().where(OutDoorHomePageDao.Properties.Iid.eq(iid)).list();
                if (pages != null && pages.size() > 0) {
                    OutDoorHomePage hp = pages.get(0);
                    // Only the first row for the iid is decoded; Gson needs the TypeToken to
                    // rebuild a typed List<HomeTypeContent>.
                    return MyGsonUtils.gson.fromJson(hp.getContent(), new TypeToken<List<HomeTypeContent>>(){}.getType());
                }
            }else{
                List<HomePage> pages = BaseApplication.getDaoSession().getHomePageDao()
                        .queryBuilder().where(HomePageDao.Properties.Iid.eq(iid)).list();
                if (pages != null && pages.size() > 0) {
                    HomePage hp = pages.get(0);
                    return MyGsonUtils.gson.fromJson(hp.getContent(), new TypeToken<List<HomeTypeContent>>(){}.getType());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Null when no row exists or when the query or decoding threw.
        return null;
    }
}
