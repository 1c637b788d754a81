package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for grid cells and covers.
 */
public class AnimationRatioImageView extends ImageView {

    public AnimationRatioImageView(Context context) {
        super(context);
    }

    public AnimationRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
