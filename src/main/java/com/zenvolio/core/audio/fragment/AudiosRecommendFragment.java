/*
 * Lists audio items from one of two paged feeds chosen by type: 1 requests the recommendation list
 * and 2 requests the list for albumId, both in pages of ten with the same response handling. The
 * fragment's audioInfoList feeds the inner adapter, the player intent and the in-list play call.
 * Each row shows the title, duration, update date and a circular thumbnail. Its play button pauses
 * or starts playback and then redraws the list to match the real playback state. Paging is driven
 * by the footer state: the first load runs in onActivityCreated and further pages load when the
 * list scrolls to its end.
 */
package com.zenvolio.core.audio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioListResponse;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class AudiosRecommendFragment extends SuperFragment {

    private ListView listView;
    private LoadingFooter loadingFooter;
    private AudiosRecommendAdapter adapter;
    /**
     * Feed selector read by loadData, which must be set with setType before onActivityCreated. Any
     * value other than 1 or 2 sends no request, so the footer stays in Loading and the scroll
     * listener never loads either.
     */
    private int type;
    /**
     * Sent as "albumId" only by getAudioList, which runs for type 2.
     */
    private long albumId;

    /**
     * Bound to the looper of the thread that creates the fragment. It is used only to delay the
     * list redraw after a play button toggle.
     */
    private Handler handler = new Handler();

    public void setType(int type) {
        this.type = type;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public AudiosRecommendFragment() {
    }

    /**
     * Shared by reference with the adapter, the player intent and AudioUtils.playAudioInList, so
     * it is only changed in place.
     */
    private List<AudioInfo> audioInfoList = new ArrayList<>();
    /**
     * Next page to request. It goes up only after a response with at least 10 items and never goes
     * back to 1 in this class.
     */
    private int pageNumber = 1;

    @Override
    public void onResume() {
        super.onResume();
        // Play icons are worked out from AudioUtils.isAudioIsPlaying each time a row is bound, so
        // redrawing on resume picks up playback changes made while the fragment was not visible.
        // The adapter is null until onCreateView has run.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audios_recommend, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting Loading first keeps the scroll listener from starting a duplicate first-page
        // request while this one is in flight.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData();
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new AudiosRecommendAdapter();
        listView.setAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        listView.addFooterView(loadingFooter.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The footer row is at position audioInfoList.size(), so taps on it do nothing.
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
                // totalItemCount includes the footer. For example, with 20 items plus the footer,
                // showing rows 15 to 20 gives 15 + 6 = 21, which loads the next page unless the
                // footer is Loading or TheEnd.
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

    /**
     * Album feed for type 2. It differs from getRemcommedAudioList only in its URL and the extra
     * albumId parameter, so a change to the paging rules must be made in both.
     */
    private void getAudioList() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.AUDIO_LIST);
        param.setResponseClazz(AudioListResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid",
                BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        param.putParam("albumId", albumId);
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<AudioListResponse>(activity) {
                    @Override
                    public void onResponse(AudioListResponse response) {
                        super.onResponse(response);
                        // Page 1 replaces the list and later pages append to it. For example, a
                        // first reply of 10 items sets the footer to Idle and pageNumber to 2. A
                        // second reply of 3 items appends them, sets TheEnd and keeps pageNumber
                        // at 2. A null or empty list also sets TheEnd.
                        if (response.isSuccess()) {
                            if (pageNumber == 1) {
                                audioInfoList.clear();
                            }
                            if (response.getData() != null && response.getData().size() > 0) {
                                if (response.getData().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                    pageNumber++;
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                audioInfoList.addAll(response.getData());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A failed status or network error returns the footer to Idle and
                            // keeps pageNumber, so the same page is requested again on the next
                            // scroll to the end.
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

    /**
     * Recommendation feed for type 1. It sends no albumId.
     */
    private void getRemcommedAudioList() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.AUDIO_RECOMMEND_LIST);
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
                        if (response.isSuccess()) {
                            if (pageNumber == 1) {
                                audioInfoList.clear();
                            }
                            if (response.getData() != null && response.getData().size() > 0) {
                                if (response.getData().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                    pageNumber++;
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                audioInfoList.addAll(response.getData());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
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

    private void loadData() {
        if (1 == type) {
            getRemcommedAudioList();
        } else if (2 == type) {
            getAudioList();
        }
    }

    /**
     * Reads straight from the fragment's audioInfoList, so its count and items follow every change
     * the response handlers make before they call notifyDataSetChanged.
     */
    class AudiosRecommendAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return audioInfoList.size();
        }

        @Override
        public AudioInfo getItem(int position) {
            return audioInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A new row inflates the layout and builds a Holder, which stores itself as the view's
            // tag; a recycled row gets that Holder back through getTag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_audios_recommend_list, parent,
                        false);
                holder = new Holder(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final AudioInfo item = getItem(position);
            holder.tvTitle.setText(item.getName());
            holder.tvDuration.setText(CommonDateUtils.getMediaTimeByMilliseconds(item.getDur()));
            holder.tvCreateTime.setText(CommonDateUtils.MD_FORMAT.format(item.getUpdateTime()));
            // The icon reflects whether this item's id and type match what is playing now, so a
            // recycled row never keeps another item's icon.
            if (AudioUtils.isAudioIsPlaying(item.getId(),item.getType())) {
                holder.ivPlayState.setImageResource(R.drawable.broadcast_icon_list_pause);
            } else {
                holder.ivPlayState.setImageResource(R.drawable.broadcast_icon_play);
            }
            // A final copy is needed because holder is reassigned above, and the anonymous
            // listener can capture only final or effectively final locals.
            final Holder clickHolder = holder;
            holder.rlPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If this item is playing, a broadcast goes to the service. Otherwise playback
                    // starts at this position within the whole list. Either way the icon flips at
                    // once for feedback.
                    if (AudioUtils.isAudioIsPlaying(item.getId(),item.getType())) {
                        // 292: tell the playback service to pause
                        AudioUtils.sendBroadcastToService(activity, 292);
                        clickHolder.ivPlayState.setImageResource(R.drawable.broadcast_icon_play);
                    } else {
                        AudioUtils.playAudioInList(activity,audioInfoList,position);
                        clickHolder.ivPlayState.setImageResource(R.drawable.broadcast_icon_list_pause);
                    }

                    // After 700 ms every visible row is redrawn from the actual playback state.
                    // This corrects this row's icon and also recomputes the other rows, such as
                    // one that was playing before.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    },700);
                }
            });
            // The thumbnail URL is built for a 56dp by 56dp target converted to pixels. The image
            // is then center-cropped and cut into a circle, with a round placeholder shown while
            // it loads.
            Glide.with(AudiosRecommendFragment.this)
                    .load(BaseUtils.transformImageUrl(item.getThumb(), DeviceUtils.dip2px(56), DeviceUtils.dip2px(56)))
                    .placeholder(R.drawable.default_circle_img)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(holder.ivImage);
            return convertView;
        }

    }
    class Holder {
        public View rlPlay;
        public ImageView ivPlayState;
        public ImageView ivImage;
        public TextView tvTitle;
        public TextView tvDuration;
        public TextView tvCreateTime;

        public Holder(View rootView) {
            // The tag is set first, so later getView calls on this recycled row can recover the
            // Holder without repeating the findViewById lookups.
            rootView.setTag(this);
            rlPlay = rootView.findViewById(R.id.rlPlay);
            ivPlayState = (ImageView) rootView.findViewById(R.id.ivPlayState);
            ivImage = (ImageView) rootView.findViewById(R.id.ivImage);
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            tvDuration = (TextView) rootView.findViewById(R.id.tvDuration);
            tvCreateTime = (TextView) rootView.findViewById(R.id.tvCreateTime);
        }
    }
}
