/*
 * Holds the list of home game entries nested inside the home game-list response, as a plain
 * settable bean.
 */
package com.zenvolio.app.module.game.bean;

import java.util.List;

public class GameListContent {

    private List<GameListContentItem> content;

    public List<GameListContentItem> getContent() {
        return content;
    }

    public void setContent(List<GameListContentItem> content) {
        this.content = content;
    }
}
