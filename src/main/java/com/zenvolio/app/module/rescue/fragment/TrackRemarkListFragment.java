/*
 * Lists the media comments attached to one track and can scroll to a comment by its sub relate id.
 * The host sets relateId and then calls loadData, which asks for page 1 with page size 10000 and
 * type 1. A successful, non-empty result replaces the list shared with the adapter and restores
 * the remembered row. On any success the parent is told through notify, when set. position and
 * containRemark search only what has been loaded, so they find nothing before the first successful
 * load.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.adapter.TrackRemarkListAdapter;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.media.bean.MediaContent;
import com.zenvolio.core.media.bean.response.MediaContentListResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to show comment of track.
 */
public class TrackRemarkListFragment extends SuperFragment {

    /**
     * The adapter holds this same list, which is refilled in place with clear and addAll so that
     * notifyDataSetChanged shows the new items.
     */
    private List<MediaContent> list = new ArrayList<>();
    /**
     * TrackId
     */
    private String relateId;
    /**
     * The index of comment
     */
    private int index = 0;
    /**
     * Tapping this label toggles spaceView and swaps its fold and unfold icon.
     */
    private TextView tvShowDetail;
    private ListView listView;
    private View spaceView;
    private TrackRemarkListAdapter adapter;

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    /**
     * Scans every item and selects each match, so if several share the id the last one wins. The
     * row is kept in index so a later reload scrolls back to it.
     */
    public void position(String subRelateId) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MediaContent content = list.get(i);
                if (content.getSubRelateId().equals(subRelateId)) {
                    listView.setSelection(i);
                    index = i;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // adapter is null when the view was never created; otherwise its media player is released
        // before the fragment goes.
        if (adapter != null) {
            adapter.releaseMediaPlayer();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_track_remark_list, container, false);
        spaceView = rootView.findViewById(R.id.spaceView);
        tvShowDetail = (TextView) rootView.findViewById(R.id.tvShowDetail);
        tvShowDetail.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.listView);
        // Given the same list object that the load callback later refills.
        adapter = new TrackRemarkListAdapter(activity, list);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvShowDetail:
                // A visible spaceView is hidden and shows the fold icon; a hidden one is shown
                // with the unfold icon.
                if (spaceView.getVisibility() == View.VISIBLE) {
                    spaceView.setVisibility(View.GONE);
                    tvShowDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.map_icon_fold, 0);
                } else {
                    spaceView.setVisibility(View.VISIBLE);
                    tvShowDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.map_icon_unfold, 0);
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // No load is started here; data comes only when loadData is called.
        super.onActivityCreated(savedInstanceState);
    }

    public void loadData(){
        // Fixed arguments: subRelateId empty, type 1, page size 10000 and page 1, so one request
        // stands for the whole list.
        getMediaContentList(activity, activity.getBindIid(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), relateId, "", 1, 10000, 1);
    }

    /**
     * get multimedia comment list
     *
     * @param activity    the activity that executes the request
     * @param iid         the bound iid
     * @param rid         the id of the current role
     * @param relateId    the id of track
     * @param subRelateId the sub relate id
     * @param dataType    type of data.
     * @param pageSize    page size
     * @param pageNumber  page number
     */
    public void getMediaContentList(final SuperActivity activity, long iid, long rid, String relateId, String subRelateId, final int dataType, int pageSize, int pageNumber) {
        ApiParam param = new ApiParam(Url.MEDIA_CONTENT_LIST, MediaContentListResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("type", dataType);
        param.putParam("relateId", relateId);
        param.putParam("subRelateId", subRelateId);
        param.putParam("pageSize", pageSize);
        param.putParam("pageNumber", pageNumber);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<MediaContentListResponse>(activity) {
            @Override
            public void onResponse(MediaContentListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Null or empty data keeps the previous items, but the parent is still
                    // notified below.
                    if (response.getData() != null && response.getData().size() > 0) {
                        list.clear();
                        list.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                        // Scrolls back to the row last chosen by position, or row 0.
                        listView.setSelection(index);
                    }
                    if (notify != null) {
                        notify.backParent(TrackRemarkListFragment.this);
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        // Runs on the activity passed in, not through the fragment's own executeRequest.
        activity.executeRequest(request);
    }
    /**
     * find the comment attached to the given index
     * @param index index compared with the sub relate id of each comment
     * @return data type of the matching remark, or -1 if there is none
     */
    public int containRemark(int index) {
        // Compares the index as a decimal string, so index 3 matches sub relate id "3". The first
        // match returns its data type, and no match or an empty list returns -1.
        if (list != null && list.size() > 0) {
            for (MediaContent mc : list) {
                if (mc.getSubRelateId().equals(String.valueOf(index))) {
                    return mc.getDataType();
                }
            }
        }
        return -1;
    }
}
