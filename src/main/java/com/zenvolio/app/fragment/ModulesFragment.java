/*
 * Builds a tabbed pager whose pages are module fragments, one per supported ArticleModule in the
 * list given through setModuleArrayList, and keeps the host app bar's right-hand buttons matched
 * to the selected tab. The fragments are created in onCreateView, so the list must be set before
 * the view is built; onActivityCreated then attaches the adapter, tab strip and listeners and
 * jumps to the tab whose module id matched the "id" argument. currentPosition is the shared state:
 * page listeners update it, and activity results, backParent and the public forwarding methods all
 * act on the fragment at that index.
 */
package com.zenvolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.bnb.fragment.BnbListFragment;
import com.zenvolio.app.module.base.video.fragment.ChargeVideoFragment;
import com.zenvolio.app.module.camp.fragment.CampListFragment;
import com.zenvolio.app.module.outdoors.activity.ModulePageActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsSearchActivity;
import com.zenvolio.app.module.outdoors.fragment.EventListFragment;
import com.zenvolio.app.module.outdoors.fragment.NotesFragment;
import com.zenvolio.app.module.outdoors.fragment.SimpleEventListFragment;
import com.zenvolio.app.module.outdoors.fragment.TogetherListFragment;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.fragment.AlbumsContainerFragment;
import com.zenvolio.core.audio.fragment.AudioNewsFragment;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.information.fragment.InformationFragment;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ModulesFragment extends SuperFragment implements SuperFragment.ReLoadNotify {

    /**
     * Starts empty, so a fragment shown without calling setModuleArrayList builds no tabs.
     */
    private List<ArticleModule> moduleArrayList = new ArrayList<>();
    /**
     * Index into tabListFragmentList of the selected tab; reset to 0 in onActivityCreated and
     * moved by the page listeners.
     */
    private int currentPosition;
    private ViewPager pager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private List<SuperTabListFragment> tabListFragmentList;
    /**
     * Read from the "type" argument and passed on to every child fragment; 2 and 3 mark the
     * embedded layout that carries an "id", and 3 also turns off data reloads on tab switch and in
     * backParent.
     */
    private int type;
    /**
     * Tab to open after setup; stays -1 when no module id matches the requested id.
     */
    private int position;
    private View layout;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; used only for the delayed refresh in backParent.
     */
    private Handler dealHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_modules, container, false);
        // Stays -1 unless the arguments are of type 2 or 3, so position is only set then or when a
        // module really has id -1.
        int id = -1;
        position = -1;
        if(getArguments() != null){
            type = getArguments().getInt("type");
        }
        // Embedded types clear the padding of the inner content view; otherwise, from KitKat on,
        // the status bar height is added to the root's existing top padding, e.g. a 10px top
        // padding and a 48px status bar give 58px.
        if(getArguments() != null && (type == 2 || type == 3)){
            rootView.findViewById(R.id.fragment_conetnt).setPadding(0,0,0,0);
            id = getArguments().getInt("id");
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
            rootView.setPadding(rootView.getPaddingLeft(),rootView.getPaddingTop() + statusBarHeight,rootView.getPaddingRight(),rootView.getPaddingBottom());
        }
        pager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // One Bundle holding only the type is shared as the arguments of every child fragment.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", type);
        tabListFragmentList = new ArrayList<>();
        for (ArticleModule module : moduleArrayList) {
            SuperTabListFragment fragment = null;
            // The index is the place the fragment would take in tabListFragmentList, which is also
            // its tab position and page title index.
            int index = tabListFragmentList.size();
            // If the third created tab holds the module with the requested id, position becomes 2;
            // with duplicate ids the last match wins, and skipped modules never shift later
            // indexes.
            if(id == module.getModuleId()){
                position = index;
            }
            // Module types 8, 9, 10, 11, 13, 14, 15, 16, 17, 18 and 20 each map to a fragment
            // class; any other type yields no fragment and therefore no tab.
            if (module.getModuleType() == 8) {
                fragment = new CompanyFragment();
                fragment.setPosition(index);
                fragment.setModule(module);
            }else if (module.getModuleType() == 9) {
                fragment = new EventListFragment();
                fragment.setPosition(index);
                fragment.setModule(module);
            } else if (module.getModuleType() == 10) {
                fragment = new TogetherListFragment();
                fragment.setPosition(index);
                fragment.setModule(module);
            } else if (module.getModuleType() == 11) {
                fragment = new NotesFragment();
                fragment.setPosition(index);
                fragment.setModule(module);
            }else if (module.getModuleType() == 13) {
                fragment = new SimpleEventListFragment();
                fragment.setPosition(index);
                fragment.setModule(module);
            }else if(module.getModuleType() == 14){
                fragment = new InformationFragment();
                fragment.setPosition(index);
                fragment.setModule(module);
            }else if(module.getModuleType() == 15) {
                fragment = new BnbListFragment();
                fragment.setPosition(index);
                fragment.setModule(module);
            }else if (module.getModuleType() == 16){
                fragment = new ChargeVideoFragment();
                fragment.setPosition(index);
                fragment.setModule(module);
            }else if (module.getModuleType() == 17){
                fragment = new AlbumsContainerFragment();
                fragment.setPosition(index);
                fragment.setModule(module);
            }else if (module.getModuleType() == 18){
                fragment = new AudioNewsFragment();
                fragment.setPosition(index);
                fragment.setModule(module);
            }else if(module.getModuleType() == 20){
                fragment = new CampListFragment();
                fragment.setPosition(index);
                fragment.setModule(module);
            }
            // Only created fragments are added, so each fragment's setPosition value equals its
            // index in the list.
            if(fragment != null){
                fragment.setArguments(bundle1);
                tabListFragmentList.add(fragment);
            }
        }
        // Container of the tab strip, hidden in onActivityCreated when there are fewer than two
        // pages.
        layout = rootView.findViewById(R.id.tab_layout);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.blue);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.blue));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter reads tabListFragmentList, so it can only be built after onCreateView has
        // filled the list.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        // Pages are separated by a 3.33dp gap painted with the item background colour.
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        // Keeps every tab page alive so switching tabs never destroys and recreates a module
        // fragment; the limit equals the number of tabs.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setAdapter(adapter);
        // Records the newly selected page and updates the app bar buttons for it when the index is
        // within the list.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if(tabListFragmentList.size() > currentPosition){
                    setRightButtonVisible();
                }
            }
        });
        // Matches the pager's first page before the tab strip is attached.
        currentPosition = 0;
        pagerSlidingTabStrip.setViewPager(pager);
        // On each tab change the old index is used first, to stop the web view of a
        // CompanyFragment being left, then currentPosition moves to the new tab, its app bar
        // buttons are set, and unless type is 3 its data is reloaded.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition still holds the tab being left at this point.
                if(tabListFragmentList != null && tabListFragmentList.size() > currentPosition){
                    Fragment fragment = tabListFragmentList.get(currentPosition);
                    if(fragment instanceof CompanyFragment){
                        ((CompanyFragment) fragment).stopWebView();
                    }
                }
                currentPosition = position;
                if(tabListFragmentList.size() > currentPosition){
                    setRightButtonVisible();
                }
                if(tabListFragmentList != null && tabListFragmentList.size() > currentPosition && type != 3) {
                    tabListFragmentList.get(currentPosition).updateData(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With zero or one page there is nothing to switch between, so the tab strip container is
        // hidden.
        if(pager.getAdapter().getCount() < 2){
            layout.setVisibility(View.GONE);
        }
        // currentPosition is 0 here, so this sets the buttons for the first tab whenever at least
        // one tab exists; later changes go through the listeners.
        if(tabListFragmentList.size() > currentPosition && currentPosition == 0){
            setRightButtonVisible();
        }
        // Posted so the jump runs after the pager has been attached and laid out; position is -1
        // when no module matched.
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Each request code refreshes the visible tab only when it is of the kind that started the
     * request; every case reads the list at currentPosition without a bounds check, so at least
     * one tab must exist.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // For an EventListFragment, praise and join state from the result are applied,
            // followed by one updateInfo call if either was present; a SimpleEventListFragment
            // instead reloads through filterMixture(null).
            case 512:
                if(resultCode == Activity.RESULT_OK){
                    SuperTabListFragment fragment = tabListFragmentList.get(currentPosition);
                    if(fragment instanceof EventListFragment){
                        if(data != null){
                            boolean update = false;
                            // containsKey tells an absent extra apart from a stored false or 0, so
                            // only sent values are applied.
                            if(data.getExtras() != null && data.getExtras().containsKey("isPraise")){
                                boolean isPraise = data.getBooleanExtra("isPraise", false);
                                ((EventListFragment) fragment).outerPraise(isPraise);
                                update = true;
                            }
                            if(data.getExtras() != null && data.getExtras().containsKey("isJoin")){
                                int isJoin = data.getIntExtra("isJoin", 0);
                                ((EventListFragment) fragment).outerJoin(isJoin);
                                update = true;
                            }
                            if(update){
                                ((EventListFragment) fragment).updateInfo();
                            }
                        }
                    }else if(fragment instanceof SimpleEventListFragment){
                        fragment.filterMixture(null);
                    }

                }
                break;
            case 4098:
                if(resultCode == Activity.RESULT_OK){
                    SuperTabListFragment fragment = tabListFragmentList.get(currentPosition);
                    if(fragment instanceof NotesFragment){
                        fragment.filterMixture(null);
                    }

                }
                break;
            case 1092:
                if(resultCode == Activity.RESULT_OK){
                    SuperTabListFragment fragment = tabListFragmentList.get(currentPosition);
                    if(fragment instanceof TogetherListFragment){
                        fragment.filterMixture(null);
                    }
                }
                break;
            // Unlike the other codes, any tab type is refreshed, and with an empty Bundle rather
            // than null.
            case 1001:
                if(resultCode == Activity.RESULT_OK){
                    SuperTabListFragment fragment = tabListFragmentList.get(currentPosition);
                    fragment.updateData(new Bundle());
                }
                break;
        }
    }

    @Override
    public void backParent(final SuperFragment fragment) {
        if (tabListFragmentList != null && tabListFragmentList.size() > currentPosition
                && fragment.equals(tabListFragmentList.get(currentPosition))
                && type != 3) {
            dealHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.updateData(null);
                }
            }, 500);
        }
    }

    /**
     * Pages, count and titles come from the prebuilt tabListFragmentList.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages, count and titles come from the prebuilt tabListFragmentList.
         */
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabListFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return tabListFragmentList.size();
        }

        /**
         * The tab title is the name of the module the fragment was built for.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            ArticleModule articleModule = tabListFragmentList.get(position).getModule();
            return articleModule.getModuleName();
        }
    }

    /**
     * Stores the given list itself; it must be set before onCreateView, since tabs already built
     * do not change when it is replaced later.
     */
    public void setModuleArrayList(List<ArticleModule> moduleArrayList) {
        this.moduleArrayList = moduleArrayList;
    }

    //设置标题栏右侧按钮的显示
    public void setRightButtonVisible() {
        // Reads the module of the tab at currentPosition; callers check that the index is within
        // tabListFragmentList first.
        final ArticleModule module = tabListFragmentList.get(currentPosition).getModule();
        // Does nothing unless the host is an AppBarActivity; an OutdoorsSearchActivity host only
        // receives the module type, and all other hosts get their title padding reset before the
        // icons are set by module type.
        if(getActivity() instanceof AppBarActivity) {
            if (getActivity() instanceof OutdoorsSearchActivity) {
                ((OutdoorsSearchActivity) getActivity()).setModleType(module.getModuleType());
            } else {
                ((AppBarActivity) getActivity()).setAppBarTitlePaddingLeftRight(0);
                if (module != null) {
                    // Types 9, 10, 11 and 13 are compared after BaseUtils.opinionNullMold; types
                    // 15, 20 and 18 are compared directly. Type 9 sets share and calendar icons
                    // only in a ModulePageActivity.
                    if (BaseUtils.opinionNullMold(module.getModuleType()) == 9) {
                        if(getActivity() instanceof  ModulePageActivity) {
                            ((AppBarActivity) getActivity()).setAppBarRightIcon(R.drawable.appbar_icon_share);
                            ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(true);
                            ((AppBarActivity) getActivity()).setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.login_margin_horizontal));
                            ((AppBarActivity) getActivity()).setAppBarRightIcon2(com.zenvolio.core.R.drawable.appbar_calendar_selector);
                        }
                    } else if (BaseUtils.opinionNullMold(module.getModuleType()) == 10) {
                        ((AppBarActivity) getActivity()).setAppBarRightIcon(R.drawable.appbar_publish_selector);
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(true);
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2(com.zenvolio.core.R.drawable.appbar_filter_selector);
                        ((AppBarActivity) getActivity()).setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.login_margin_horizontal));
                    } else if (BaseUtils.opinionNullMold(module.getModuleType()) == 11) {
                        ((AppBarActivity) getActivity()).setAppBarRightIcon(R.drawable.appbar_publish_selector);
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2(com.zenvolio.core.R.drawable.appbar_filter_selector);
                    }else if (BaseUtils.opinionNullMold(module.getModuleType()) == 13) {
                        // Type 13 shows publish and filter icons when the current user's role
                        // passes BaseUtils.getRoleAuth for 2, and only the filter icon otherwise.
                        if (BaseUtils.getRoleAuth(AppApplication.getCurrentUserRole(activity.getBindIid()), 2)) {
                            ((AppBarActivity) getActivity()).setAppBarRightIcon(R.drawable.appbar_publish_selector);
                            ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(true);
                            ((AppBarActivity) getActivity()).setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.login_margin_horizontal));
                            ((AppBarActivity) getActivity()).setAppBarRightIcon2(com.zenvolio.core.R.drawable.appbar_filter_selector);
                        } else {
                            ((AppBarActivity) getActivity()).setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_filter_selector);
                            ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(false);
                        }
                    } else if (module.getModuleType() == 15) {
                        ((AppBarActivity) getActivity()).setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_filter_selector);
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(false);
                    }else if (module.getModuleType() == 20) {
                        ((AppBarActivity) getActivity()).setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_filter_selector);
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(false);
                        // A type 20 module also shows the map bubble icon as its second button
                        // unless the module's own getType() is 2.
                        if(module.getModuleType() == 20 && module.getType() != 2){
                            ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(true);
                            ((AppBarActivity) getActivity()).setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.login_margin_horizontal));
                            ((AppBarActivity) getActivity()).setAppBarRightIcon2(com.zenvolio.core.R.drawable.appbar_bubble_map_selector);
                        }
                    }  else if (module.getModuleType() == 18) {
                        ((AppBarActivity) getActivity()).setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_filter_selector);
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(false);
                    } else {
                        ((AppBarActivity) getActivity()).setAppBarRightTextVisible(false);
                        ((AppBarActivity) getActivity()).setAppBarRightIconVisible(false);
                        ((AppBarActivity) getActivity()).setAppBarRightIcon2Visible(false);
                    }
                }
            }
        }
    }

    /**
     * Returns the module of the selected tab, or null before the list exists or when the index is
     * past its end.
     */
    public ArticleModule getSelectFragment(){
        if(tabListFragmentList != null && tabListFragmentList.size() > currentPosition){
            return tabListFragmentList.get(currentPosition).getModule();
        }
        return null;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Selecting the tab already shown raises no page change, so its data is reloaded here
     * directly, regardless of type; e.g. with currentPosition 2, setCurrentPage(2) reloads tab 2,
     * while setCurrentPage(1) only moves the pager. Before onCreateView the pager is null and the
     * call is ignored.
     */
    public void setCurrentPage(int i){
        if(pager != null){
            if(i == currentPosition && tabListFragmentList != null && tabListFragmentList.size() > currentPosition){
                tabListFragmentList.get(currentPosition).updateData(null);
            }
            pager.setCurrentItem(i);
        }
    }

    /**
     * This and the following methods forward to the selected tab only, and do nothing before
     * onCreateView has built the list or when the index is past its end.
     */
    public void reload(double lat,double lng){
        if(tabListFragmentList !=null && currentPosition < tabListFragmentList.size()){
            tabListFragmentList.get(currentPosition).reloadLocation(lat,lng);
        }
    }

    public void filterMixture(String key){
        if(tabListFragmentList !=null && currentPosition < tabListFragmentList.size()){
            tabListFragmentList.get(currentPosition).filterMixture(key);
        }
    }

    public void filterSearch(String barText) {
        if(tabListFragmentList !=null && currentPosition < tabListFragmentList.size()){
            tabListFragmentList.get(currentPosition).filterSearch(barText);
        }
    }

    /**
     * Scrolls the selected tab's content back to the top.
     */
    public void refresh() {
        if(tabListFragmentList != null && currentPosition < tabListFragmentList.size()){
            tabListFragmentList.get(currentPosition).moveToTop();
        }
    }

    /**
     * The flag is passed unchanged to the selected tab, which decides what stopping means for its
     * own children.
     */
    public void stopChildFragment(boolean stop){
        if(tabListFragmentList != null && currentPosition < tabListFragmentList.size()){
            tabListFragmentList.get(currentPosition).stopChildFragment(stop);
        }
    }
}
