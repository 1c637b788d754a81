/*
 * The two-argument constructor reads heightWeight from XML, and onMeasure then takes the width
 * from the width spec and ignores the height spec. The one-argument constructor keeps the -1
 * default, and a zero or negative weight falls back the same way.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvolio.core.R;

/**
 * ImageView whose height is its width times the heightWeight attribute (RatioView styleable);
 * without it the view measures as a plain ImageView.
 */
public class RatioImageView extends ImageView {
    private float heightWeight = -1;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView, 0, 0);
        heightWeight = a.getFloat(R.styleable.RatioView_heightWeight, -1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightWeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 and heightWeight 0.75 give 225; the cast drops any fraction.
            setMeasuredDimension(width, (int) (width * heightWeight));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
