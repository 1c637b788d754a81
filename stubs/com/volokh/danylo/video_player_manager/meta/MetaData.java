// Stands in for com.volokh.danylo.video_player_manager.meta.MetaData (VideoPlayerManager), not served: a plain media-player stand-in with the members this app calls; it decodes and shows nothing.
package com.volokh.danylo.video_player_manager.meta;

/**
 * What identifies the list item a video plays in.
 */
public interface MetaData {
}
