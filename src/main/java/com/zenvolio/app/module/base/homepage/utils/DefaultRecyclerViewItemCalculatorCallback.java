/*
 * Forwards each choice of SingleListViewItemActiveCalculator to the item itself, with the same
 * view and position, so each ListItem's own setActive and deactivate decide what activation means.
 */
package com.zenvolio.app.module.base.homepage.utils;

import android.view.View;

/**
 * Activates and deactivates list items as the calculator picks them.
 */
public class DefaultRecyclerViewItemCalculatorCallback
        implements SingleListViewItemActiveCalculator.Callback<ListItem> {

    @Override
    public void activateNewCurrentItem(ListItem item, View view, int position) {
        item.setActive(view, position);
    }

    @Override
    public void deactivateCurrentItem(ListItem item, View view, int position) {
        item.deactivate(view, position);
    }
}
