/*
 * Response bean for the plain game list: it carries one page of entries directly as a
 * GameItemContent list in data, and takes its success check from AbstractResponse.
 */
package com.zenvolio.app.module.game.bean.response;

import com.zenvolio.app.module.game.bean.GameItemContent;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class GameListResponse extends AbstractResponse{
    private List<GameItemContent> data;

    public List<GameItemContent> getData() {
        return data;
    }

    public void setData(List<GameItemContent> data) {
        this.data = data;
    }
}
