/*
 * Read-only banner record with a nullable Integer id, an int module id, and name, image and click
 * strings.
 */
package com.zenvolio.core.network.restful.api.request.config;

public class ArticleBanner {

    /**
     * Boxed, so a missing id reads as null, while moduleid defaults to 0.
     */
    private Integer id;
    private int moduleid;
    private String bannername;
    private String bannerimage;
    private String bannerclick;

    public Integer getId() {
        return id;
    }

    public int getModuleid() {
        return moduleid;
    }

    public String getBannername() {
        return bannername;
    }

    public String getBannerimage() {
        return bannerimage;
    }

    public String getBannerclick() {
        return bannerclick;
    }
}
