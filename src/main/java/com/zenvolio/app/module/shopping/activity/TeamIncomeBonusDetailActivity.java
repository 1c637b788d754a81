/*
 * Shows a paged list of team bonus bills for one interest id and role id taken from the launching
 * intent. onCreate reads both ids, then initView sets up the list, footer and adapter and asks
 * loadData for page 1. Reaching the last row calls loadMore with pageIndex, but only while the
 * footer is Idle. Both requests report to onRefreshSuccess or onLoadMoreSuccess, which fill the
 * shared adapter, move pageIndex forward and let setLoadFootStatue use the page size of 15 to
 * decide whether more pages may exist. The app bar's right text opens an H5Activity page built
 * from the same two ids.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.ListViewActivity;
import com.zenvolio.app.module.shopping.bean.BonusBill;
import com.zenvolio.app.network.restful.api.request.business.BonusBillGetParam;
import com.zenvolio.app.network.restful.api.request.business.BonusBillGetResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 团队提成详情
 */

public class TeamIncomeBonusDetailActivity extends ListViewActivity {
    /**
     * Holds -1 when the launching intent lacks the extra, and initView then skips loading.
     */
    private long interestId;
    private long roleId;
    private BonusBillListAdapter bonusBillListAdapter;
    /**
     * Page number the next loadMore will request, counting from 1. It has no meaning until
     * onRefreshSuccess sets it to 2.
     */
    private int pageIndex;
    /**
     * Its state gates paging: Idle allows a request, Loading blocks a second one while a request
     * is in flight, and TheEnd stops further requests.
     */
    private LoadingFooter loadingFooter;
    /**
     * Becomes the list's empty view only when the first page comes back with no bills.
     */
    private TextView emptyTextView;

    /**
     * The extra keys must match the ones onCreate reads, including the spelling "intrest_id".
     */
    public static Intent newIntent(Activity activity, long iid, long rid) {
        Intent intent = new Intent(activity,TeamIncomeBonusDetailActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.team_bonus_details));
        setAppBarRightText(getString(R.string.explain));

