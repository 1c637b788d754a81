package com.zenvolio.app.module.aliplayer;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Surface the video is drawn on.
 */
public class ResizeSurfaceView extends SurfaceView {

    /**
     * Only this constructor exists, so the view cannot be inflated from layout XML.
     */
    public ResizeSurfaceView(Context context) {
        super(context);
    }
}
