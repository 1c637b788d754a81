/*
 * Holds the home page reply, whose page_show field is a list of HomeTypeContent exposed through
 * getPage_show and setPage_show.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class HomePageResponse extends AbstractResponse {

    private List<HomeTypeContent> page_show;

    public List<HomeTypeContent> getPage_show() {
        return page_show;
    }

    public void setPage_show(List<HomeTypeContent> page_show) {
        this.page_show = page_show;
    }
}
