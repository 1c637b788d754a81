/*
 * Shows one feed list in a ListView and keeps it in step with the server, the FeedHandler cache
 * and app-wide local broadcasts. onCreateView wires the adapter and scroll listener, registers the
 * receiver, shows cached feeds and starts a refresh. loadFeeds builds the request for the
 * sourceType and merges each page into the feeds list, which the adapter reads directly. isLoading
 * and the footer state let only one page request run at a time, and every feed goes through
 * prepare before it is added, so its typed content and viewType are set.
 */
package com.zenvolio.core.feed.fragment;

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
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.feed.adapter.FeedListAdapter;
import com.zenvolio.core.feed.bean.FeedContentAd;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentNews;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.util.SendFeedUtils;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.FeedsClubTimelineParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsHomeTimelineParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsSquareTimelineParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsTimelineResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsUserDestroyParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsUserTimelineParam;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed list. sourceType picks which: 0 the square, 1 one role's feeds (FeedListActivity's role),
 * 2 a club's feeds (FeedListActivity's club), 4 a subject's feeds, 3 the home timeline of the
 * roles followed. The cached list shows first, then the server's first page replaces it; the next
 * pages load when the end is reached. Feeds published on this device are shown at once and are
 * swapped for the server's copy, or marked failed, when their sending ends.
 */
public class FeedListFragment extends SuperFragment {

    /**
     * The count asked of the server; a page with fewer feeds marks the end. The square request
     * sends no count, yet its pages are still compared with this.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Should be set before onCreateView; a later change reaches the adapter but does not reload
     * the list.
     */
    private int sourceType;
    private boolean isCircleCreater;
    /**
     * Incremented once per successful deletion; read through getDelCount.
     */
    private int delCount;
    /**
     * True from sending a page request until its response or error; both loadFeeds and onScroll
     * check it.
     */
    private boolean isLoading;

    private ListView listView;
    private LoadingFooter loadingFooter;
    private FeedListAdapter adapter;
    /**
     * Shared by reference with the adapter, so every change here must be followed by
     * notifyDataSetChanged. Feeds published on this device sit at the front.
     */
    private List<MyFeed> feeds = new ArrayList<>();
    private BroadcastReceiver feedReceiver;

    /**
     * The adapter is null before onCreateView; the stored value is then applied when the adapter
     * is created.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
        if (adapter != null) {
            adapter.setSourceType(sourceType);
        }
    }

    /**
     * Same pattern as setSourceType: stored now and pushed to the adapter if it already exists.
     */
    public void setCircleCreater(boolean isCircleCreater) {
        this.isCircleCreater = isCircleCreater;
        if (adapter != null) {
            adapter.setCircleCreator(isCircleCreater);
        }
    }

