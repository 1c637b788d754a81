/*
 * Runs a search screen: a hint label that, when tapped, animates into the real input field and
 * reveals a history list topped by hot-word tags, next to a horizontal strip of recommended items
 * and a result list. Typing switches the right-hand button between cancel and search, and the
 * clear icon's visibility is the flag that onClick reads to choose between them. A search saves
 * the term to the local history database, reloads the history in the background and sends a
 * keyword query whose response fills the result list. Recommended items are shown first from a
 * local cache, then replaced and re-cached when the network answer arrives. Tag taps and history
 * rows fill the field and reuse the same submit path through onClick.
 */
package com.zenvolio.app.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.app.database.handler.HotRecommendHandler;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.adapter.GlobalSearchAdapter;
import com.zenvolio.app.module.outdoors.adapter.RecommendInfoAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.HotObj;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchActivityHotResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchActivitySearchResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchObj;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchWordsHotResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.core.view.tag.Tag;
import com.zenvolio.core.view.tag.TagListView;
import com.zenvolio.core.view.tag.TagView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements three listener interfaces so that button clicks, list rows and tag taps all reach
 * this one instance; both ListViews share onItemClick and are told apart by view id.
 */
public class GlobalSearchFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TagListView.OnTagClickListener {

    private ListView searchHistory;
    private ListView searchResult;
    private EditText searchEdit;
    private TextView searchText;
    private TextView cancelTv;
    private View footerView;
    private TagListView tagListView;
    private ImageView usernameClearImg;

    private RecommendInfoAdapter mAdapter;
    private GlobalSearchAdapter adapterResult;

    /**
     * Holds the history load most recently started by localHistory, so onDestroy can cancel it;
     * each call to localHistory overwrites it.
     */
    private AsyncTask asyncTask;
    private AsyncTask recommendasyncTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling an AsyncTask means its onPostExecute is not delivered, so neither load
        // touches the adapters after the fragment is destroyed.
        if(asyncTask!=null)asyncTask.cancel(true);
        if(recommendasyncTask!=null) recommendasyncTask.cancel(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the inherited layoutInflater and stores the view in the inherited rootView
        // field, which initView and the other methods read.
        rootView = layoutInflater.inflate(R.layout.fragment_global_search, container, false);
        initView();
        return rootView;
    }

