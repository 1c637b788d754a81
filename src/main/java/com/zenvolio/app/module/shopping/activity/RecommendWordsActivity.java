/*
 * Shows a paged list of recommendation texts for one goods item, with a header image carousel that
 * loops and turns pages on its own. loadData fetches 20 entries per page. A refresh asks for page
 * 1, replaces both the text list and the carousel images, and sets pageNo to 2. Reaching the last
 * row asks for pageNo and appends. For two or more images the carousel adapter reports 10000 pages
 * and maps each one to an image by modulo. A single-thread scheduled executor advances it every 5
 * seconds on the UI thread. Touch down or move and onPause stop that timer; touch up or cancel
 * restarts it. praise marks an entry as praised before its request completes and undoes this on a
 * network error.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.adapter.SuggestWordsAdapter;
import com.zenvolio.app.network.restful.api.request.business.PraiseParam;
import com.zenvolio.app.network.restful.api.request.business.PraiseResponse;
import com.zenvolio.app.network.restful.api.request.business.RecommendWordsParam;
import com.zenvolio.app.network.restful.api.request.business.RecommendWordsResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RecommendWordsActivity extends AppBarActivity
        implements View.OnTouchListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView ptrListViewRecommendWord;

    private LoadingFooter listLoadingFooter;

    //推荐词数据
    private ArrayList<RecommendWordsResponse.Recommends> recommendWordItems;

    private SuggestWordsAdapter suggestWordsAdapter;

    /**
     * Next page to request when loading more. It starts at 0, becomes 2 after each successful
     * refresh and goes up by one after each successful load-more.
     */
    private int pageNo;

    /**
     * Read from the "id" intent extra in onCreate, or 0 when the extra is absent; it is sent with
     * every list request.
     */
    private long goodsId;

    /**
     * Puts the goods id under the "id" key, which onCreate reads back with getLongExtra.
     */
    public static void newInstance(Activity activity, long id){
        Intent intent=new Intent(activity,RecommendWordsActivity.class);
        intent.putExtra("id",id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_words);

        goodsId=getIntent().getLongExtra("id",0);

        setAppBarTitle("推荐语");

        init();

        // Waits 500 ms after creation before starting the first load; the flag passed is true only
        // while no recommendation has been loaded yet.
        ptrListViewRecommendWord.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ptrListViewRecommendWord != null)
                    ptrListViewRecommendWord.startLoad(recommendWordItems.size() == 0);
            }
        }, 500);
    }


    /**
     * Builds the list footer, the carousel header and the list adapter. The header and footer are
     * added before setAdapter, which older ListView versions require. recommendWordItems is
     * created here, so the delayed runnable in onCreate can read its size.
     */
    private void init(){
        listLoadingFooter = new LoadingFooter(this);
        ptrListViewRecommendWord= (PullToRefreshListView)findViewById(R.id.listView);
        ptrListViewRecommendWord.setOnRefreshListener(this);
        ptrListViewRecommendWord.setOnLastItemVisibleListener(this);
        ptrListViewRecommendWord.getRefreshableView().addFooterView(listLoadingFooter.getView());

        View headerView = layoutInflater.inflate(R.layout.header_recomm_word, null);

        //ViewPager
        recommendWordViewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
        pointerPanel = (LinearLayout) headerView.findViewById(R.id.pointerPanel);

        recommendWordPagerItems = new ArrayList<String>();
        // The adapter holds the same list instance that loadData later clears and refills, so a
        // notifyDataSetChanged is enough for it to see new images.
        recommendWordPagerAdapter = new AdPagerAdapter(getSupportFragmentManager(), recommendWordPagerItems);


        ptrListViewRecommendWord.getRefreshableView().addHeaderView(headerView);
        // Keeps the raw pager position (0 to 9999) for NextPagerTask and lights the dot for that
        // position modulo the image count; for example, with 3 images position 3001 selects dot 1.
        recommendWordViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPagerPosition=position;
                if(recommendWordPagerItems.size()>0)
                    selectViewPagerPointer(position%recommendWordPagerItems.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Touches on the pager pause and resume the auto-advance through onTouch.
        recommendWordViewPager.setOnTouchListener(this);

        // Swaps ViewPager's private mScroller for a CustomScroller through reflection, so every
        // page change animates in a fixed 500 ms. If the field cannot be set, the stack trace is
        // printed and the default scroller stays.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            CustomScroller scroller = new CustomScroller(recommendWordViewPager.getContext(), new LinearOutSlowInInterpolator());
            mField.set(recommendWordViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }


        recommendWordItems = new ArrayList<>();
        suggestWordsAdapter = new SuggestWordsAdapter(this, recommendWordItems);
        ptrListViewRecommendWord.setAdapter(suggestWordsAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts auto-advance only when an executor was created earlier and has since been shut
        // down, for example by onPause. Before the first refresh with two or more images it stays
        // null and nothing starts.
        if(timingExec!=null&&timingExec.isShutdown()){
            timingExec = Executors.newSingleThreadScheduledExecutor();
            timingExec.scheduleAtFixedRate(new NextPagerTask(), 5, 5, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops page turns while the screen is not in the foreground.
        shutdownTiming();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-to-refresh always reloads from page 1.
        loadData(true);
    }

    @Override
    public void onLastItemVisible() {
        // Skips the request while one is already running or after the last page was reached.
        // Otherwise the footer is set to Loading before the call, so repeated callbacks do not
        // start duplicate requests.
        if (listLoadingFooter.getState() == LoadingFooter.State.Loading
                || listLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
        } else {
            listLoadingFooter.setState(LoadingFooter.State.Loading);
            loadData(false);
        }
    }




    // 推荐词ViewPager
    private ScheduledExecutorService timingExec;
    /**
     * Raw ViewPager position, from 0 to 9999. It is set by onPageSelected and advanced by
     * NextPagerTask.
     */
    private int currentPagerPosition;
    private ViewPager recommendWordViewPager;
    private LinearLayout pointerPanel;
    private ArrayList<String> recommendWordPagerItems;
    private AdPagerAdapter recommendWordPagerAdapter;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and move stop the timer, while up and cancel start a new one. Returning false
        // leaves scrolling and clicks to the view itself.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                executeTiming();
                break;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                shutdownTiming();
                break;
        }
        return false;
    }

    /**
     * Returns the live image URL list, which ImageFragment reads when a page is clicked.
     */
    public ArrayList<String> getPagerItems(){
        return recommendWordPagerItems;
    }

    /**
     * One carousel page. It reads its image index from the "id" argument and its URL from the
     * "url" argument, both set in AdPagerAdapter.getItem. Being a static nested class lets the
     * fragment manager recreate it.
     */
    public static class ImageFragment extends SuperFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = new ImageView(getActivity());
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
            rootView.setLayoutParams(layoutParams);

            // Already reduced modulo the image count, so it is a valid index into getPagerItems.
            final int position = getArguments().getInt("id");

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a resized URL for every image, sized to the screen width by 383.33
                    // dp. It passes both the resized and the full URL lists, with this page's
                    // index, to viewMultiImage.
                    ArrayList<String> urlList = ((RecommendWordsActivity) getActivity()).getPagerItems();
                    ArrayList<String> smallUrlList = new ArrayList<String>();
                    for (int i = 0; i < urlList.size(); i++) {
                        String url = BaseUtils.transformImageUrl(urlList.get(i), BaseUtils.getScreenInfo(getActivity()).widthPixels, DeviceUtils.dip2px(383.33f));
                        smallUrlList.add(url);
                    }
                    BaseUtils.viewMultiImage(getActivity(), smallUrlList, urlList, position, true);
                }
            });
            // Casts the host to RecommendWordsActivity, so this fragment only works inside that
            // activity. It lets touches on an image pause the timer as well.
            rootView.setOnTouchListener((RecommendWordsActivity) getActivity());
            return rootView;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            String url = getArguments().getString("url");
            // Loads the same resized URL used for the click, center-cropped, with Glide's disk
            // cache on.
            Glide.with(this).load(BaseUtils.transformImageUrl(url, BaseUtils.getScreenInfo(getActivity()).widthPixels, DeviceUtils.dip2px(383.33f)))
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) view);
        }
    }


    /**
     * Fragment-state adapter that fakes a long strip of pages so the carousel can wrap in both
     * directions.
     */
    private class AdPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<String> items;

        public AdPagerAdapter(FragmentManager fm, ArrayList<String> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int i) {
            int index;

            // With exactly one image the count is 1 and i is always 0. Otherwise the image index
            // is i modulo the list size; for example, with 4 images page 9998 shows image 2.
            if (this.getCount() == 1) {
                index = i;
            } else {
                index = i % items.size();
            }
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putInt("id", index);
            args.putString("url", items.get(index));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 0 pages for no images, 1 page for one image and 10000 for two or more.
            return recommendWordPagerItems.size() != 1 ? (items.size() == 0 ? 0 : 10000) : 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so the pages show the
            // new URLs after a refresh.
            return POSITION_NONE;
        }

    }


    /**
     * Runs on the executor's thread every 5 seconds and posts the page change to the UI thread,
     * where ViewPager must be changed.
     */
    private class NextPagerTask implements Runnable {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Zero or one image means there is nothing to rotate.
                    if (recommendWordPagerItems.size() == 0
                            || recommendWordPagerItems.size() == 1)
                        return;

                    // Wraps from the last fake page, 9999, back to 0. That jump is made without
                    // animation; every other step animates.
                    if (currentPagerPosition == 9999)
                        currentPagerPosition = 0;
                    else
                        currentPagerPosition = currentPagerPosition + 1;
                    recommendWordViewPager.setCurrentItem(currentPagerPosition, currentPagerPosition == 0 ? false : true);
                }
            });
        }
    }

    /**
     * Adds or removes indicator dots until there are pointerCount of them. It returns at once when
     * the count already matches or is negative. New dots are 8 dp squares with 3.33 dp margins on
     * each side and share one LayoutParams instance. Removal takes dots from the front.
     */
    private void setViewPagerPointer(int pointerCount) {
        if (pointerCount == pointerPanel.getChildCount())
            return;
        if (pointerCount < 0)
            return;
        int count = pointerPanel.getChildCount();
        if (pointerCount > count) {
            // 添加
            int pointerWH = DeviceUtils.dip2px(8f);
            int pointerPadding = DeviceUtils.dip2px(3.33f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointerWH, pointerWH);
            layoutParams.setMargins(pointerPadding, 0, pointerPadding, 0);
            for (int i = 0; i < pointerCount - count; i++) {
                ImageView pointImageView = new ImageView(this);
                pointImageView.setLayoutParams(layoutParams);
                pointImageView.setBackgroundResource(R.drawable.recommend_words_header_pointer_selector);
                pointerPanel.addView(pointImageView);
            }
        } else {
            // 移除
            for (int i = 0; i < count - pointerCount; i++) {
                pointerPanel.removeViewAt(0);
            }
        }
    }

    /*移除所有指示点*/
    private void removeAllPagerPointers() {
        pointerPanel.removeAllViews();
    }

    /**
     * Marks the dot at index as selected and clears the others; an index outside the current dot
     * count is ignored.
     */
    private void selectViewPagerPointer(int index) {
        if (pointerPanel.getChildCount() > index && index >= 0) {
            for (int i = 0; i < recommendWordPagerItems.size(); i++) {
                if (i == index) {
                    pointerPanel.getChildAt(i).setSelected(true);
                } else {
                    pointerPanel.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Creates an executor only when none exists or the last one is shut down, so repeated
     * touch-ups do not stack timers. The first advance comes 5 seconds after the start, then every
     * 5 seconds.
     */
    private void executeTiming() {
        if(timingExec==null||timingExec.isShutdown()){
            timingExec = Executors.newSingleThreadScheduledExecutor();
            timingExec.scheduleAtFixedRate(new NextPagerTask(), 5, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * After shutdown the periodic task runs no more, and the executor is not reused; executeTiming
     * makes a new one.
     */
    private void shutdownTiming() {
        if (timingExec != null&&!timingExec.isShutdown()){
            timingExec.shutdown();
        }
    }




    /**
     * Builds the request from the current user role for bindIid, the goods id and a page size of
     * 20. It asks for page 1 on refresh and for pageNo otherwise.
     */
    private void loadData(final boolean refreshFromTop){
        RecommendWordsParam param=new RecommendWordsParam();
        UserRole ur= AppApplication.getCurrentUserRole(bindIid);
        param.setIid(ur.getInterestId());
        param.setRid(ur.getId());
        param.setGoodsId(goodsId);
        param.setPageSize(20);
        param.setPageNumber(refreshFromTop?1:pageNo);

        ApiRequest request=new ApiRequest<RecommendWordsResponse>(param,
                new MyResponseListener<RecommendWordsResponse>(this){
                    @Override
                    public void onResponse(RecommendWordsResponse response) {
                        super.onResponse(response);
                        if(response.isSuccess()) {
                            // Page bookkeeping: a refresh has just loaded page 1, so the next page
                            // is 2; a load-more moves on by one. For example, refresh gives 2, and
                            // loading page 2 then gives 3.
                            if (!refreshFromTop)
                                pageNo++;
                            else
                                pageNo = 2;
                            if (refreshFromTop)
                                recommendWordItems.clear();
                            if (response.getRecommends() != null) {
                                recommendWordItems.addAll(response.getRecommends());
                                // A full page of 20 may have more behind it, so the footer goes
                                // back to Idle. A shorter page or no list sets TheEnd, which stops
                                // onLastItemVisible from asking again.
                                if (response.getRecommends().size() >= 20)
                                    listLoadingFooter.setState(LoadingFooter.State.Idle);
                                else
                                    listLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            } else {
                                listLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }

                            suggestWordsAdapter.notifyDataSetChanged();

                            // The carousel images and dots are only replaced on refresh, never on
                            // load-more.
                            if (refreshFromTop) {
                                recommendWordPagerItems.clear();
                                recommendWordPagerItems.addAll(response.getImages());
                                // On first attach it starts at a middle page that is a multiple of
                                // the image count, so image 0 shows and swiping works both ways.
                                // That page is the count times 1000, capped at 5000 and rounded
                                // down. For example, 3 images start at 3000, and 7 images give
                                // 7000, which is over 5000, so they start at 5000 − 5000 % 7 =
                                // 4998.
                                if (recommendWordViewPager.getAdapter() == null) {
                                    recommendWordViewPager.setAdapter(recommendWordPagerAdapter);
                                    int item = recommendWordPagerItems.size() * 1000;
                                    item = item <= 5000 ? item : (5000 - 5000 % recommendWordPagerItems.size());
                                    recommendWordViewPager.setCurrentItem(item);
                                } else {
                                    recommendWordPagerAdapter.notifyDataSetChanged();
                                }

                                // One image gets no dots and no timer. With zero images,
                                // setViewPagerPointer(0) removes all dots and the timer starts,
                                // but NextPagerTask returns early each time.
                                if (recommendWordPagerItems.size() == 1) {
                                    removeAllPagerPointers();
                                    shutdownTiming();
                                } else {
                                    setViewPagerPointer(recommendWordPagerItems.size());
                                    if (recommendWordPagerItems.size() > 0) {
                                        selectViewPagerPointer(currentPagerPosition % recommendWordPagerItems.size());
                                    }
                                    executeTiming();
                                }
                            }
                        }else{
                            // An unsuccessful response puts the footer back to Idle so the next
                            // scroll to the end can retry.
                            listLoadingFooter.setState(LoadingFooter.State.Idle);
                        }
                        // Ends the pull-to-refresh indicator whether or not the response
                        // succeeded.
                        ptrListViewRecommendWord.onRefreshComplete();
                    }
                },
                new MyResponseErrorListener(this){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // On a network error the footer also returns to Idle, and the refresh
                        // indicator is cleared.
                        listLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                        ptrListViewRecommendWord.onRefreshComplete();
                    }
                });
        executeRequest(request,false);
    }

    /**
     * Marks the item praised and redraws at once, then sends a type "2" praise keyed by the item
     * id. On success the cheer count goes up by one. A rejected response keeps the praised mark
     * without changing the count. A network error clears the mark again.
     */
    public void praise(final RecommendWordsResponse.Recommends item){
        item.setIsPraise(true);
        suggestWordsAdapter.notifyDataSetChanged();
        PraiseParam param=new PraiseParam();
        UserRole ur= AppApplication.getCurrentUserRole(bindIid);
        param.setIid(ur.getInterestId());
        param.setRid(ur.getId());
        param.setType("2");
        param.setKey(String.valueOf(item.getId()));

        ApiRequest request=new ApiRequest<PraiseResponse>(param,
                new MyResponseListener<PraiseResponse>(this){
                    @Override
                    public void onResponse(PraiseResponse response) {
                        super.onResponse(response);
                        if(response.isSuccess()){
                            item.setCheerCount(item.getCheerCount()+1);
                            item.setIsPraise(true);
                            suggestWordsAdapter.notifyDataSetChanged();
                        }else{
                            item.setIsPraise(true);
                            suggestWordsAdapter.notifyDataSetChanged();
                        }
                    }
                },

                new MyResponseErrorListener(this){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        item.setIsPraise(false);
                        suggestWordsAdapter.notifyDataSetChanged();
                    }
                });

        executeRequest(request);
    }


    //广告滑动效果
    public class CustomScroller extends Scroller {

        /**
         * Fixed duration in milliseconds used by both startScroll overloads.
         */
        private int duration = 500;

        public CustomScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration ViewPager asks for is ignored, so swipes and setCurrentItem animations
            // all take the same 500 ms.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