    /**
     * How many feeds were deleted from this list.
     */
    public int getDelCount() {
        return delCount;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(activity);
        loadingFooter = new LoadingFooter(activity);
        // The footer is added before setAdapter, which older Android versions require.
        listView.addFooterView(loadingFooter.getView());
        // The adapter gets this fragment and the feeds list itself, not a copy.
        adapter = new FeedListAdapter(this, activity, 0, feeds);
        adapter.setSourceType(sourceType);
        adapter.setCircleCreator(isCircleCreater);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so more than 1 means at least one feed. With
                // 10 feeds plus footer, first visible 6 and 5 visible gives 11 >= 11 and loads the
                // next page, but only while the footer is Idle (not Loading or TheEnd) and no
                // request runs.
                if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && loadingFooter.getState() == LoadingFooter.State.Idle && !isLoading) {
                    loadFeeds(false);
                }
            }
        });
        // Cached feeds appear first; refreshFeedList then replaces the server feeds with the first
        // page when it answers.
        registerFeedReceiver();
        loadLocalFeeds();
        refreshFeedList();
        return listView;
    }

    @Override
    public void onDestroy() {
        // Registration happens in onCreateView, so the receiver is removed here or it would
        // outlive the fragment.
        if (feedReceiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getContext()).unregisterReceiver(feedReceiver);
        }
        super.onDestroy();
    }

    private long getRoleId() {
        // The id of the current role for this activity's bound iid; used as the cache key and
        // default role.
        return BaseApplication.getCurrentUserRole(activity.getBindIid()).getId();
    }

    private long getCircleId() {
        // 0 when the host is not a FeedListActivity.
        return activity instanceof FeedListActivity ? ((FeedListActivity) activity).getCircleId() : 0;
    }

    private void loadLocalFeeds() {
        // Club (2) and subject (4) lists are cached per circle id; the others per role and
        // sourceType.
        List<MyFeed> cached = (sourceType == 2 || sourceType == 4)
                ? FeedHandler.getFeedListByCircleId(getRoleId(), sourceType, getCircleId())
                : FeedHandler.getFeedListByRoleId(getRoleId(), sourceType);
        // An empty or null cache leaves the list as it is.
        if (cached != null && cached.size() > 0) {
            feeds.clear();
            for (MyFeed feed : cached) {
                feeds.add(prepare(feed));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the first page from the server.
     */
    public void refreshFeedList() {
        loadFeeds(true);
    }

    /**
     * Goes back to the top and reloads.
     */
    public void upToRefresh() {
        if (listView != null) {
            listView.setSelection(0);
        }
        refreshFeedList();
    }

    private void loadFeeds(final boolean isRefresh) {
        // A null adapter means the view is not created yet; isLoading stops overlapping page
        // requests.
        if (adapter == null || isLoading) {
            return;
        }
        Long queryTimestamp = null;
        // A refresh sends no timestamp, so the server returns the first page. Paging sends the
        // time of the last server feed, skipping local feeds; with only local feeds it is null,
        // the same as a refresh.
        if (!isRefresh) {
            MyFeed last = lastServerFeed();
            queryTimestamp = last == null ? null : last.getFeedTime();
        }
        AbstractParam param;
        switch (sourceType) {
            case 1: {
                FeedsUserTimelineParam userParam = new FeedsUserTimelineParam(BaseApplication.getAccessToken());
                // The role shown by a FeedListActivity host, otherwise the current role.
                userParam.setApiRid(activity instanceof FeedListActivity ? ((FeedListActivity) activity).getRoleId() : getRoleId());
                userParam.setApiNumber(PAGE_SIZE);
                userParam.setApiQueryTimestamp(queryTimestamp);
                param = userParam;
                break;
            }
            case 4: {
                ApiParam subjectParam = new ApiParam(BaseApplication.getAccessToken(), Url.FEED_LIST_BY_SUBJECT,
                        FeedsTimelineResponse.class);
                // Subject lists need a FeedListActivity host; any other host makes this cast
                // throw.
                subjectParam.putParam("subject", ((FeedListActivity) activity).getSubject());
                subjectParam.putParam("cid", getCircleId());
                subjectParam.putParam("number", PAGE_SIZE);
                if (queryTimestamp != null) {
                    subjectParam.putParam("queryTimestamp", queryTimestamp);
                }
                param = subjectParam;
                break;
            }
            case 2: {
                FeedsClubTimelineParam clubParam = new FeedsClubTimelineParam(BaseApplication.getAccessToken());
                clubParam.setApiCid(getCircleId());
                clubParam.setApiNumber(PAGE_SIZE);
                clubParam.setApiQueryTimestamp(queryTimestamp);
                param = clubParam;
                break;
            }
            case 3: {
                FeedsHomeTimelineParam homeParam = new FeedsHomeTimelineParam(BaseApplication.getAccessToken());
                // Paging asks for feeds before the timestamp; a refresh passes false.
                homeParam.setApiIsBefore(!isRefresh);
                homeParam.setApiNumber(PAGE_SIZE);
                homeParam.setApiQueryTimestamp(queryTimestamp);
                param = homeParam;
                break;
            }
            default: {
                FeedsSquareTimelineParam squareParam = new FeedsSquareTimelineParam(BaseApplication.getAccessToken());
                squareParam.setApiIid(activity.getBindIid());
                // The square request takes the timestamp as an after time and sends no page size.
                squareParam.setApiAfterTime(queryTimestamp);
                param = squareParam;
                break;
            }
        }
        isLoading = true;
        // The footer shows loading until the response or error resets it.
        loadingFooter.setState(LoadingFooter.State.Loading);
        executeRequest(new ApiRequest<>(param, new MyResponseListener<FeedsTimelineResponse>(activity) {
            @Override
            public void onResponse(FeedsTimelineResponse response) {
                super.onResponse(response);
                isLoading = false;
                // A failed response returns the footer to Idle so scrolling to the end tries
                // again.
                if (!response.isSuccess()) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    return;
                }
                // A null list counts as an empty page, which sets TheEnd below because 0 is less
                // than PAGE_SIZE.
                List<MyFeed> page = response.getFeeds() == null ? new ArrayList<MyFeed>() : response.getFeeds();
                if (isRefresh) {
                    // A refresh keeps local feeds still sending or failed, drops the old server
                    // feeds, and replaces the cache for this role and sourceType with the new
                    // page.
                    List<MyFeed> localFeeds = new ArrayList<>();
                    for (MyFeed feed : feeds) {
                        if (feed.isLocalFeed()) {
                            localFeeds.add(feed);
                        }
                    }
                    feeds.clear();
                    feeds.addAll(localFeeds);
                    FeedHandler.deleteFeedList(getRoleId(), sourceType);
                    FeedHandler.saveFeedList(page, getRoleId(), sourceType);
                }
                // The page goes after the local feeds on refresh, or after the current list when
                // paging.
                for (MyFeed feed : page) {
                    feeds.add(prepare(feed));
                }
                adapter.notifyDataSetChanged();
                // E.g. 7 feeds give TheEnd and stop onScroll from loading more; 10 give Idle.
                loadingFooter.setState(page.size() < PAGE_SIZE ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Errors reset the flag and footer so the next scroll can retry.
                isLoading = false;
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        }), false);
    }

    private MyFeed lastServerFeed() {
        // Scans from the end because local feeds are added at the front.
        for (int i = feeds.size() - 1; i >= 0; i--) {
            if (!feeds.get(i).isLocalFeed()) {
                return feeds.get(i);
            }
        }
        return null;
    }

    /**
     * Reads the feed's content JSON into the slot of its type, which decides the row it is shown
     * in.
     */
    private MyFeed prepare(MyFeed feed) {
        String content = feed.getFeedContent();
        // Only the slot matching the feed type is filled; any other type fills no slot but still
        // gets a viewType.
        switch (feed.getFeedType()) {
            case 1:
                feed.setFeedContentText(MyGsonUtils.fromJson(content, FeedContentText.class));
                break;
            case 2:
                feed.setFeedContentImage(MyGsonUtils.fromJson(content, FeedContentImage.class));
                break;
            case 3:
                feed.setFeedContentVideo(MyGsonUtils.fromJson(content, FeedContentVideo.class));
                break;
            case 5:
                feed.setFeedContentRepost(MyGsonUtils.fromJson(content, FeedContentRepost.class));
                break;
            case 6:
                feed.setFeedContentNews(MyGsonUtils.fromJson(content, FeedContentNews.class));
                break;
            case 8:
                feed.setFeedContentCard(MyGsonUtils.fromJson(content, FeedContentCard.class));
                break;
            case 9:
                feed.setFeedContentAd(MyGsonUtils.fromJson(content, FeedContentAd.class));
                break;
        }
        // Set after parsing, so FeedListAdapter.getItemViewType sees the slot filled above.
        feed.setViewType(FeedListAdapter.getItemViewType(feed));
        return feed;
    }

    /**
     * Shows a feed published on this device at the top and keeps it until its sending ends.
     */
    public void addLocalFeed(MyFeed feed) {
        // A feed whose id is already listed is ignored, so a repeated broadcast adds nothing.
        if (findFeed(feed.getFeedId()) != null) {
            return;
        }
        // The local flag keeps the feed through a refresh and out of the paging timestamp.
        feed.setLocalFeed(true);
        feeds.add(0, prepare(feed));
        FeedHandler.saveFeed(feed, getRoleId(), sourceType);
        // Before onCreateView there is no adapter; the feed still goes into the list and shows
        // once the adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a feed whose sending failed again.
     */
    public void sendFeed(MyFeed feed) {
        // Clearing the failure flag first lets the row show the feed as sending again.
        feed.setSendingFailure(false);
        adapter.notifyDataSetChanged();
        new SendFeedUtils(activity).sendFeed(feed);
    }

    /**
     * Deletes one of the user's feeds on the server, then from the list and the cache.
     */
    public void delCircleDynamic(final MyFeed feed) {
        FeedsUserDestroyParam param = new FeedsUserDestroyParam(BaseApplication.getAccessToken());
        param.setApiFeedId(feed.getFeedId());
        executeRequest(new ApiRequest<>(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // Only a successful response removes the feed; on failure the list and cache stay
                // unchanged.
                if (response.isSuccess()) {
                    feeds.remove(feed);
                    delCount++;
                    FeedHandler.deleteFeedByFeedId(feed.getFeedId(), getRoleId(), sourceType);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity)));
    }

    public void jumpToFeedDetail(MyFeed feed, boolean isShowKeyboard) {
        Intent intent = new Intent(activity, NewFeedDetailActivity.class);
        // The whole feed goes as JSON so the detail screen can show it before loading anything,
        // with the id passed separately.
        intent.putExtra("feed_string", MyGsonUtils.toJson(feed));
        intent.putExtra("id", feed.getFeedId());
        intent.putExtra("is_show_keyboard", isShowKeyboard);
        startActivity(intent);
    }

    private MyFeed findFeed(long feedId) {
        for (MyFeed feed : feeds) {
            if (feed.getFeedId() == feedId) {
                return feed;
            }
        }
        return null;
    }

    private void registerFeedReceiver() {
        // Removes a receiver from an earlier onCreateView so two are never registered at once.
        if (feedReceiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getContext()).unregisterReceiver(feedReceiver);
        }
        feedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED".equals(action)) {
                    // id is the feed's id on this device; a missing extra gives 0, and an unknown
                    // id is ignored.
                    MyFeed feed = findFeed(intent.getLongExtra("id", 0));
                    if (feed == null) {
                        return;
                    }
                    if (intent.getBooleanExtra("is_success", false)) {
                        // On success the feed takes the server id and stops being local, so the
                        // next refresh replaces it with the server's copy.
                        feed.setFeedId(intent.getLongExtra("new_id", 0));
                        feed.setLocalFeed(false);
                        feed.setSendingFailure(false);
                        ArrayList<String> images = intent.getStringArrayListExtra("extra_image_url");
                        // Uploaded image urls replace the local paths, and the content JSON is
                        // rewritten so it matches the parsed slot.
                        if (feed.getFeedContentImage() != null && images != null && images.size() > 0) {
                            feed.getFeedContentImage().setImages(images.toArray(new String[images.size()]));
                            feed.setFeedContent(MyGsonUtils.toJson(feed.getFeedContentImage()));
                        }
                        // Only done when the video_url extra is present; the thumbnail url is read
                        // alongside it.
                        if (feed.getFeedContentVideo() != null && intent.hasExtra("video_url")) {
                            feed.getFeedContentVideo().setVideoUrl(intent.getStringExtra("video_url"));
                            feed.getFeedContentVideo().setVideoImage(intent.getStringExtra("video_thumb_url"));
                            feed.setFeedContent(MyGsonUtils.toJson(feed.getFeedContentVideo()));
                        }
                    } else {
                        // The row then shows the failure, and sendFeed can retry.
                        feed.setSendingFailure(true);
                    }
                    adapter.notifyDataSetChanged();
                } else if ("LocalBroadcastUtils.ACTION_FEED_LIST_REPOST_FEED".equals(action)) {
                    // A repost arrives as MyFeed JSON and is added like any feed published on this
                    // device.
                    addLocalFeed(MyGsonUtils.gson.fromJson(intent.getStringExtra("feed_string"), MyFeed.class));
                } else if ("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE".equals(action)) {
                    refreshFeedList();
                }
            }
        };
        // Only these three actions reach onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
        filter.addAction("LocalBroadcastUtils.ACTION_FEED_LIST_REPOST_FEED");
        filter.addAction("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE");
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).registerReceiver(feedReceiver, filter);
    }
}
