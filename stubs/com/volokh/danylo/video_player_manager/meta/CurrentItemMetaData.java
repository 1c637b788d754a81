// Stands in for com.volokh.danylo.video_player_manager.meta.CurrentItemMetaData (VideoPlayerManager), not served: a plain media-player stand-in with the members this app calls; it decodes and shows nothing.
package com.volokh.danylo.video_player_manager.meta;

import android.view.View;

/**
 * The list position and view of the item whose video plays.
 */
public class CurrentItemMetaData implements MetaData {

    public final int positionOfCurrentItem;
    public final View currentItemView;

    public CurrentItemMetaData(int positionOfCurrentItem, View currentItemView) {
        this.positionOfCurrentItem = positionOfCurrentItem;
        this.currentItemView = currentItemView;
    }
}
