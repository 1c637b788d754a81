/*
 * Holds the decoded server response for a paged album query. It carries two separate lists, albums
 * in t1 and banners in t2. AlbumListFragment reads t2 only for the first page, and either list may
 * come back null.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;

import java.util.List;

public class AlbumListResponse extends AbstractResponse {

    // album list
    private List<Album> t1;
    // banner list
    private List<ArticleBanner> t2;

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
