/*
 * Shows a paged, pull-to-refresh ranking list for one channel and passes each loaded response to
 * the hosting RankingActivity. getData sends the channel, page, page size, iid and current role
 * id; its listener drops replies for a page no longer expected. updateView replaces or extends
 * rakeList and advances pageNo only on a full page. The LoadingFooter state gates load-more, and
 * isLoading with the intent's index decides whether the first page loads at view creation or on
 * updateData.
 */
package com.zenvolio.app.module.running.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.running.activity.RankingActivity;
import com.zenvolio.app.module.running.bean.RunRankBean;
import com.zenvolio.app.module.running.bean.RunRankRoleBean;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app.network.restful.api.request.running.RankResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排名Fragment
 *
 */

public class RunRankFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Next page to request, starting at 1; updateView raises it only after a full page arrives,
     * and refresh, updateData and the initial load reset it to 1.
     */
    private int pageNo = 1;
    private LoadingFooter mLoadingFooter;

    private PullToRefreshListView listView;
    private List<RunRankBean> rakeList = new ArrayList<>();
    private RankingAdapter mAdapter;
    private RankingActivity attachActivity;
    private String HEAD_CHANNEL;
    private String channel;
    /**
     * Set when the first load starts from initRootView or updateData and cleared only on failure
     * or error, so after a success updateData fetches nothing more but still re-sends tempData.
     */
    private boolean isLoading;

    /**
     * Last response shown, kept so updateData can push it to the activity again without a request.
     */
    private RankResponse tempData;
    private int fromType;
    private int PAGE_SIZE = 20;

    /**
     * Must be called before onCreateView, because initRootView uses fromType both to build the
     * channel and to decide on the first load.
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_rank, container, false);
        initRootView(view);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initRootView(View rootView) {

        listView = (PullToRefreshListView) rootView.findViewById(R.id.ranking_list);

        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer goes on the inner ListView so it shows after the last row and displays the
        // loading, idle or end state.
        listView.getRefreshableView().addFooterView(mLoadingFooter.getView());

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the reply replace rakeList instead of appending, and any
                // reply still pending for a later page is then dropped as stale.
                pageNo = 1;
                getData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Skipped while a page is in flight or once the end is marked, so repeated
                // scrolling to the bottom sends one request per page.
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading
                        || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                getData();
            }
        });

        createChannel();
        mAdapter = new RankingAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // Only the fragment whose fromType equals the intent's index, 0 when absent, loads on
        // creation; the others wait for updateData.
        int mCurrentPagerIndex = getActivity().getIntent().getIntExtra("index", 0);
        if (fromType == mCurrentPagerIndex && !isLoading) {
            isLoading = true;
            pageNo = 1;
            getData();
        }
    }

    private void createChannel() {
        // HEAD_CHANNEL joins orbit, the bound iid and TimeUtils.getMonthorWeek(now, 2) with
        // underscores; fromType 0 adds _w and the value for 0, fromType 1 adds _m and the value
        // for 1, and fromType 2 uses orbit_ plus the iid alone, so iid 7 gives orbit_7. Any other
        // fromType leaves channel null.
        HEAD_CHANNEL = String.format("orbit_%d_%d", activity.getBindIid(), TimeUtils.getMonthorWeek(System.currentTimeMillis(), 2));
        if (fromType == 0) {
            channel = HEAD_CHANNEL + "_w" + TimeUtils.getMonthorWeek(System.currentTimeMillis(), 0);
        } else if (fromType == 1) {
            channel = HEAD_CHANNEL + "_m" + TimeUtils.getMonthorWeek(System.currentTimeMillis(), 1);
        } else if (fromType == 2) {
            channel = "orbit_" + activity.getBindIid();
        }
    }

    @Override
    public void updateData(Bundle bundle) {
        super.updateData(bundle);
        if (!isLoading) {
            isLoading = true;
            pageNo = 1;
            getData();
        }

        // When tempData exists this runs even if a load was just started, so the activity sees the
        // cached response first and the fresh one later.
        if (tempData != null && attachActivity != null) {
            attachActivity.updateView(tempData);
        }
    }

    private void getData() {
        // iid: 圈子id, rid: 用户角色id, channel: 排名频道
        ApiParam param = new ApiParam();
        param.putParam("channel", channel);
        // The page number is captured at send time so the reply can be compared with pageNo when
        // it arrives.
        final int requestPage = pageNo;
        param.putParam("pageNo", pageNo);
        param.putParam("pageSize", PAGE_SIZE);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setUrl(Url.RUNNING_RANK_LIST);
        param.setResponseClazz(RankResponse.class);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<RankResponse>(getActivity()) {
            @Override
            public void onResponse(RankResponse rankResponse) {
                super.onResponse(rankResponse);
                // A response for a page other than the one now expected is stale and is dropped.
                if (requestPage != pageNo) {
                    return;
                }
                listView.onRefreshComplete();
                if (rankResponse.isSuccess()) {
                    // A successful reply with no data marks the list as ended and leaves rakeList
                    // and pageNo unchanged.
                    if (rankResponse.getData() == null) {
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    } else {
                        updateView(rankResponse);
                    }
                } else {
                    // A failed reply returns the footer to Idle, so scrolling to the bottom
                    // retries the same page.
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    isLoading = false;
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                // Errors are not checked against requestPage, so any error resets the footer and
                // the refresh indicator.
                mLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                listView.onRefreshComplete();
            }
        });
        executeRequest(request);
    }

    private void updateView(RankResponse data) {
        if (data != null) {
            List<RunRankBean> tempList = data.getData();
            // firstPage is read before pageNo is raised below; with 20 rows on page 1, firstPage
            // is true, pageNo becomes 2 and the footer goes Idle, while 7 rows set the footer to
            // TheEnd and leave pageNo at 1.
            boolean firstPage = pageNo == 1;
            if (tempList != null && tempList.size() >= PAGE_SIZE) {
                pageNo++;
                mLoadingFooter.setState(LoadingFooter.State.Idle);

            } else {
                mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
            }
            if (firstPage) {
                // tempList is non-null here because getData routes null data to TheEnd; page 1
                // replaces the list, dropping rows from earlier loads, and later pages append into
                // this same list object.
                rakeList = tempList;
            } else {
                rakeList.addAll(tempList);
            }

            tempData = data;
            // Relies on attachActivity, which onAttach sets only when the host is a
            // RankingActivity.
            attachActivity.updateView(data);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RankingActivity) {
            attachActivity = (RankingActivity) activity;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the ListView, so a tap on the loading footer gives null
        // and is ignored.
        RunRankBean bean = (RunRankBean) parent.getItemAtPosition(position);
        if (bean != null) {
            Intent intent = new Intent(activity, PersonalProfileActivity.class);
            intent.putExtra("role_id", Long.valueOf(bean.getId()));
            activity.startActivity(intent);
        }
    }

    private class Holder {
        TextView ranking_num;
        ImageView ranking_avatar;
        TextView ranking_name;
        TextView ranking_level;

    }

    /**
     * Reads rakeList on each call, so a new list assigned in updateView is seen after
     * notifyDataSetChanged; getCount returns 0 while rakeList is null.
     */
    private class RankingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rakeList != null ? rakeList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return rakeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                Holder holder = new Holder();
                convertView = layoutInflater.inflate(R.layout.item_ranking, parent, false);
                holder.ranking_num = (TextView) convertView.findViewById(R.id.ranking_num);
                holder.ranking_avatar = (ImageView) convertView.findViewById(R.id.ranking_avatar);
                holder.ranking_name = (TextView) convertView.findViewById(R.id.ranking_name);
                holder.ranking_level = (TextView) convertView.findViewById(R.id.ranking_level);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();
            // The top three positions show gold, silver and bronze drawables with empty text;
            // every other row clears the drawable, which a recycled view may still carry, and
            // shows position + 1, so position 3 reads 4.
            if (position == 0) {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_cycle_rank_list_img_gold, 0, 0, 0);
                holder.ranking_num.setText("");
            } else if (position == 1) {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_cycle_rank_list_img_silver, 0, 0, 0);
                holder.ranking_num.setText("");
            } else if (position == 2) {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_cycle_rank_list_img_bronze, 0, 0, 0);
                holder.ranking_num.setText("");
            } else {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.ranking_num.setText(String.valueOf(position + 1));
            }
            RunRankRoleBean bean = ((RunRankBean) getItem(position)).getRoleBean();
            holder.ranking_name.setText(bean.getNickname());
            // Score divided by lastupdateTime gives the ratio used for the pace text, and score
            // divided by 1000 gives the distance shown as kilometres.
            double speed = ((RunRankBean) getItem(position)).getScore() / ((RunRankBean) getItem(position)).getLastupdateTime();
            holder.ranking_level.setText(String.format("总里程%s公里,平均速度%s分钟/公里", BaseUtils.getMainDouble(((RunRankBean) getItem(position)).getScore() / 1000.0), BaseUtils.getMainDouble(16.7 / speed)));
            // The avatar URL is requested at 126 by 126 and circle-cropped, with a plain colour
            // placeholder while it loads.
            Glide.with(RunRankFragment.this).load(
                    BaseUtils.transformImageUrl(bean.getImgPath(), 63 * 2, 63 * 2))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(getActivity()))
                    .into(holder.ranking_avatar);
            return convertView;
        }
    }
}
