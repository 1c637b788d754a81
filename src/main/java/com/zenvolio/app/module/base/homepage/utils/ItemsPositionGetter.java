/*
 * Exposes child lookup and the first and last visible positions of a scrolling list container.
 */
package com.zenvolio.app.module.base.homepage.utils;

import android.view.View;

public interface ItemsPositionGetter {

    View getChildAt(int position);

    int indexOfChild(View view);

    int getChildCount();

    int getFirstVisiblePosition();

    int getLastVisiblePosition();
}
