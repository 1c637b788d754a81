package com.zenvolio.core.fragment;

import android.os.Bundle;

/**
 * A fragment that loads its data when the user first sees it (in a ViewPager, when its page is
 * selected), not when it is created; a recreated view loads again.
 */
public abstract class EnterLoadFragment extends SuperFragment {

    /**
     * True only from onActivityCreated until onDestroyView.
     */
    private boolean viewReady;
    private boolean loaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has returned, so subclasses have set up their views.
        viewReady = true;
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before the view exists. The viewReady check then leaves loading to
        // onActivityCreated.
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        // Clearing loaded makes a recreated view load again.
        loaded = false;
    }

    private void checkFirstVisible() {
        if (viewReady && !loaded && getUserVisibleHint()) {
            // Set before the callback, so a call made during it cannot load a second time.
            loaded = true;
            onUserFirstVisible();
        }
    }

    /**
     * Called once the view is ready and shown to the user, again after the view is recreated.
     */
    protected abstract void onUserFirstVisible();
}
