/*
 * Holds a camp list reply with two independent lists, campsites of CampListBean and banners of
 * ArticleBanner, each set and read through its own accessor pair.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.app.module.camp.bean.CampListBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;

import java.util.List;

public class CampListResponse extends AbstractResponse {

    /**
     * Each list stays null until its setter runs, so readers may get null as well as an empty
     * list.
     */
    private List<CampListBean> campsites;
    private List<ArticleBanner> banners;

    public List<CampListBean> getCampsites() {
        return campsites;
    }

    public void setCampsites(List<CampListBean> campsites) {
        this.campsites = campsites;
    }

    public List<ArticleBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<ArticleBanner> banners) {
        this.banners = banners;
    }

}
