// Stands in for com.volokh.danylo.video_player_manager.ui.ScalableTextureView (VideoPlayerManager), not served: a plain media-player stand-in with the members this app calls; it decodes and shows nothing.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A texture view that remembers how its video should be scaled.
 */
public class ScalableTextureView extends TextureView {

    public enum ScaleType {
        CENTER_CROP
    }

    private ScaleType mScaleType;

    public ScalableTextureView(Context context) {
        super(context);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }
}