    /**
     * searchEdit must be found before initSearchText attaches the watcher; the watcher reads
     * usernameClearImg, cancelTv, adapterResult and searchResult, which are assigned later in this
     * method but before any text can be typed.
     */
    private void initView() {
        searchHistory = (ListView) rootView.findViewById(R.id.search_history);
        searchResult = (ListView) rootView.findViewById(R.id.search_result);
        searchResult.setOnItemClickListener(this);
        searchEdit = (EditText) rootView.findViewById(R.id.input_et);
        initSearchText();
        searchText = (TextView) rootView.findViewById(R.id.input_animation_tv);
        rootView.findViewById(R.id.input_animation_tv).setOnClickListener(this);

        cancelTv = (TextView) rootView.findViewById(R.id.cancel);
        cancelTv.setOnClickListener(this);
        //titlebar

        View searchTitle = rootView.findViewById(R.id.search_title);
        // On API 19 and up the title bar sits under the status bar, so its height and its top
        // padding both grow by the status bar height; a 120px bar with a 60px status bar becomes
        // 180px tall with 60px extra top padding, which keeps its content below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {  //如果沉浸式
            int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) searchTitle.getLayoutParams();
            lps.height += statusBarHeight;
            searchTitle.setLayoutParams(lps);
            searchTitle.setPadding(searchTitle.getPaddingLeft(), searchTitle.getPaddingTop() + statusBarHeight, searchTitle.getPaddingRight(), searchTitle.getPaddingBottom());
        }
        //androidRecommend
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.color.transparent, DeviceUtils.dip2px(0), false, true));
        // Gives each recommended item a 6dp gap on its right; see SpacesItemDecoration.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DeviceUtils.dip2px(6)));
        mAdapter = new RecommendInfoAdapter(layoutInflater, this);
        recyclerView.setAdapter(mAdapter);
        adapterResult = new GlobalSearchAdapter(layoutInflater, this);
        searchResult.setAdapter(adapterResult);
        //History
        headView = layoutInflater.inflate(R.layout.header_shop_hot, null, false);
        tagListView = (TagListView) headView.findViewById(R.id.tagview);
        tagListView.setOnTagClickListener(this);
        historyAdapter = new HistoryAdapter();
        searchHistory.setAdapter(historyAdapter);
        searchHistory.setOnItemClickListener(this);
        usernameClearImg = (ImageView) rootView.findViewById(R.id.usernameClearImg);
        // The cached recommendations load first and the network request then replaces them.
        usernameClearImg.setOnClickListener(this);
        //localHot
        localRecommendHot();
        //update
        getHotRecommendData();

    }

    private void initSearchText() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text shows the clear icon and relabels the button to search; empty
                // text hides the icon, restores cancel, hands the result adapter null with an
                // empty key and hides the result list. The icon's visibility is what onClick later
                // checks to tell a search from a cancel.
                String content = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    usernameClearImg.setVisibility(View.VISIBLE);
                    cancelTv.setText("搜索");
                } else {
                    usernameClearImg.setVisibility(View.GONE);
                    cancelTv.setText("取消");
                    adapterResult.setObjs(null, "");
                    searchResult.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        // Tags with no title are ignored, so an empty search is never triggered from a tag.
        if (tag != null && !TextUtils.isEmpty(tag.getTitle())) {
            setSearchContent(tag.getTitle());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition on a ListView also covers header and footer positions, whose items are
        // null because they were added without data; the null check makes taps on the hot-word
        // header or the clear-all footer do nothing here.
        if (parent.getId() == R.id.search_history) {
            HistoryHomePage page = (HistoryHomePage) parent.getItemAtPosition(position);
            if (page != null) {
                setSearchContent(page.getHistoryContent());

            }
        } else if (parent.getId() == R.id.search_result) {
            // The type code picks the target: 1 opens the event screen, 2 and 3 open the outdoors
            // detail screen with modes 2 and 1, and any other value does nothing.
            SearchObj hotObj = (SearchObj) parent.getItemAtPosition(position);
            int type = hotObj.getType();
            switch (type) {
                case 1:
                    //活动
                    ActivityInfo activityInfo = new ActivityInfo();
                    activityInfo.setTitle(hotObj.getTitle());
                    // The result id arrives as a string; Long.parseLong throws
                    // NumberFormatException if it is not numeric. Only the id and title of
                    // activityInfo go into the intent.
                    activityInfo.setId(Long.parseLong(hotObj.getId()));
                    activityInfo.setShareDesc(hotObj.getDesc());
                    activityInfo.setPoster(hotObj.getImg());
                    Intent it = new Intent(activity, EventInfoActivity.class);
                    it.putExtra("id", activityInfo.getId());
                    it.putExtra("extra_title", activityInfo.getTitle());
                    activity.startActivity(it);
                    break;
                case 2:
                    OutdoorsDetailActivity.start(activity, 2, hotObj.getId(), hotObj.getTitle(), 0);
                    break;
                case 3:
                    OutdoorsDetailActivity.start(activity, 1, hotObj.getId(), hotObj.getTitle(), 0);
                    break;
            }
        }
    }

    /**
     * Setting the text fires the watcher synchronously, so non-empty content makes the clear icon
     * visible before onClick(cancelTv) runs, and that call then takes the search branch. Empty
     * content hides the icon, so the same call falls to the cancel branch. Before the view exists
     * searchEdit is null and nothing happens.
     */
    public void setSearchContent(String searchContent) {
        if (searchEdit != null) {
            searchEdit.setText(searchContent);
            if (!TextUtils.isEmpty(searchContent)) {
                // Puts the cursor after the inserted text.
                searchEdit.setSelection(searchContent.length());
            }
            onClick(cancelTv);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Makes the app bar fully transparent with no title while the search panel is open; the cast
     * throws ClassCastException if the host is not an AppBarActivity.
     */
    public void setNavigationBarBackgroundColor() {
        if (activity != null) {
            ((AppBarActivity) activity).setAppBarBackgroundColor(ScrollUtils.getColorWithAlpha(0, 0));
            ((AppBarActivity) activity).setAppBarTitle("");

        }
    }

    /**
     * Restores the blue bar and the index title when the panel closes; requires an IndexActivity
     * host.
     */
    public void setNavigationBarBackgroundColorAndTitle() {
        if (activity != null) {
            ((IndexActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.blue));

            ((IndexActivity) activity).setIndexTitle();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.usernameClearImg:
                // Clearing fires the watcher, which switches the button back to cancel and hides
                // the results.
                searchEdit.getText().clear();
                BaseUtils.hideKeyBoard(getActivity());
                break;
            case R.id.cancel://取消事件或者搜索 事件
                // The button's meaning is read from the clear icon's visibility, which the watcher
                // keeps in step with the text.
                if (usernameClearImg.getVisibility() == View.VISIBLE) {
                    //搜索事件
                    String searchContent = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(searchContent)) {
                        // The term is saved under the current role id and the bound id with 0 as
                        // the last argument, and localHistory then reloads the list in the
                        // background so the new term appears.
                        HistoryHomePageHandler.saveHistoryRecord(searchContent, AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), activity.getBindIid(), 0);
                        localHistory();
                        BaseUtils.hideKeyBoard(getActivity());//搜索的时候需要隐藏键盘
                        searchKeyContent(searchContent);
                    }
                } else if (searchHistory.getVisibility() == View.VISIBLE) {
                    int[] position = {0, 0};
                    searchText.getLocationOnScreen(position);
                    int[] _position = {0, 0};
                    // The horizontal scale is the input width over the label width; a 600px input
                    // and a 300px label give 2.0, so the collapse starts the label at twice its
                    // width and shrinks it back to 1.
                    float scale = (float) searchEdit.getMeasuredWidth() / searchText.getMeasuredWidth();
                    searchEdit.getLocationOnScreen(_position);
                    setAnimation(position, _position, searchText, scale, true);
                    searchHistory.setVisibility(View.GONE);
                    BaseUtils.hideKeyBoard(getActivity());
                    setNavigationBarBackgroundColorAndTitle();
                }

                break;
            case R.id.foot_txt:
                delAllDialog();
                break;
            case R.id.input_animation_tv:
                //动画
                getHotNetWork();
                // The hot-word request is sent on every expand, but history comes from the
                // database here only while the adapter is empty; after that it is refreshed by
                // searches.
                if (historyAdapter.getCount() == 0) //只有第一次进入，才走本地缓存
                    localHistory();
                int[] position = {0, 0};
                searchText.getLocationOnScreen(position);
                int[] _position = {0, 0};
                float scale = (float) searchEdit.getMeasuredWidth() / searchText.getMeasuredWidth();
                searchEdit.getLocationOnScreen(_position);
                setAnimation(position, _position, searchText, scale, false);
                break;
        }
    }


    /**
     * position holds the label's screen coordinates and _position the input's, and finish_y is the
     * vertical distance between them. Expanding moves the label by finish_y and stretches it
     * horizontally from 1 to scale about its centre; collapsing starts from that offset and scale
     * and returns to the label's own place. For a label at y 400 and an input at y 100, finish_y
     * is -300, so the expand moves the label 300px up.
     */
    private void setAnimation(int[] position, int[] _position, final TextView view, float scale, final boolean isNeedFull) {
        int finish_y = _position[1] - position[1];
        AnimationSet animationSet = new AnimationSet(true);
        // Without fill-after the label snaps back to its layout position when the 350ms run ends;
        // on expand it is hidden at that moment, so the input shows in its place.
        animationSet.setFillAfter(false);
        if (isNeedFull) {
            Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, finish_y, Animation.ABSOLUTE, 0);
            anim.setInterpolator(new AccelerateInterpolator());
            Animation scale1 = new ScaleAnimation(scale, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(scale1);
            animationSet.addAnimation(anim);
        } else {

            Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, finish_y);
            anim.setInterpolator(new AccelerateInterpolator());
            Animation scale1 = new ScaleAnimation(1.0f, scale, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(scale1);
            animationSet.addAnimation(anim);
        }
        animationSet.setDuration(350);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The hint is cleared during the expand so the stretching label shows no text; the
                // end handler writes it back.
                if (!isNeedFull) {
                    searchText.setHint("");

                }
                searchText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the expand does work at the end: it hides the label, makes the app bar
                // transparent, shows the history panel, opens the keyboard and rebuilds the hint
                // from three string resources. After a collapse the label stays visible because
                // the start handler showed it.
                if (!isNeedFull) {
                    searchText.setVisibility(View.GONE);
                    setNavigationBarBackgroundColor();
                    searchHistory.setVisibility(View.VISIBLE);
                    BaseUtils.showKeyBoard(getActivity());
                    searchText.setHint(String.format("搜索热门%s、%s、%s", getString(R.string.company_event_name), getString(R.string.company_meet_name), getString(R.string.company_note_name)));

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animationSet);
    }

    /**
     * Asks for confirmation, then deletes the one record by its id, rid and iid and removes it
     * from the adapter, which also drops the footer when the last row goes.
     */
    private void delDialog(final HistoryHomePage hhp) {
        final TextDialog dialog = new TextDialog().create(getActivity());
        dialog.setTitle("是否删除该记录?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryHomePageHandler.delHistoryRecord(hhp.getId(), hhp.getRid(), hhp.getIid());
                if (historyAdapter != null) historyAdapter.removeItem(hhp);

            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * Deletes every history record for the current role id and interest id with 0, then empties
     * the adapter and removes the clear-all footer.
     */
    private void delAllDialog() {
        final TextDialog dialog = new TextDialog().create(getActivity());
        dialog.setTitle("是否清除所有历史记录?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryHomePageHandler.delAllRecord(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), 0);
                if (historyAdapter != null) {
                    historyAdapter.setPages(null);
                    removeFooter();
                }
            }
        }, getResources().getColor(R.color.red));
    }


    /**
     * The footer is inflated once and reused, and it is added only when the list has no footer, so
     * repeated history loads never stack copies; its text routes through onClick to delAllDialog.
     */
    private void initFooter() {
        if (footerView == null) {
            footerView = layoutInflater.inflate(R.layout.footer_seacher_home, null, false);
            footerView.findViewById(R.id.foot_txt).setOnClickListener(this);
        }
        if (searchHistory.getFooterViewsCount() == 0) {
            searchHistory.addFooterView(footerView);
        }
    }

    private void removeFooter() {
        if (footerView != null) searchHistory.removeFooterView(footerView);
    }

    /**
     * Returns the screen to its collapsed state; each view is null-checked, so a call before
     * onCreateView does nothing.
     */
    public void restoreView() {
        if (searchHistory != null) searchHistory.setVisibility(View.GONE);
        if (searchText != null) searchText.setVisibility(View.VISIBLE);
        if (searchResult != null) searchResult.setVisibility(View.GONE);
    }


    //hot data
    private View headView;

    private HistoryAdapter historyAdapter;

    /**
     * Reused for every hot-word update; setUpData clears it before refilling.
     */
    private final List<Tag> tags = new ArrayList<Tag>();

    /**
     * Requests hot words for the current interest id with searchType 0; the tags are rebuilt on
     * any successful response.
     */
    private void getHotNetWork() {
        ApiParam params = new ApiParam();
        params.setUrl(Url.SEARCH_WORDS_HOT_URL);
        params.setResponseClazz(SearchWordsHotResponse.class);
        params.putParam("iid", AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        params.putParam("searchType", 0);
        executeRequest(new ApiRequest(params, new MyResponseListener<SearchWordsHotResponse>(getActivity()) {
            @Override
            public void onResponse(SearchWordsHotResponse hotResponse) {
                super.onResponse(hotResponse);
                if (hotResponse.isSuccess()) {
                    List<String> hots = hotResponse.getRet();
                    if (hots != null && hots.size() > 0) {
                        // The adapter is detached before the header is removed and re-added, then
                        // attached again so the list wraps it with exactly one copy of the header,
                        // however many times hot words arrive.
                        searchHistory.setAdapter(null);
                        searchHistory.removeHeaderView(headView);
                        searchHistory.addHeaderView(headView);
                        searchHistory.setAdapter(historyAdapter);
                    }
                    // Runs even when the list is null or empty, which clears the tags.
                    setUpData(hots);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * Backs the history list; a null pages list counts as empty, and every item id is 0.
     */
    class HistoryAdapter extends BaseAdapter {

        private List<HistoryHomePage> pages;

        public void removeItem(HistoryHomePage page) {
            if (pages != null) {
                // Removes the first entry equal to page; when none remain the footer goes too, and
                // the list redraws either way.
                pages.remove(page);
                if (pages.size() == 0) {
                    removeFooter();
                }
            }
            notifyDataSetChanged();
        }

        public void setPages(List<HistoryHomePage> pages) {
            this.pages = pages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the text and the delete listener are rebound on every call to
            // point at the record now in this position.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_history_search, parent, false);
            }
            final HistoryHomePage hhp = pages.get(position);
            TextView search_content = (TextView) convertView.findViewById(R.id.search_content);
            search_content.setText(hhp.getHistoryContent());
            ImageView del_history = (ImageView) convertView.findViewById(R.id.del_history);
            del_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog(hhp);
                }
            });

            return convertView;
        }
    }


    /**
     * Builds one tag per title, using its index as id, marked checked, with a fixed background and
     * 13.3 text size, then hands the whole list to the tag view.
     */
    private void setUpData(List<String> titles) {
        tags.clear();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(true);
                tag.setTitle(titles.get(i));
                tag.setBackgroundResId(R.drawable.skin_tag_bg);
                tag.setTextSize(13.3f);
                tags.add(tag);
            }
        }
        tagListView.setTags(tags);
    }


    /**
     * Queries the history on a background thread and applies it on the UI thread; only a non-empty
     * result replaces the rows and adds the footer, so an empty query leaves the current list as
     * it is.
     */
    public void localHistory() {
        BaseUtils.executeAsyncTask(asyncTask = new AsyncTask<Object, Object, List<HistoryHomePage>>() {
            @Override
            protected List<HistoryHomePage> doInBackground(Object... params) {
                return HistoryHomePageHandler.queryAllRecord(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), activity.getBindIid(), 0);
            }

            @Override
            protected void onPostExecute(List<HistoryHomePage> datas) {
                super.onPostExecute(datas);
                if (historyAdapter!=null&&datas != null && datas.size() > 0) {
                    initFooter();
                    historyAdapter.setPages(datas);
                }
            }
        });
    }


    /**
     * Loads the cached recommendations for the bound id in the background; the result is passed to
     * the adapter as returned, null included.
     */
    public void localRecommendHot() {
        BaseUtils.executeAsyncTask(recommendasyncTask = new AsyncTask<Object, Object, List<HotObj>>() {
            @Override
            protected List<HotObj> doInBackground(Object... params) {
                return HotRecommendHandler.queryHotRecommend(activity.getBindIid());
            }

            @Override
            protected void onPostExecute(List<HotObj> datas) {
                super.onPostExecute(datas);
                if (mAdapter!=null)
                mAdapter.setDatas(datas);
            }
        });
    }

    /**
     * On success the strip shows the new items and they are written to the cache for the bound id,
     * which the next localRecommendHot call reads.
     */
    private void getHotRecommendData() {
        ApiParam params = new ApiParam();
        params.setResponseClazz(SearchActivityHotResponse.class);
        params.setUrl(Url.SEARCH_ACTIVITY_HOT_URL);
        params.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        executeRequest(new ApiRequest(params, new MyResponseListener<SearchActivityHotResponse>(getActivity()) {
            @Override
            public void onResponse(SearchActivityHotResponse searchActivityHotResponse) {
                super.onResponse(searchActivityHotResponse);
                if (searchActivityHotResponse.isSuccess()) {
                    mAdapter.setDatas(searchActivityHotResponse.getObjs());
                    HotRecommendHandler.saveHotRecommend(searchActivityHotResponse.getObjs(), activity.getBindIid());
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * The key is captured so the adapter receives the same term the results were fetched for; on
     * success the result list becomes visible, and on failure only the base error listener runs.
     */
    private void searchKeyContent(final String key) {
        ApiParam params = new ApiParam();
        params.setResponseClazz(SearchActivitySearchResponse.class);
        params.setUrl(Url.SEARCH_ACTIVITY_SEARCH_URL);
        params.putParam("queryKey", key);
        executeRequest(new ApiRequest(params, new MyResponseListener<SearchActivitySearchResponse>(getActivity()) {
            @Override
            public void onResponse(SearchActivitySearchResponse searchActivitySearchResponse) {
                super.onResponse(searchActivitySearchResponse);
                if (searchActivitySearchResponse.isSuccess()) {
                    searchResult.setVisibility(View.VISIBLE);
                    adapterResult.setObjs(searchActivitySearchResponse.getObjs(), key);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }


    /**
     * Adds space pixels to the right of each item and sets no bottom gap, leaving the left and top
     * offsets unset.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            outRect.bottom = 0;
        }
    }
}