        // Both extras default to -1, which initView treats as "no data to load".
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ptrListView.getRefreshableView().setBackgroundColor(
                getResources().getColor(R.color.gray1));
        loadingFooter = new LoadingFooter(TeamIncomeBonusDetailActivity.this);
        // Starts at TheEnd so the last-item callback does nothing until the first page's size
        // decides the real state.
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        ptrListView.getRefreshableView().addFooterView(loadingFooter.getView());
        // Pull-to-refresh is turned off, so new pages come only through the last-item listener
        // below.
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // Loading and TheEnd both fall through here, so repeated scroll callbacks
                        // cannot start duplicate requests.
                        if (loadingFooter.getState() == LoadingFooter.State.Idle) {
                            loadingFooter
                                    .setState(LoadingFooter.State.Loading);
                            loadMore(interestId,roleId, pageIndex);
                        }
                    }

                });

        // 初始化listView适配器
        List<BonusBill> missionBills = new ArrayList<>();
        bonusBillListAdapter = new BonusBillListAdapter(this, missionBills);
        ptrListView.setAdapter(bonusBillListAdapter);
        // If either id is missing, no request is sent, the list stays empty and only the toast
        // appears.
        if (interestId != -1 && roleId != -1) {
            loadData(interestId,roleId);
        } else {
            BaseUtils.showToast(
                    TeamIncomeBonusDetailActivity.this,
                    getString(R.string.load_error_data));
        }

        emptyTextView = new TextView(this);
        emptyTextView.setText(getString(R.string.team_empty_alert));
        emptyTextView.setTextColor(
                getResources().getColor(R.color.new_tag));
        emptyTextView.setLineSpacing(0, 1.5f);
        emptyTextView.setTextSize(16);
        emptyTextView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyTextView.setLayoutParams(mParams);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The page address takes interestId as a path segment and roleId as a query value, so both
        // must be valid for the page to match this list.
        String ACT_URL_HEAD = "https://m.store-host.example/app/store/" + interestId + "/reward?rid=" + roleId;
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("url", ACT_URL_HEAD);
        startActivity(intent);
    }

    /**
     * 加载数据
     */
    private void loadData(long iid, long rid) {
        // The first load always asks for page 1. Its page size of 15 must stay equal to the
        // threshold in setLoadFootStatue.
        BonusBillGetParam para = new BonusBillGetParam();
        para.setRid(String.valueOf(rid));
        para.setIid(String.valueOf(iid));
        para.setPageNumber(1);
        para.setPageSize(15);
        ApiRequest req = new ApiRequest(para, new MyResponseListener<BonusBillGetResponse>(this) {
            @Override
            public void onResponse(BonusBillGetResponse commissionBillGetResponse) {
                super.onResponse(commissionBillGetResponse);
                // On failure or a null list only a toast is shown. The footer stays at TheEnd, so
                // paging never starts.
                if (commissionBillGetResponse.isSuccess()
                        && commissionBillGetResponse.getBBills() != null) {
                    onRefreshSuccess(commissionBillGetResponse.getBBills());
                } else {
                    BaseUtils.showToast(TeamIncomeBonusDetailActivity.this,
                                    getString(com.zenvolio.core.R.string.server_error)
                    );
                }
            }
        }, new MyResponseErrorListener(this));

        executeRequest(req);
    }

    /**
     * 加载更多
     */
    private void loadMore(long iid, long rid, int pageNum) {
        BonusBillGetParam para = new BonusBillGetParam();
        para.setRid(String.valueOf(rid));
        para.setIid(String.valueOf(iid));
        // pageNum comes from pageIndex, which onRefreshSuccess or onLoadMoreSuccess has already
        // moved past the last page received.
        para.setPageNumber(pageNum);
        para.setPageSize(15);
        ApiRequest req = new ApiRequest(para,
                new MyResponseListener<BonusBillGetResponse>(this) {
                    @Override
                    public void onResponse(
                            BonusBillGetResponse commissionBillGetResponse) {
                        super.onResponse(commissionBillGetResponse);
                        if (commissionBillGetResponse.isSuccess()
                                && commissionBillGetResponse.getBBills() != null) {
                            onLoadMoreSuccess(commissionBillGetResponse.getBBills());
                        } else {
                            BaseUtils.showToast(TeamIncomeBonusDetailActivity.this,
                                            getString(com.zenvolio.core.R.string.server_error)
                            );
                            // Returning to Idle without changing pageIndex means the next time the
                            // last row shows, the same page is requested again.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Also resets the footer on a network error so that the page can be retried by
                // scrolling.
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        });

        executeRequest(req, false);
    }

    /**
     * 加载成功
     */
    private void onRefreshSuccess(List<BonusBill> teamMembers) {
        // The empty view is attached only on a zero-length first page. A later refresh with rows
        // does not detach it.
        if (teamMembers.size() == 0) {
            ptrListView.setEmptyView(emptyTextView);
        }
        // setEntities replaces whatever the adapter held before, while onLoadMoreSuccess appends
        // with addEntities.
        bonusBillListAdapter.setEntities(teamMembers);
        bonusBillListAdapter.notifyDataSetChanged();
        setLoadFootStatue(teamMembers);
        // Page 1 has been shown, so the next loadMore asks for page 2.
        pageIndex = 2;
    }

    private void onLoadMoreSuccess(List<BonusBill> teamMembers) {
        bonusBillListAdapter.addEntities(teamMembers);
        bonusBillListAdapter.notifyDataSetChanged();
        setLoadFootStatue(teamMembers);
        // For example, after page 2 is appended, pageIndex becomes 3.
        pageIndex++;
    }

    private void setLoadFootStatue(List<BonusBill> teamMembers) {
        // A short page means the last one. For example, 9 bills set TheEnd, while 15 bills set
        // Idle. If the final page holds exactly 15, one more request is sent and its shorter or
        // empty reply ends paging.
        if (teamMembers.size() < 15){
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            loadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    /**
     * listview适配器
     */
    class BonusBillListAdapter extends SuperAdapter<BonusBill> {

        public BonusBillListAdapter(Context context,
                                    List<BonusBill> entities) {
            super(context, entities);
        }

        /**
         * Inflates a row only when there is no recycled view. The ViewHolder is created once per
         * inflated row and is then reused through the view tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.list_item_income_team, parent, false
                );
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            onBindViewHolder(viewHolder, position);

            return convertView;
        }

        private void onBindViewHolder(ViewHolder viewHolder, int positoin) {
            BonusBill bonusBill = getItem(positoin);

            // Builds the amount label followed by "¥" and the bonus inside a red font tag, so
            // Html.fromHtml shows only the amount in red.
            String moneyHtml = getString(R.string.team_bonus) + processHtmlString("¥" + bonusBill.getBonus());
            viewHolder.tvMoney.setText(Html.fromHtml(moneyHtml));

            // Status codes 0 and 1 both show as credited, 2 as processing, 3 as unbound account in
            // red and 4 as refunded. Any other code shows as unknown.
            switch (bonusBill.getStatus()) {
                case 0://正常
                    viewHolder.tvStatus.setText(getString(R.string.enter_account));
                    viewHolder.tvStatus.setTextColor(
                            getResources().getColor( R.color.shopping_gray_text));
                    viewHolder.tvStatus.setOnClickListener(null);
                    break;
                case 1:
                    viewHolder.tvStatus.setText(getString(R.string.enter_account));
                    viewHolder.tvStatus.setTextColor(
                            getResources().getColor( R.color.shopping_gray_text));
                    viewHolder.tvStatus.setOnClickListener(null);
                    break;
                case 2:
                    viewHolder.tvStatus.setText(getString(R.string.processing));
                    viewHolder.tvStatus.setTextColor(
                            getResources().getColor( R.color.shopping_gray_text));
                    viewHolder.tvStatus.setOnClickListener(null);
                    break;
                case 3://未绑定账户
                    viewHolder.tvStatus.setText(getString(R.string.unbind_account));
                    viewHolder.tvStatus.setTextColor(
                            getResources().getColor(R.color.shopping_red));
                    break;
                case 4://已退款
                    viewHolder.tvStatus.setText(getString(R.string.refund));
                    viewHolder.tvStatus.setTextColor(
                            getResources().getColor(R.color.shopping_gray_text));
                    viewHolder.tvStatus.setOnClickListener(null);
                    break;
                default:
                    viewHolder.tvStatus.setText(getString(R.string.unknown));
                    viewHolder.tvStatus.setOnClickListener(null);
                    break;
            }

            // A null or zero send time hides the time row. Otherwise the value is read as epoch
            // milliseconds and formatted with MD_2_HM_FORMAT.
            if (bonusBill.getSendTime()!=null&&bonusBill.getSendTime()!=0){
                viewHolder.tvTime.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setText(getString(R.string.issued_time)
                        + CommonDateUtils.MD_2_HM_FORMAT.format(
                        new Date(bonusBill.getSendTime())));
            } else {
                viewHolder.tvTime.setVisibility(View.GONE);
            }
        }

        /**
         * Wraps content in a font tag with a fixed red color for Html.fromHtml to render.
         */
        private String processHtmlString(String content) {
            StringBuilder sb = new StringBuilder();
            sb.append("<font color=\"").append("#ff5350").append("\">")
                    .append(content).append("</font>");
            return sb.toString();
        }
    }

    /**
     * Holds a row's three TextViews so that each bind skips the findViewById lookups.
     */
    class ViewHolder {

        TextView tvMoney;
        TextView tvTime;
        TextView tvStatus;

        public ViewHolder(View itemView) {
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        }

    }
}
