/*
 * An ImageView that darkens its image with a color filter while pressed and can force its height
 * to a ratio of its measured width. The ratio comes from the RatioView heightWeight attribute,
 * read once at construction; -1, the default, leaves measurement to ImageView.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvolio.core.R;

public class PressedColorChangeImageView extends ImageView {

    private Context context;
    private float heightWeight;

    public PressedColorChangeImageView(Context context) {
        this(context, null);
    }

    public PressedColorChangeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressedColorChangeImageView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setColorFilter(context.getResources().getColor(R.color.transparent));
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // 获取自定义属性，用TypedArray获取
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RatioView, 0, 0);
        heightWeight = a.getFloat(R.styleable.RatioView_heightWeight, -1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured width of 300 and a heightWeight of 0.5 give a height of 150; the
        // width keeps what super.onMeasure chose.
        if (heightWeight != -1) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * heightWeight));
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Pressed applies fifty_per_black as the filter; release sets 0, which clears the tint.
        if (pressed) {
            setColorFilter(context.getResources().getColor(R.color.fifty_per_black));
        } else {
            setColorFilter(0);
        }
    }

}
