/*
 * Hosts a tabbed pager of note lists: two NoteStatusFragment pages built with type 1 and type 2
 * for a role, then a NoteDraftsFragment page. The static start methods pass the role id, an
 * other-people flag and an optional start page through the intent, and onCreate reads them before
 * initView builds the pager. For another person only the first page is counted and the tab strip
 * is hidden. Otherwise the app bar publish icon opens NoteInfoWriteActivity, and its result
 * switches to the second or third page and refreshes it through the fragments array that the
 * adapter keeps filled.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.module.outdoors.fragment.NoteDraftsFragment;
import com.zenvolio.app.module.outdoors.fragment.NoteStatusFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class MyNotesActivity extends AppBarActivity {

    /**
     * Indexed by pager position and filled by PagerAdapter.getItem and instantiateItem.
     * onActivityResult casts slot 1 to NoteStatusFragment and slot 2 to NoteDraftsFragment.
     */
    private SuperFragment[] fragments = new SuperFragment[3];
    private ViewPager viewPager;
    private boolean isOtherPeople;

    public static void start(Activity activity, long roleId, boolean isOtherPeople){
        start(activity, -1, roleId, isOtherPeople);
    }

    public static void startOnStatusPage(Activity activity, long roleId, boolean isOtherPeople){
        start(activity, 1, roleId, isOtherPeople);
    }

    /**
     * A negative pageIndex leaves the extra out, so onCreate falls back to page 0.
     * startOnStatusPage passes 1.
     */
    private static void start(Activity activity, int pageIndex, long roleId, boolean isOtherPeople){
        Intent intent = new Intent(activity, MyNotesActivity.class);
        intent.putExtra("role_id", roleId);
        intent.putExtra("otherPeople", isOtherPeople);
        if(pageIndex >= 0) {
            intent.putExtra("pageIndex", pageIndex);
        }
        activity.startActivity(intent);
    }

    private int pageIndex;
    private long roleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOtherPeople = getIntent().getBooleanExtra("otherPeople", false);
        pageIndex = getIntent().getIntExtra("pageIndex", 0);
        roleId = getIntent().getLongExtra("role_id", 0);
        setContentView(R.layout.activity_my_note);
        setAppBarTitle(getString(R.string.company_note_name));
        initView();
    }

    private void initView(){
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        // A limit of 2 keeps all three pages within range from any position, so every slot of
        // fragments gets instantiated.
        viewPager.setOffscreenPageLimit(2);
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(pageIndex);
        // For another person the tab panel is hidden and no publish icon is set up.
        if(isOtherPeople){
            findViewById(R.id.tabPanel).setVisibility(View.GONE);
        } else {
            setAppBarRightIcon(R.drawable.appbar_publish_selector);
        }
    }

    @Override
    public void onAppBarRightClick() {
        Intent intent = new Intent(this, NoteInfoWriteActivity.class);
        // Request code 1 is the only one onActivityResult handles.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                // RESULT_OK moves to position 1 and refreshes it, and result code 101 moves to
                // position 2 and reloads the drafts. Each action runs 700 ms later on the pager's
                // queue, and the isFinishing check skips it if the activity is closing by then.
                if(resultCode == RESULT_OK){
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isFinishing()) {
                                viewPager.setCurrentItem(1);
                                ((NoteStatusFragment) fragments[1]).update();
                            }
                        }
                    }, 700);
                } else if(resultCode == 101){
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isFinishing()) {
                                viewPager.setCurrentItem(2);
                                ((NoteDraftsFragment) fragments[2]).load();
                            }
                        }
                    }, 700);
                }
                break;
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {
        private String[] titles = new String[]{"已上线", "审核", "草稿箱"};

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position){
            // Creates each slot's fragment once. Position 0 gets type 1 and position 1 gets type
            // 2, both with the role id, and any other position gets the drafts fragment without
            // arguments.
            if(fragments[position] == null){
                if(position == 0) {
                    NoteStatusFragment fragment = new NoteStatusFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putLong("role_id", roleId);
                    fragment.setArguments(bundle);
                    fragments[position] = fragment;
                } else if(position == 1){
                    NoteStatusFragment fragment = new NoteStatusFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putLong("role_id", roleId);
                    fragment.setArguments(bundle);
                    fragments[position] = fragment;
                } else {
                    fragments[position] = new NoteDraftsFragment();
                }
            }
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds, for example after
            // recreation, without calling getItem. Storing it keeps the array pointing at the
            // attached instance.
            Object item = super.instantiateItem(container, position);
            fragments[position] = (SuperFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            // Another person gets only the first page, otherwise there is one page per title.
            return isOtherPeople ? 1 :  titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

}
