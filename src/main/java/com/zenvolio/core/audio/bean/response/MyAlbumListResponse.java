package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import java.util.List;

/**
 * A page of albums: the user's own list answers in data, the browsing list in t1 with its banners in t2.
 */
public class MyAlbumListResponse extends AbstractResponse {
    /**
     * Which list is filled depends on the call. The others stay null, so read the one that matches
     * the request and check it for null.
     */
    private List<Album> data;
    private List<Album> t1;
    /**
     * Banners come only with the browsing list in t1.
     */
    private List<ArticleBanner> t2;

    public List<Album> getData() {
        return data;
    }

    public void setData(List<Album> data) {
        this.data = data;
    }

    public List<Album> getT1() {
        return t1;
    }

    public void setT1(List<Album> t1) {
        this.t1 = t1;
    }

    public List<ArticleBanner> getT2() {
        return t2;
    }

    public void setT2(List<ArticleBanner> t2) {
        this.t2 = t2;
    }
}
