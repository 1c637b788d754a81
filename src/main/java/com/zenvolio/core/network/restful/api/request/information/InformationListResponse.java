/*
 * Response carrying two independent lists, news of Information and banners of ArticleBanner. Each
 * is returned as stored and is null when its field was never filled.
 */
package com.zenvolio.core.network.restful.api.request.information;

import com.zenvolio.core.information.bean.Information;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import java.util.List;

public class InformationListResponse extends AbstractResponse {

    private List<Information> news;
    private List<ArticleBanner> banners;

    public List<Information> getNews() {
        return news;
    }

    public List<ArticleBanner> getBanners() {
        return banners;
    }
}
