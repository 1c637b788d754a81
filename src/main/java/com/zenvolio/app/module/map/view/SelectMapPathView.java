package com.zenvolio.app.module.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Choice of path kinds on the run map.
 */
public class SelectMapPathView extends LinearLayout {

    public SelectMapPathView(Context context) {
        super(context);
    }

    public SelectMapPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
