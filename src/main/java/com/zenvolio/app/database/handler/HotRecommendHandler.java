/*
 * Mirrors a list of HotObj network objects into HotRecommend rows and back, copying each field by
 * hand in both directions. Rows are grouped under a CurrentIid taken from the caller's iid, kept
 * apart from each item's own iid. A save replaces the whole group, and a query rebuilds HotObj
 * instances from it.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.app.network.restful.api.request.outdoors.HotObj;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HotRecommend;
import com.zenvolio.core.database.dao.HotRecommendDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendHandler {

    /**
     * Log tag for database failures during save.
     */
    private static String TAG="HotRecommendHandler";

    public static void saveHotRecommend(List<HotObj> hotObjs,long iid){
        // A null list leaves the stored group untouched; an empty list still deletes it and
        // inserts nothing.
        if(hotObjs!=null){
            List<HotRecommend> hots=new ArrayList<>();
            for (HotObj obj:hotObjs){
                HotRecommend hr=new HotRecommend();
                hr.setId(obj.getId());
                hr.setCreateTime(obj.getCreateTime());
                hr.setDesc(obj.getDesc());
                // CurrentIid records which iid this list was saved for and is what both the delete
                // and the query filter on; it is not copied back into HotObj.
                hr.setCurrentIid(iid);
                hr.setIid(obj.getIid());
                hr.setImg(obj.getImg());
                hr.setImgPath(obj.getImgPath());
                hr.setIname(obj.getIname());
                hr.setIsPraise(obj.isPraise());
                hr.setNickName(obj.getNickName());
                hr.setPraiseNum(obj.getPraiseNum());
                hr.setReadNum(obj.getReadNum());
                hr.setTitle(obj.getTitle());
                hr.setType(obj.getType());
                hr.setSenderRid(obj.getSenderRid());
                hots.add(hr);
            }
            try {
                // Deleting the whole CurrentIid group before the batch insert drops items missing
                // from the new list; the insert runs in one transaction, and OR REPLACE turns a
                // key clash into an overwrite.
                BaseApplication.getDaoSession().getHotRecommendDao().queryBuilder().where(HotRecommendDao.Properties.CurrentIid.eq(iid)).buildDelete().executeDeleteWithoutDetachingEntities();
                BaseApplication.getDaoSession().getHotRecommendDao().insertOrReplaceInTx(hots);
            } catch (Exception e) {
                LogUtils.e(TAG, "message = " + e.getMessage());
            }
        }
    }

    public static List<HotObj> queryHotRecommend(long iid){
        // Unlike the save, this query has no try block, so database exceptions reach the caller.
        List<HotRecommend> localArticleBanners = BaseApplication.getDaoSession().getHotRecommendDao().queryBuilder()
                .where(HotRecommendDao.Properties.CurrentIid.eq(iid)).list();
        if (localArticleBanners != null && localArticleBanners.size() > 0) {
            List<HotObj> hotObjs=new ArrayList<>();
            for (HotRecommend hr:localArticleBanners){
                HotObj obj=new HotObj();
                obj.setId(hr.getId());
                obj.setCreateTime(hr.getCreateTime());
                obj.setDesc(hr.getDesc());
                obj.setIid(hr.getIid());
                obj.setImg(hr.getImg());
                obj.setImgPath(hr.getImgPath());
                obj.setIname(hr.getIname());
                obj.setPraise(hr.getIsPraise());
                obj.setNickName(hr.getNickName());
                obj.setPraiseNum(hr.getPraiseNum());
                obj.setReadNum(hr.getReadNum());
                obj.setTitle(hr.getTitle());
                obj.setType(hr.getType());
                obj.setSenderRid(hr.getSenderRid());
                hotObjs.add(obj);
            }
            return hotObjs;
        }
        // Null rather than an empty list when nothing is stored for the iid.
        return null;
    }
}
