/*
 * Shows a paged, pull-to-refresh list of live and replay videos, with a header row for pending
 * live uploads and a footer that loads the next page. `loadData` picks one of two request shapes
 * by `sourceType`, then either replaces the shared `videos` list on refresh or appends to it on
 * load-more, with `pageNo` and `size` tracking paging. `VideoListAdapter` renders each `Video` row
 * and wires share, comment, like, profile and map actions; like success updates the same `Video`
 * object in memory. A local broadcast receiver and `onResume` keep the upload header and a
 * deferred refresh in step, and `onActivityResult` updates the clicked video after the player
 * returns. The receiver is registered in `onViewCreated` and unregistered in `onDestroy`, so those
 * two calls must stay paired.
 */
package com.zenvolio.core.video.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.feed.fragment.FeedContainerFragment;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.network.restful.api.request.livevideo.LiveVideoParam;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoListResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.live.LiveUploadActivity;
import com.zenvolio.core.video.live.database.DbLiveRoomUtils;
import com.zenvolio.core.video.live.database.DbLiveUploadTaskUtils;
import com.zenvolio.core.video.live.request.UpdateLiveParam;
import com.zenvolio.core.video.live.upload.UploadService;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.ListDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both item taps and item long presses for the list; long presses go through the inner
 * ListView directly, while taps go through the pull-to-refresh wrapper.
 */
