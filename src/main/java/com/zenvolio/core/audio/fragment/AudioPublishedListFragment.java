/*
 * Shows the current user's published audio items in a paged list, ten per request, with a footer
 * row that reflects the loading state. loadData sends a request for the current iid and role id at
 * pageNumber. Its response handler clears the shared audioInfoList when the page is 1, appends the
 * results, moves pageNumber forward only after a full page, and refreshes the adapter. Loading
 * starts in onActivityCreated and continues each time the list scrolls to its end, and a local
 * broadcast with action "action_voice_published" restarts from page 1. Tapping a row opens the
 * player over the whole list, and an edit result with request code 100 replaces one entry in
 * place.
 */
package com.zenvolio.core.audio.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.adapter.AudioPublishedAdapter;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioListResponse;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class AudioPublishedListFragment extends SuperFragment {

    private ListView       listView;
    private LoadingFooter  loadingFooter;
    private AudioPublishedAdapter adapter;
    /**
     * Next page to request. It starts at 1, is reset to 1 by the broadcast receiver, and goes up
     * only when a response returns at least 10 items.
     */
    private int pageNumber = 1;
    /**
     * Backing list shared by reference with the adapter and passed to the player, so it is only
     * changed in place with clear, addAll, remove and add and is never reassigned; a new list
     * object would leave the adapter showing the old one.
     */
    private List<AudioInfo> audioInfoList = new ArrayList<>();

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Registered in onCreateView and unregistered in onDestroyView. On the publish action it
     * resets paging and reloads, and because pageNumber is then 1 the response clears the list
     * before adding page 1.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_voice_published".equals(intent.getAction())) {
                pageNumber = 1;
                loadData();
            }
        }
    };

    public AudioPublishedListFragment() {
    }

    /**
     * Index in audioInfoList that onActivityResult overwrites. It must be set through
     * setCurrentEditPosition before the result for request code 100 arrives, and it must be a
     * valid index or the remove call throws IndexOutOfBoundsException.
     */
    private int currentEditPosition;

    public void setCurrentEditPosition(int currentEditPosition) {
        this.currentEditPosition = currentEditPosition;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 100 is handled. The "audio_info" extra is
        // parsed from JSON into an AudioInfo and put back at the same index, so the list order and
        // length stay unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (100 == requestCode) {
                AudioInfo audioInfo = MyGsonUtils.gson.fromJson(data.getStringExtra("audio_info"), AudioInfo.class);
                audioInfoList.remove(currentEditPosition);
                audioInfoList.add(currentEditPosition, audioInfo);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in onCreateView, so each time the view is recreated the
        // receiver is registered once.
        if (null != localBroadcastManager && null != receiver) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voice_draft_list, container, false);
        initView();

        // The receiver is registered after initView, so the footer and adapter already exist
        // before any broadcast can call loadData.
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter("action_voice_published");
        localBroadcastManager.registerReceiver(receiver, filter);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer is set to Loading before the first request because the scroll listener skips
        // loading while the footer is Loading, so it cannot start a second request for page 1
        // alongside this one.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData();
    }

    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.AUDIO_LIST_MY);
        param.setResponseClazz(AudioListResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid",
                BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<AudioListResponse>(activity) {
                    @Override
                    public void onResponse(AudioListResponse response) {
                        super.onResponse(response);
                        // Page 1 replaces the list and later pages append to it. For example, page
                        // 1 with 10 items sets pageNumber to 2 and the footer to Idle. Page 2 with
                        // 4 items leaves pageNumber at 2 and sets TheEnd, which stops further
                        // loads on scroll. An empty or null data list also sets TheEnd.
                        if (response.isSuccess()) {
                            if (pageNumber == 1) {
                                audioInfoList.clear();
                            }
                            if (null != response.getData() && response.getData().size() > 0) {
                                if (response.getData().size() >= 10) {
                                    pageNumber++;
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                audioInfoList.addAll(response.getData());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A failed status here, or a network error below, returns the footer
                            // to Idle without changing pageNumber, so the next scroll to the end
                            // asks for the same page again.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        activity.executeRequest(request, false);
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new AudioPublishedAdapter(AudioPublishedListFragment.this, audioInfoList , 2);
        listView.setAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        listView.addFooterView(loadingFooter.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The footer row sits at position audioInfoList.size(), so taps on it are ignored.
                if (position >= audioInfoList.size()) {
                    return;
                }
                Intent it = AudioPlayerActivity.newIntent(activity, audioInfoList , position);
                activity.startActivity(it);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                // totalItemCount includes the footer row. With 10 items plus the footer, showing
                // rows 5 to 10 gives 5 + 6 = 11, which triggers a load unless one is already
                // running or paging has ended.
                if (firstVisibleItem + visibleItemCount == totalItemCount && loadingFooter
                        .getState()
                        != LoadingFooter.State.Loading && loadingFooter.getState() != LoadingFooter
                        .State.TheEnd) {//加载数据
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData();
                }
            }
        });
    }
}
