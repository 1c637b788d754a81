package com.zenvolio.app.module.base.homepage.utils;

import android.view.View;

/**
 * One row whose playback state follows how much of it is on screen.
 */
public interface ListItem {

    /**
     * Calling when the View is active now
     */
    void setActive(View newActiveView, int newActiveViewPosition);

    /**
     * Deactivating current active View
     *
     * @param currentView
     *            - may be null
     * @param position
     *            - position of the view
     */
    void deactivate(View currentView, int position);

    /**
     * Calculating visibility percents for the View.
     *
     * @param view
     *            - may be null
     */
    int getVisibilityPercents(View view);

}
