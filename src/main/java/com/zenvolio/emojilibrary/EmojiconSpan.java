/*
 * Loads the drawable for mResourceId on the first getDrawable call and keeps it, with bounds of
 * mSize square. DynamicDrawableSpan sizes and draws the span from those bounds.
 */
package com.zenvolio.emojilibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Draws one emoji image, size x size pixels, in place of its characters.
 */
public class EmojiconSpan extends DynamicDrawableSpan {
    private final Context mContext;
    private final int mResourceId;
    private final int mSize;
    private Drawable mDrawable;

    public EmojiconSpan(Context context, int resourceId, int size) {
        // The no-argument constructor aligns the image to the bottom of the text.
        super();
        mContext = context;
        mResourceId = resourceId;
        mSize = size;
    }

    public int getResourceId() {
        return mResourceId;
    }

    @Override
    public Drawable getDrawable() {
        if (mDrawable == null) {
            mDrawable = mContext.getResources().getDrawable(mResourceId);
            mDrawable.setBounds(0, 0, mSize, mSize);
        }
        return mDrawable;
    }
}
