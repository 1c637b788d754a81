/*
 * A ViewGroup whose three constructors all chain to the three-argument one and whose onLayout is
 * empty, so it assigns no positions to any child.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class PopView extends ViewGroup{
    public PopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopView(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
