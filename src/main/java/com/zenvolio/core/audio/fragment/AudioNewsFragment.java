/*
 * Shows a paged list of audio items from the server, with pull-to-refresh and loading of more
 * items at the end of the list. The view is built once and cached. A later onCreateView only
 * detaches the cached view from its old parent and returns it. Pull-to-refresh resets to page 1;
 * reaching the last row asks for the next page. loadNetWorkData requests pages of 10, and its
 * response clears the list on page 1, appends the items, advances pageNumber and sets the footer
 * state. updateData and filterMixture trigger loads through listView.startLoad. A click opens the
 * player with the whole list and the tapped index.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.adapter.AudioNewsAdapter;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioListResponse;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AudioNewsFragment extends SuperTabListFragment {
    /**
     * Set once the first delayed load has been scheduled, so that a later updateData call with
     * null arguments does not schedule it again.
     */
    private boolean isLoaded;
    /**
     * The 1-based page that the next request asks for. A refresh resets it to 1, and each
     * non-empty successful page advances it.
     */
    private int pageNumber = 1;
    private String filterContent;
    private AudioNewsAdapter adapter;
    private List<AudioInfo> list = new ArrayList<>();
    /**
     * Sent with every request. It is not changed anywhere in this class.
     */
    private long time = -1;
    private View cachedLayout;
    private Handler handler = new Handler();



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // The cached view is detached from its previous parent so it can be returned again, and
        // all setup is skipped. If the cache is empty, or it exists but has no parent, the else
        // branch builds everything again.
        if (cachedLayout != null && cachedLayout.getParent() != null) {
            ((ViewGroup) cachedLayout.getParent()).removeView(cachedLayout);
        } else {
            if(position == 0){
                setListener();
            }
            // The layout is inflated without a parent because it is kept in cachedLayout and
            // returned to the framework to attach.
            cachedLayout = layoutInflater.inflate(R.layout.fragment_common_list_info, null);

            emptyView = cachedLayout.findViewById(R.id.vEmpty);

            listView = (PullToRefreshListView) cachedLayout.findViewById(R.id.info_list);
            listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
            listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
            listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));

            if (commentNotify != null)
                onAddComment(commentNotify);

            loadingFooter = new LoadingFooter(getActivity());
            listView.getRefreshableView().addFooterView(loadingFooter.getView());

            adapter = new AudioNewsAdapter(activity, list);
            listView.setAdapter(adapter);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNumber = 1;
                    loadNetWorkData();
                }
            });
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // More items load only when no request is running, the end has not been
                    // reached, and at least one full page of 10 items is shown. For example, 7
                    // items means the first page was already short, so nothing more is requested.
                    if (loadingFooter.getState() != LoadingFooter.State.Loading &&
                            loadingFooter.getState() != LoadingFooter.State.TheEnd &&
                            list.size() >= 10) {
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        loadNetWorkData();
                    }
                }
            });
            listView.setOnItemClickListener(this);
            Bundle args = getArguments();
            // Type 3 skips the local data load
            if (args == null || args.getInt("type") != 3) {
                loadLocalData();
            }
        }

        return cachedLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (notify != null)
            notify.backParent(this);
    }


    @Override
    public void updateData(Bundle args) {
        super.updateData(args);

        // Because && binds tighter than ||, this reads as args != null || (!isLoaded && adapter !=
        // null). A non-null Bundle always schedules a load. A null one schedules a load only the
        // first time the adapter exists. The delayed load starts in full-load mode when the list
        // is empty.
        if (args != null || !isLoaded && adapter != null) {
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable runs 500 ms later, so it checks that the list view exists
                    // before starting the load.
                    if (listView != null)
                        listView.startLoad(list.size() == 0);
                }
            }, 500);
        } else if (list.size() == 0 && listView != null) {
            // Reached when a load was already scheduled and the arguments are null. An empty list
            // then starts loading at once, with no delay.
            listView.startLoad(true);
        }
    }

    public void loadLocalData() {

    }


    @Override
    public void loadNetWorkData() {
        ApiParam param = new ApiParam(Url.AUDIO_NEWS_LIST,AudioListResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("time", time);
        // A page size of 10 matches the thresholds of 10 used in the response handler and in the
        // load-more check.
        param.putParam("pageSize", 10);
        // pageNumber advances after each successful non-empty page, so each load-more request
        // asks for the next page.
        param.putParam("pageNumber", pageNumber);
        if (!TextUtils.isEmpty(filterContent)) {
            param.putParam("tag", filterContent);
        }
        ApiRequest request = new ApiRequest(param,new MyResponseListener<AudioListResponse>(activity){
            @Override
            public void onResponse(AudioListResponse audioListResponse) {
                super.onResponse(audioListResponse);
                // The refresh indicator is stopped on every response, before success is checked.
                listView.onRefreshComplete();
                if (audioListResponse.isSuccess()) {
                    // Page 1 replaces the list instead of appending to it. If page 1 comes back
                    // empty, the list is left empty.
                    if (pageNumber == 1)
                        list.clear();

                    if (audioListResponse.getData() != null && audioListResponse.getData().size() > 0) {
                        // A full page of 10 items sets the footer back to Idle, because more pages
                        // may exist. For example, 10 items move pageNumber from 1 to 2 with the
                        // footer Idle. 4 items still advance pageNumber, but the footer switches
                        // to TheEnd after 500 ms.
                        if (audioListResponse.getData().size() >= 10) {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                        list.addAll(audioListResponse.getData());
                        pageNumber++;
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A response that is not successful leaves the list and pageNumber unchanged
                    // and sets the footer back to Idle, so the user can try again.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        },new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                // On a network error pageNumber is unchanged, so the next load-more asks for the
                // same page again.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        executeRequest(request,false);
    }

    @Override
    public void filterMixture(String filter) {
        // The new filter is stored and then sent as the tag parameter of the next request. The
        // list is scrolled to the top, and updateData is given a non-null Bundle, which always
        // schedules a load 500 ms later.
        super.filterMixture(filter);
        filterContent = filter;
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String searchStr) {

    }

    @Override
    public void reloadLocation(double lat, double lng) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one, so position - 1 is the index into list. Any position past
        // the last item, such as the loading footer, is ignored. For example, with 10 items the
        // footer's position 11 maps to 10, which is not below 10, so nothing opens.
        if (position - 1 >= list.size()) {
            return;
        }
        // The player receives the whole list and the tapped index, so playback can continue
        // through the rest of the list.
        startActivity(AudioPlayerActivity.newIntent(activity, list, position - 1));
    }

    @Override
    public void onAddComment(ArticleCommentNotify comment) {

    }
}
