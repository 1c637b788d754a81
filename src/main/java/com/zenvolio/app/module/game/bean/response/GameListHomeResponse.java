/*
 * Response bean for the home game list: its field t wraps a GameListContent, whose content list
 * holds one page of entries.
 */
package com.zenvolio.app.module.game.bean.response;

import com.zenvolio.app.module.game.bean.GameListContent;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class GameListHomeResponse extends AbstractResponse {

    private GameListContent t;

    public GameListContent getT() {
        return t;
    }

    public void setT(GameListContent t) {
        this.t = t;
    }
}
