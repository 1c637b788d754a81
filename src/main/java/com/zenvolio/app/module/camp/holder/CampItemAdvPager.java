package com.zenvolio.app.module.camp.holder;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvolio.app.module.base.bnb.holder.BnbItemAdvPager;

/**
 * The campsite page's image banner: the homestay page's banner under the name the campsite
 * adapter casts to.
 */
public class CampItemAdvPager extends BnbItemAdvPager {

    /**
     * All three constructors pass straight through, so the view can be created in code or inflated
     * from XML with a style.
     */
    public CampItemAdvPager(Context context) {
        super(context);
    }

    public CampItemAdvPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CampItemAdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