public class LiveListFragment extends SuperFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private PullToRefreshListView listView;
    private VideoListAdapter adapter;
    /**
     * Besides the page size, this holds how many items the last response returned, and `loadData`
     * compares it with 10 to decide whether more pages exist.
     */
    private int size = 10;//每页展示的数量
    /**
     * Set to 2 after a refresh and incremented after each successful load-more, so it always names
     * the next page to fetch.
     */
    private int pageNo = 1;//请求第几页
    private List<Video> videos = new ArrayList<>();
    private String tag;//直播分类
    /**
     * Guards the first automatic load in `updateData`; `refreshList` also sets it so a later
     * `updateData` does not start a second initial load.
     */
    private boolean isLoad;
    private LoadingFooter loadingFooter;
    /**
     * Remembers the row opened in the player so `onActivityResult` can remove it or bump its play
     * count.
     */
    private Video tempClickVideo;
    private LocalBroadcastManager broadcastManager;//广播管理者
    private LiveListReceiver liveListReceiver;//广播接收
    private View liveUploadView;
    /**
     * The value 3 switches `loadData` to the role-based request; every other value uses the
     * tag-based `LiveVideoParam`.
     */
    private int sourceType;//来源类型
    private boolean shouldRefreshList;//是否刷新listView

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_live_video, container, false);
        // Extra top padding is added only when the `isATabFragment` argument is true. On API 19
        // and above it also includes the status bar height, e.g. padding 0, status bar 63 and
        // margin 120 give a top padding of 183.
        if (getArguments() != null && getArguments().getBoolean("isATabFragment", false)) {
            if (Build.VERSION.SDK_INT >= 19) {
                int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
                rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop()+statusBarHeight + getResources().getDimensionPixelSize(R.dimen.content_view_margin_top),
                        rootView.getPaddingRight(), rootView.getPaddingBottom());
            } else {
                rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.content_view_margin_top),
                        rootView.getPaddingRight(), rootView.getPaddingBottom());
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        listView = (PullToRefreshListView) view.findViewById(R.id.video_lv);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh always reloads page 1 without a progress dialog.
                loadData(false, false);
            }
        });

        // The upload header is added before the footer and before the adapter is set, so it sits
        // at the top of the list and is reported by `onItemClick` as the `liveUploadView` itself.
        liveUploadView = layoutInflater.inflate(R.layout.header_live_upload_msg, listView.getRefreshableView(), false);
        listView.getRefreshableView().addHeaderView(liveUploadView);
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Ignores repeated last-item callbacks while a page is in flight or after the last
                // page was reached; setting Loading before the request stops duplicate page
                // requests.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                loadingFooter.setState(LoadingFooter.State.Loading);

                loadData(false, true);
            }
        });

        listView.getRefreshableView().setOnItemLongClickListener(this);

        adapter = new VideoListAdapter();
        listView.setAdapter(adapter);

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        liveListReceiver = new LiveListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvolio.core.video.fragment.UPDATE_LIVE_UPLOAD_VIEW");
        intentFilter.addAction("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST");
        // Both actions are handled by `LiveListReceiver`; this registration must be undone in
        // `onDestroy`.
        broadcastManager.registerReceiver(liveListReceiver, intentFilter);

        if (notify != null) {
            // Hands this fragment to the inherited `notify` callback when one has been set.
            notify.backParent(this);
        }
    }

    @Override
    public void updateData(Bundle bundle) {
        super.updateData(bundle);
        // Only the first `updateData` call starts a load; it waits 500 ms before passing whether
        // the adapter counts as empty to `startLoad`.
        if (!isLoad) {
            isLoad = true;
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.startLoad(adapter.isEmpty());
                }
            }, 500);
        }
    }

    private void loadData(boolean showProgress, final boolean loadMore) {
        // Without a current role for the bound interest nothing is requested, and any refresh
        // indicator started by the caller is left as it is.
        if (BaseApplication.getCurrentUserRole(activity.getBindIid()) == null) {
            return;
        }

        BaseApiParam param;
        if (sourceType == 3) {
            ApiParam apiParam = new ApiParam();
            apiParam.setUrl(Url.ONLINE_GET_BY_RID);
            apiParam.setResponseClazz(VideoListResponse.class);
            apiParam.putParam("iid", activity.getBindIid());
            // The target role comes from the host activity's `role_id` extra, defaulting to -1
            // when absent.
            apiParam.putParam("rid", activity.getIntent().getLongExtra("role_id", -1));
            apiParam.putParam("baseRoleId", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
            // Load-more asks for `pageNo`, while a refresh always asks for page 1; the same rule
            // is used in the other branch.
            apiParam.putParam("pageNo", loadMore ? pageNo : 1);
            param = apiParam;
        } else {
            LiveVideoParam apiParam = new LiveVideoParam();
            apiParam.setIid(String.valueOf(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
            apiParam.setRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
            apiParam.setTag(tag);
            apiParam.setPageNo(loadMore ? pageNo : 1);
            param = apiParam;
        }
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<VideoListResponse>(getActivity()) {
            @Override
            public void onResponse(VideoListResponse response) {
                super.onResponse(response);

                // Ends the pull-to-refresh indicator for both refresh and load-more responses.
                listView.onRefreshComplete();

                if (response != null && response.getVideos() != null) {
                    if (loadMore) {
                        List<Video> tempVideos = response.getVideos();
                        for (Video video : tempVideos) {
                            // Rows already in the list are skipped, judged by `Video` equality, so
                            // overlapping pages do not show the same video twice.
                            if (!videos.contains(video)) {
                                videos.add(video);
                            }
                        }
                        pageNo++;
                        // `size` takes the raw page count, not the number actually added, so a
                        // full page of duplicates still keeps paging open.
                        size = tempVideos.size();
                    } else {
                        videos.clear();
                        videos.addAll(response.getVideos());
                        // After a refresh, `size` is the whole list length and `pageNo` becomes 2,
                        // because page 1 has just been loaded.
                        size = videos.size();
                        pageNo = 2;
                        // The adapter gets the same list instance that later appends and removals
                        // change, so each `notifyDataSetChanged` reflects them.
                        adapter.setVideos(videos);
                        // Selects position 1 instead of 0, so the list starts past its first
                        // header row.
                        listView.getRefreshableView().setSelection(1);
                    }

                    // A short page marks the end: for example, 7 results gives `size` 7, which is
                    // below 10, so the footer becomes TheEnd and further last-item callbacks are
                    // ignored. Exactly 10 results leave it Idle.
                    if (size < 10) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }

                    adapter.notifyDataSetChanged();

                    // Installs the empty view only after data has arrived, so it does not show
                    // before the first response.
                    setEmptyView();
                } else {
                    // A response without a video list leaves the current rows untouched and resets
                    // the footer, so scrolling to the end can retry.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Resets the footer so another load-more can be attempted, and closes any refresh
                // indicator.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                listView.onRefreshComplete();
                Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
            }
        });
        executeRequest(request, showProgress);
    }

    private void setEmptyView() {
        // The empty view is created once and reused on later loads.
        if (listView.getRefreshableView().getEmptyView() == null) {
            View view = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_video, "暂无视频直播");
            listView.setEmptyView(view);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the upload header opens `LiveUploadActivity` instead of the player.
        if (liveUploadView != null && view == liveUploadView) {
            Intent intent = new Intent(activity, LiveUploadActivity.class);
            startActivity(intent);
        } else {
            if (videos == null || videos.size() == 0) {
                return;
            }

            Intent intent = new Intent(getActivity(), VideoPlayNewVersionActivity.class);
            // Positions come from the wrapping adapter, so header and footer rows return no
            // `Video`.
            tempClickVideo = (Video) parent.getAdapter().getItem(position);
            // the loading footer has no video behind it
            if (tempClickVideo == null) {
                return;
            }
            intent.putExtra("room_number", tempClickVideo.getRoomNo());
            // Request code 10 is matched in `onActivityResult`, which uses `tempClickVideo` to
            // update this row.
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses on the upload header are not consumed.
        if (liveUploadView != null && view == liveUploadView) {
            return false;
        }

        final Video video = (Video) parent.getAdapter().getItem(position);

        if (video == null) {
            return false;
        }

        // Only videos whose role id equals the current role's id get the delete option; others
        // fall through and return false.
        if (video.getRid() == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
            final ListDialog dialog = new ListDialog().create(getActivity());
            dialog.addItem("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateLiveParam param = new UpdateLiveParam();
                    param.setIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterest().getIid());
                    param.setRid(video.getRid());
                    param.setRoomNo(video.getRoomNo());
                    // Sends an update for this room with status 4; the row is removed locally only
                    // when the server reports success.
                    param.setStatus(4);
                    ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(getActivity()) {
                        @Override
                        public void onResponse(ApiResponse response) {
                            super.onResponse(response);
                            if (response.isSuccess()) {
                                videos.remove(video);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, new MyResponseErrorListener(getActivity()));
                    executeRequest(request);
                    // The dialog is dismissed right after the request is queued, without waiting
                    // for the response.
                    dialog.dismiss();
                }
            });
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A true `is_success` result removes the played video from the list and
                        // skips the play-count bump below.
                        boolean isSuccess = data.getBooleanExtra("is_success", false);
                        if (adapter != null && isSuccess) {
                            videos.remove(tempClickVideo);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // Any other OK result counts one more play on the clicked video; for example,
                    // 12 plays becomes 13 and the row shows the new count on redraw.
                    if (adapter != null && tempClickVideo!= null) {
                        tempClickVideo.setPlayTimes(tempClickVideo.getPlayTimes()+1);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Reads from the fragment's `videos` list once `setVideos` is called; until then `getCount` is
     * 0.
     */
    class VideoListAdapter extends BaseAdapter {
        private List<Video> videoList;

        //重写父类方法，当无视频直播时也要显示listView和空布局
        @Override
        public boolean isEmpty() {
            // Because emptiness also depends on the header's visibility, `updateLiveUploadView`
            // calls `notifyDataSetChanged` after toggling the header so the list re-checks it.
            return getCount() == 0 && liveUploadView.findViewById(R.id.liveUploadContent).getVisibility() == View.GONE;
        }

        @Override
        public int getCount() {
            return videoList == null ? 0 : videoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Only called with positions below `getCount`; the wrapping adapter handles header and
            // footer positions itself.
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setVideos(List<Video> videoList) {
            this.videoList = videoList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.list_item_video_live, null);
            }
            // Recycled rows keep their holder in the view tag, so each branch below sets every
            // field and listener again to clear the previous row's state.
            ViewHolder viewHolder = getViewHolder(convertView);
            final Video video = (Video) getItem(position);
            Glide.with(LiveListFragment.this)
                    .load(BaseUtils.transformImageUrl(video.getImgPath(), 45f, 45f))
                    .placeholder(R.drawable.placeholder_avatar96)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(getActivity()))
                    .into(viewHolder.playerAvatar);
            viewHolder.playerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = PersonalPageManager.newIntent(getActivity(), video.getRid());
                    startActivity(intent);
                }
            });
            // A sex value of 1 picks one corner badge; any other value picks the other.
            viewHolder.playerAvatar.setDrawableRightBottomResource(video.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman, true);
            // Status 1 rows show the live badge, creation time and current viewers; every other
            // status is shown as a replay with duration, finish time and play count.
            if (video.getStatus()== 1) {
                viewHolder.tvVideoLength.setVisibility(View.GONE);
                viewHolder.time.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(video.getCreateTime()));
                viewHolder.viewerCount.setText(video.getLiveNum()+"人在看");
                viewHolder.ivLive.setVisibility(View.VISIBLE);
                Glide.with(LiveListFragment.this)
                        .load(R.drawable.live_list_gif)
                        .asGif()
                        .dontTransform()
                        .into(viewHolder.ivLive);
                viewHolder.tvStatus.setText("直播");
            } else {
                viewHolder.ivLive.setVisibility(View.GONE);
                viewHolder.tvVideoLength.setVisibility(View.VISIBLE);
                viewHolder.viewerCount.setText(video.getPlayTimes()+"人看过");
                viewHolder.tvVideoLength.setText(CommonDateUtils.formatSeconds((int)video.getDur()));
                viewHolder.time.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(video.getFinishTime()));
                viewHolder.tvStatus.setText("回放");
            }
            // The fee block appears only for a positive fee and is hidden otherwise, because
            // recycled rows may still show a previous price.
            if (video.getFee() > 0) {
                viewHolder.llFee.setVisibility(View.VISIBLE);
                viewHolder.tvFee.setText("¥"+video.getFee());
            } else {
                viewHolder.llFee.setVisibility(View.GONE);
            }
            Glide.with(LiveListFragment.this)
                    .load(BaseUtils.transformImageUrl(video.getCover(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 0.67)))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(viewHolder.videoThumb);
            viewHolder.title.setText(video.getTitle());
            viewHolder.playerName.setText(video.getNickname());

            // 显示标签
            if (TextUtils.isEmpty(video.getLabel())) {
                viewHolder.tvLabel.setVisibility(View.GONE);
            } else {
                viewHolder.tvLabel.setVisibility(View.VISIBLE);
                viewHolder.tvLabel.setText(video.getLabel());
            }

            viewHolder.tvRepost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(video);
                }
            });
            // Counts above zero replace the placeholder labels; zero or less shows the placeholder
            // text.
            viewHolder.tvComment.setText(video.getCommentNum() > 0 ? String.valueOf(video.getCommentNum()) : "评论");
            viewHolder.tvDigg.setText(video.getPraiseNum() > 0 ? String.valueOf(video.getPraiseNum()) : "喜欢");
            viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ComCommentActivity.class);
                    intent.putExtra("extra_title", video.getTitle());
                    // The comment screen receives the room number as a string with load type 3.
                    intent.putExtra("id", String.valueOf(video.getRoomNo()));
                    intent.putExtra("load_type", 3);
                    startActivity(intent);
                }
            });
            // An already-liked video gets no like listener, so it cannot be liked twice from this
            // row.
            if (video.isPraise()) {
                viewHolder.tvDigg.setOnClickListener(null);
                viewHolder.tvDigg.setSelected(true);
            } else {
                viewHolder.tvDigg.setSelected(false);
                viewHolder.tvDigg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        digg(video);
                    }
                });
            }

            // Passes the room number and the type `onlineVideo`, giving the same
            // `onlineVideo_<roomNo>` key that `digg` uses for the like request.
            showDiggListView(video.getPraiseRoles(), viewHolder.llDiggList, String.valueOf(video.getRoomNo()), "onlineVideo");

            // With an area, the row shows an animated pin and opens a map at the video's
            // coordinates; without one, it shows a static icon, a fixed text and no click handler.
            if (!TextUtils.isEmpty(video.getArea())) {
                viewHolder.address.setText(video.getArea());
                viewHolder.gifLocation.setVisibility(View.VISIBLE);
                Glide.with(LiveListFragment.this)
                        .load(R.drawable.ic_position_g)
                        .asGif()
                        .dontTransform()
                        .into(viewHolder.gifLocation);
                viewHolder.address.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                viewHolder.address.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), MapShowActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lat", video.getLatitude());
                        intent.putExtra("lng", video.getLongitude());
                        intent.putExtra("address", video.getArea());
                        startActivity(intent);
                    }
                });
            } else {
                viewHolder.address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_position, 0, 0, 0);
                viewHolder.address.setText("火星");
                viewHolder.address.setOnClickListener(null);
            }
            return convertView;
        }

    }

    /**
     * Creates a holder only the first time a row view is seen and stores it in the view's tag for
     * reuse.
     */
    private ViewHolder getViewHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    static class ViewHolder {
        TextView title;
        TextView address;
        TextView playerName;
        TextView time;
        ImageView videoThumb;
        ImageView gifLocation;
        CircleImageView playerAvatar;
        TextView viewerCount;
        TextView tvVideoLength;
        View tvRepost;
        TextView tvComment;
        TextView tvDigg;
        public LinearLayout llDiggList;
        TextView tvLabel;
        ImageView ivLive;
        TextView tvStatus;
        LinearLayout llFee;
        ImageView ivState;
        TextView tvFee;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            address = (TextView) view.findViewById(R.id.tvLocation);
            // Forces the location and viewer-count views visible and hides the share icon in every
            // row this adapter inflates.
            address.setVisibility(View.VISIBLE);
            playerName = (TextView) view.findViewById(R.id.tvName);
            videoThumb = (ImageView) view.findViewById(R.id.video_image);
            gifLocation = (ImageView) view.findViewById(R.id.gifLocation);
            viewerCount = (TextView) view.findViewById(R.id.tvRightTop);
            viewerCount.setVisibility(View.VISIBLE);
            playerAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
            time = (TextView) view.findViewById(R.id.tvTime);
            tvRepost = view.findViewById(R.id.tvRepost);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            tvDigg = (TextView) view.findViewById(R.id.tvDigg);
            llDiggList = (LinearLayout) view.findViewById(R.id.llDiggList);
            tvVideoLength = (TextView) view.findViewById(R.id.tv_video_length);
            ivLive = (ImageView) view.findViewById(R.id.iv_live);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvLabel = (TextView) view.findViewById(R.id.tvLevel);
            llFee = (LinearLayout) view.findViewById(R.id.llFee);
            ivState = (ImageView) view.findViewById(R.id.ivState);
            tvFee = (TextView) view.findViewById(R.id.tvFee);
            view.findViewById(R.id.ivShare).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a share card of type 0 from the video's title, cover and creation date, then shows
     * the share dialog.
     */
    private void share(Video video) {
        CommonCard commonCard = new CommonCard();
        commonCard.setCardTitle(video.getTitle());
        commonCard.setCardType(0);
        commonCard.setCardImage(video.getCover());
        commonCard.setCardDescr("时间: " + CommonDateUtils.getYMD(video.getCreateTime()));
        JSONObject clickJson = new JSONObject();
        try {
            clickJson.put("aid", 41);
            JSONObject pJsonObj = new JSONObject();
            pJsonObj.put("roomNo", video.getRoomNo());
            // The inner object is stored as a JSON string, not a nested object, so the click
            // payload looks like {"aid":41,"p":"{\"roomNo\":…}"}.
            clickJson.put("p", pJsonObj.toString());
        } catch (JSONException e) {
            // On a JSON error, the card still gets whatever fields were written before the
            // failure.
            e.printStackTrace();
        }
        commonCard.setCardClick(clickJson.toString());
        ShareDialogManager.getShareDialog().show(activity, commonCard);
    }

    private void digg(final Video info) {
        ComnPraiseParam praiseParam = new ComnPraiseParam(BaseApplication.getAccessToken());
        praiseParam.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        praiseParam.setApiRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // The like target key is `onlineVideo_` plus the room number, the same key the liker list
        // opens through `OtherPraiseListClick`.
        praiseParam.setApiKeyPoint("onlineVideo_" + info.getRoomNo());
        ApiRequest request = new ApiRequest<>(praiseParam, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse praiseResponse) {
                super.onResponse(praiseResponse);
                // Only a successful response changes local state; failures leave the row as it
                // was.
                if (praiseResponse.isSuccess()) {
                    info.setPraise(true);
                    UserRole userRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
                    if (info.getPraiseRoles() == null) {
                        info.setPraiseRoles(new ArrayList<UserRole>());
                    }
                    // The current role is placed first in the liker list and the count goes up by
                    // one, e.g. 4 likes becomes 5 with the user's avatar in the first slot.
                    info.getPraiseRoles().add(0, userRole);
                    info.setPraise(true);
                    info.setPraiseNum(info.getPraiseNum() + 1);
                    adapter.notifyDataSetChanged();
                    BaseUtils.showToast(getActivity(), "点赞成功");
                }
            }
        }, new MyResponseErrorListener(getActivity()));
        executeRequest(request);
    }

    /**
     * Child 0 of the group is skipped, so image slots start at child 1. The last slot becomes a
     * more button that opens the full liker list, and unused slots are made invisible so the
     * spacing stays the same.
     */
    private void showDiggListView(List<UserRole> diggList, LinearLayout diggListViewGroup, String key, String type) {
        if (diggList != null && diggList.size() > 0) {
            diggListViewGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < diggListViewGroup.getChildCount() - 1; i++) {
                ImageView imageView = (ImageView) diggListViewGroup.getChildAt(i + 1);
                if (i < diggList.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    // Example: a group with one leading child and six image slots has 7 children,
                    // so the loop runs i = 0 to 5 and i = 5 is the more slot. With 3 likers, slots
                    // 0 to 2 show avatars and slots 3 to 5 are invisible; the more slot appears
                    // only with more than 5 likers.
                    if (i == diggListViewGroup.getChildCount() - 2) {
                        imageView.setOnClickListener(new OtherPraiseListClick(type + "_" + key));
                        imageView.setImageResource(R.drawable.feed_list_more_normal);
                    } else {
                        final UserRole bean = diggList.get(i);
                        // The slot's tag and click handler are rebound on every draw, because
                        // these views are reused across rows.
                        imageView.setTag(bean.getId());
                        imageView.setOnClickListener(new UserClick(bean));
                        Glide.with((Activity) getActivity())
                                .load(BaseUtils.transformImageUrl(bean.getImgPath(), 30.34f, 30.34f))
                                .placeholder(R.drawable.placeholder_avatar108)
                                .bitmapTransform(new CircleCropTransformation(getActivity()))
                                .into(imageView);
                    }
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            diggListViewGroup.setVisibility(View.GONE);
        }
    }

    class OtherPraiseListClick implements View.OnClickListener {
        String pointKey;

        public OtherPraiseListClick(String pointKey) {
            this.pointKey = pointKey;
        }

        @Override
        public void onClick(View v) {
            // When `GuestUtils.checkLogin` returns true, the liker list is not opened.
            if (GuestUtils.checkLogin(getActivity())) {
                return;
            }
            Intent intent = CommonLikeActivity.newIntent(getActivity(), pointKey);
            startActivity(intent);
        }
    }


    class UserClick implements View.OnClickListener {

        private UserRole bean;

        public UserClick(UserRole bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean == null) {
                return;
            }
            // Nothing happens when the liker's interest id differs from the bound one and the
            // company interest id is 1000; every other case opens the liker's personal page.
            if (activity.getBindIid() != bean.getInterestId()
                    && BaseUtils.getCompanyInterestId(getActivity()) == 1000) {
            } else {
                Intent intent = PersonalPageManager.newIntent(getActivity(), bean.getId());
                startActivity(intent);
            }
        }
    }

    private void refreshList() {
        // Runs only when a list-update broadcast has set the flag; the flag is cleared first so a
        // second call does nothing until the next broadcast.
        if (!shouldRefreshList) {
            return;
        }
        shouldRefreshList = false;
        isLoad = true;
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task may run after the host is closing, so it checks both activity
                // references before touching views.
                if (getActivity() == null || getActivity().isFinishing() || activity.isFinishing()) {
                    return;
                }
                if (getParentFragment() instanceof FeedContainerFragment) {
                    ((FeedContainerFragment) getParentFragment()).setViewPagerIndex(2, false);
                }
                listView.getRefreshableView().setSelection(0);
                // Scrolls to the very top before reloading, unlike the refresh response, which
                // selects position 1.
                listView.startLoad(adapter.isEmpty());
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header state is checked on every resume, and any refresh requested by a broadcast
        // while the fragment was not added runs here.
        updateLiveUploadView();
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onViewCreated`.
        broadcastManager.unregisterReceiver(liveListReceiver);
    }

    class LiveListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zenvolio.core.video.fragment.UPDATE_LIVE_UPLOAD_VIEW")) {

                updateLiveUploadView();
            } else if (action.equals("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST")) {
                // The flag is set even when the fragment is not added, so `onResume` can do the
                // refresh later.
                shouldRefreshList = true;
                if (isAdded()) {
                    refreshList();
                }
            }
        }
    }

    private void refreshLiveUploadView() {
        if (liveUploadView != null) {
            // Showing the header content also makes `VideoListAdapter.isEmpty` return false, even
            // with no videos.
            liveUploadView.findViewById(R.id.liveUploadContent).setVisibility(View.VISIBLE);
            // While `UploadService` reports an upload, the header shows a progress bar; otherwise
            // it shows the info image and the pending-live text.
            if (UploadService.isUploading()) {
                liveUploadView.findViewById(R.id.infoImg).setVisibility(View.GONE);
                liveUploadView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                ((TextView) liveUploadView.findViewById(R.id.textView)).setText("直播正在上传");
            } else {
                liveUploadView.findViewById(R.id.infoImg).setVisibility(View.VISIBLE);
                liveUploadView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                ((TextView) liveUploadView.findViewById(R.id.textView)).setText("有待发布的直播");
            }
        }
    }

    private void hideLiveUploadView() {
        if (liveUploadView != null) {
            liveUploadView.findViewById(R.id.liveUploadContent).setVisibility(View.GONE);
        }
    }

    private void updateLiveUploadView() {
        //检查是否有未完成的直播任务
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                boolean result = false;
                // The header is needed only when the login user has stored live rooms and there is
                // at least one upload task; either count being 0 hides it.
                if (DbLiveRoomUtils.getCount(BaseApplication.getLoginUserId()) > 0 && DbLiveUploadTaskUtils.getCount() > 0) {
                    result = true;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The callback can arrive after the host started finishing, and then no views are
                // changed.
                if (activity.isFinishing()) {
                    return;
                }
                if (result) {
                    refreshLiveUploadView();
                } else {
                    hideLiveUploadView();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
