/*
 * Shows a paged list of the users who liked an item, identified by a key passed in the launching
 * intent and fetched from a remote list endpoint. Pull-to-refresh requests page 1 and replaces the
 * adapter contents. Reaching the last row while the footer is Idle requests page pageNo and
 * appends the results. pageNo and the footer state together decide whether more pages load.
 * Tapping a row opens a personal page or shows a toast, and a row may carry a tag that lets the
 * user join the liker's interest group.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.PraiseGetListResponse;
import com.zenvolio.core.network.restful.api.request.account.PraiseRole;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommonLikeActivity extends AppBarActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Key of the liked item, read from the launching intent and sent as the "keyPoint" parameter
     * on every list request.
     */
    private String pointKey;
    private PullToRefreshListView listView;
    private LoadingFooter loadingFooter;
    private SuperAdapter<PraiseRole> adapter;
    /**
     * Page number for the next load-more request. A successful refresh sets it to 2, and each
     * successful load-more adds one: refresh → 2, load page 2 → 3. Failures leave it unchanged, so
     * a retry asks for the same page.
     */
    private int pageNo = 1;
    /**
     * Created on the first successful join from a row tag and reused for later animations.
     */
    private ParabolaAnimationUtils parabolaAnimationUtils;

    /**
     * The extra key must match the one read in onCreate, or pointKey would be null there.
     */
    public static Intent newIntent(Activity activity, String pointKey) {
        Intent intent = new Intent(activity, CommonLikeActivity.class);
        intent.putExtra("@#hl*uecp[-7dnv+", pointKey);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("喜欢");
        setContentView(R.layout.activity_liker);

        pointKey = getIntent().getStringExtra("@#hl*uecp[-7dnv+");

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);

        // The footer starts in TheEnd, so onLastItemVisible does nothing until a refresh returns a
        // full page.
        loadingFooter = new LoadingFooter(this);
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());

        adapter = new LikerListAdapter(this, new ArrayList<PraiseRole>());
        listView.setAdapter(adapter);
        //自动下拉刷新
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null)
                    listView.startLoad(adapter.getCount() == 0);
            }
        }, 500);
    }

    /**
     * A refresh always asks for page 1 whatever pageNo holds; load-more asks for pageNo. A
     * response whose success flag is false and a network error both go to the same error handler
     * for the current mode.
     */
    private void loadData(final boolean isRefresh) {

        ApiParam params = new ApiParam();
        params.setResponseClazz(PraiseGetListResponse.class);
        params.setUrl(Url.PRAISE_GET_LIST_URL);
        params.putParam("keyPoint", pointKey);
        if (isRefresh) {
            params.putParam("pageNum", 1);
        } else {
            params.putParam("pageNum", pageNo);
        }
        // The current user's role for bindIid supplies the rid and iid parameters. Its getters are
        // called directly, so a role must exist for bindIid.
        UserRole userRole = BaseApplication.getCurrentUserRole(bindIid);
        params.putParam("rid",userRole.getId());
        params.putParam("iid",userRole.getInterestId());

        ApiRequest<PraiseGetListResponse> request = new ApiRequest<PraiseGetListResponse>(params,
                new MyResponseListener<PraiseGetListResponse>(this) {
                    @Override
                    public void onResponse(PraiseGetListResponse response) {
                        super.onResponse(response);
                        if (isRefresh) {
                            if (response.isSuccess()) {
                                onRefreshSuccess(response.getPraiseInfos());
                            } else {
                                onRefreshError();
                            }
                        } else {
                            if (response.isSuccess()) {
                                onLoadMoreSuccess(response.getPraiseInfos());
                            } else {
                                onLoadMoreError();
                            }
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (isRefresh) {
                            onRefreshError();
                        } else {
                            onLoadMoreError();
                        }
                    }
                });
        executeRequest(request, false);
    }

    /**
     * Installs the empty placeholder only once; later refreshes find it already set. It is
     * attached on the first successful refresh, so it cannot appear before any data has arrived.
     */
    private void setEmptyView() {
        if (listView.getRefreshableView().getEmptyView() == null) {
            View view = EmptyListLayoutUtils.getEmptyView(layoutInflater, "空空如也o(╯□╰)o");
            listView.setEmptyView(view);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(true);
    }

    @Override
    public void onLastItemVisible() {
        // Only Idle starts a request. Loading blocks duplicate requests while one is in flight,
        // and TheEnd blocks requests after the last page.
        if (loadingFooter.getState() == LoadingFooter.State.Idle) {
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadData(false);
        }
    }

    /**
     * Returning to Idle lets the next time the last row becomes visible retry the same pageNo.
     */
    private void onLoadMoreError() {
        loadingFooter.setState(LoadingFooter.State.Idle);
    }

    /**
     * Only stops the refresh indicator; the list contents, footer and pageNo stay as they were.
     */
    private void onRefreshError() {
        listView.onRefreshComplete();
    }

    /**
     * Replaces all rows with page 1, so the next load-more must ask for page 2.
     */
    protected void onRefreshSuccess(List<PraiseRole> praiseRoles) {
        setEmptyView();
        listView.onRefreshComplete();
        adapter.setEntities(praiseRoles);
        adapter.notifyDataSetChanged();
        setFooterState(praiseRoles);
        pageNo = 2;
    }

    /**
     * Ten or more entries means more may follow: 10 entries → Idle, so loading can continue; 7
     * entries → TheEnd, so paging stops.
     */
    private void setFooterState(List<PraiseRole> praiseRoles) {
        if (praiseRoles.size() >= 10) {
            loadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }

    /**
     * Appends to the existing rows. pageNo advances only here, after a successful load-more.
     */
    protected void onLoadMoreSuccess(List<PraiseRole> praiseRoles) {
        adapter.addEntities(praiseRoles);
        adapter.notifyDataSetChanged();
        setFooterState(praiseRoles);
        pageNo++;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is read through the list's own adapter, so the position is resolved the same
        // way the list resolves it. A tap on the loading footer yields null and is ignored.
        final PraiseRole role = (PraiseRole) parent.getAdapter().getItem(position);
        if (role == null) return;
        // Opens the liker's personal page when the liker belongs to the bound group (bindIid), or
        // when the company interest id is not 1000. Otherwise, a toast names the liker's group.
        if(bindIid == role.getIid() || BaseUtils.getCompanyInterestId(this) != 1000L){
            Intent intent;
            intent = PersonalPageManager.newIntent(this, role.getId());
            startActivity(intent);
        }else {
            BaseUtils.showToast(this, String.format("请进入%s社团查看", role.getIname()));
        }
    }

    private class LikerListAdapter extends SuperAdapter<PraiseRole> {

        public LikerListAdapter(Context context, List<PraiseRole> entities) {
            super(context, entities);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their inflated layout; only the data bindings below are
            // refreshed.
            if (convertView == null) {
                convertView = CommonLikeActivity.this.layoutInflater.inflate(R.layout.list_item_goods_liker, null);
            }
            ViewHolder viewHolder = getHolder(convertView);
            final PraiseRole item = getItem(position);

            viewHolder.nickname.setText(item.getName());
            viewHolder.time.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(item
                    .getPraiseTime()));
            // Sex 1 gets the user_man badge; any other value gets user_woman.
            viewHolder.avatar.setDrawableRightBottomResource(item.getSex() == 1 ? R.drawable.user_man
                    : R.drawable.user_woman);
            // The avatar URL is sized to 36.67 × 36.67 through transformImageUrl and drawn
            // circle-cropped, with a circular placeholder while loading.
            Glide.with(context).load(BaseUtils.transformImageUrl(item.getImgPath(),
                    36.67F, 36.67F))
                    .placeholder(R.drawable.placeholder_circle)
                    .bitmapTransform(new CircleCropTransformation(context)).into(viewHolder.avatar);

            // The tag shows only when bindIid is 1000, the liker's group differs from it, and
            // CROSS_WORLD is set; otherwise it is hidden. Rows are recycled, so every branch
            // resets visibility, listener, style and text.
            if (getBindIid() == 1000 && getBindIid() != item.getIid() && BaseApplication.CROSS_WORLD) {
                viewHolder.tvWorldTag.setVisibility(View.VISIBLE);
                Drawable drawable = null;
                // With no local role for the liker's group, the tag gets the "follow" style with
                // an add icon and a join action. Otherwise it gets the "from" style with a source
                // icon.
                if(BaseApplication.getRoleByInterestId(item.getIid()) == null){
                    viewHolder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                    viewHolder.tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
                    viewHolder.tvWorldTag.setText("关注" + '\u2018' + item.getIname() + '\u2019');
                    drawable = context.getResources().getDrawable(R.drawable.btn_add);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // The listener captures this row's item, and it is rebound on every getView so
                    // a recycled row never joins a stale group.
                    viewHolder.tvWorldTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            JoinInInterestUtil.JoinInInterestRequest(CommonLikeActivity.this,item.getIid(), new JoinInInterestUtil.JoinInListener() {
                                @Override
                                public void back(int errCode, List<UserRole> data) {
                                    // Only errCode 0 counts as a successful join.
                                    if (errCode == 0) {
                                        // The tag's window position is read before the tag is
                                        // hidden and becomes the start point of the parabola
                                        // animation.
                                        int[] startLocation = new int[2];
                                        v.getLocationInWindow(startLocation);//获取在当前窗口内的绝对坐标
                                        v.setVisibility(View.GONE);
                                        if (parabolaAnimationUtils == null) {
                                            parabolaAnimationUtils = new ParabolaAnimationUtils(CommonLikeActivity.this);
                                        }
                                        parabolaAnimationUtils.doAnimation(
                                                getResources().getDrawable(R.drawable.ic_video_record_time),
                                                startLocation, null, DeviceUtils.dip2px(20));
                                        // After the app bar dot and the side menu are updated,
                                        // notifyDataSetChanged re-renders the rows. Rows of that
                                        // group then switch to the "from" style once
                                        // getRoleByInterestId returns a role for it.
                                        updateAppBarLeftDotView();
                                        LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                }else {
                    // Clears any join listener left from an earlier binding of this recycled row.
                    viewHolder.tvWorldTag.setOnClickListener(null);
                    viewHolder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                    viewHolder.tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.tvWorldTag.setText("来自" + '\u2018' + item.getIname() + '\u2019');
                    drawable = context.getResources().getDrawable(R.drawable.btn_source);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                // setCompoundDrawables uses the drawable's bounds as given, which is why both
                // branches call setBounds with the intrinsic size first.
                viewHolder.tvWorldTag.setCompoundDrawables(drawable,null,null,null);
            }else {
                viewHolder.tvWorldTag.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * The first call for a row view runs the findViewById lookups and stores the holder as the
     * view's tag; later calls reuse it.
     */
    private ViewHolder getHolder(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById calls.
     */
    private class ViewHolder {

        CircleImageView avatar;
        TextView nickname;
        TextView signature;
        TextView time;
        TextView tvWorldTag;

        public ViewHolder(View view) {
            avatar = (CircleImageView) view.findViewById(R.id.avatarIv);
            nickname = (TextView) view.findViewById(R.id.nicknameTv);
            signature = (TextView) view.findViewById(R.id.signatureTv);
            time = (TextView) view.findViewById(R.id.timeTv);
            tvWorldTag = (TextView) view.findViewById(R.id.tv_world_tag);
        }
    }
}
