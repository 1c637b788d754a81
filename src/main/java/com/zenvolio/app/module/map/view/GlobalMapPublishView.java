package com.zenvolio.app.module.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Publish menu over the global map.
 */
public class GlobalMapPublishView extends LinearLayout {

    public GlobalMapPublishView(Context context) {
        super(context);
    }

    public GlobalMapPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
