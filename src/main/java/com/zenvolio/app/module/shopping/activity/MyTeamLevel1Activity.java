/*
 * Shows a paged list of the viewer's first-level team members below two list headers that hold
 * team totals. onCreate reads the interest and role ids from the launching intent. initView then
 * builds the list, its headers and its footer, and loadMember fetches page 1 to fill the list,
 * both headers and the pinned hint bar. Later pages come from loadMoreMember, which runs when the
 * last row becomes visible while the footer is Idle. The two request paths share pageNum and the
 * footer state, which together decide the next page and when loading stops. Tapping a member row
 * opens MyTeamLevel2Activity for that member.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.module.shopping.adapter.BusinessTeamMemberAdapter;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app.network.restful.api.request.business.MyTeamParam;
import com.zenvolio.app.network.restful.api.request.business.MyTeamResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.LoadMoreListView;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的团队一级成员列表页
 */

public class MyTeamLevel1Activity extends AppBarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private long interestId;
    private long roleId;
    private BusinessTeamMemberAdapter teamMemberAdapter;

    /**
     * The extra keys, including the "intrest_id" spelling, must match the keys that onCreate
     * reads, or the ids fall back to -1.
     */
    public static Intent newIntent(Activity activity, long iid, long rid) {
        Intent intent = new Intent(activity, MyTeamLevel1Activity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        return intent;
    }

    private TextView tvTeam1Count;
    private LoadingFooter listLoadingFooter;
    private LinearLayout llHintTeamMember;
    private View viewHead;
    private View viewHead2;
    private TextView tvHintTeamMemberCount;
    private TextView tvTeamMemberCount;
    private TextView tvSales;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("我的团队");
        setContentView(R.layout.actvity_business_my_team);
        // Both ids default to -1 when an extra is missing. In that case no request is sent, the
        // content hidden in initView stays hidden, and only a toast appears.
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        initView();
        if (interestId != -1 && roleId != -1) {
            loadMember(interestId, roleId);
        } else {
            BaseUtils.showToast(this, "数据加载失败");
        }

    }

    private void initView() {
        // The content area is revealed only by onRefreshSuccess, so an unsuccessful or failed
        // first load leaves it hidden.
        findViewById(R.id.content).setVisibility(View.GONE);
        LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        // This lookup runs on the activity layout before viewHead2 is inflated, so it finds the
        // copy in the activity layout, not the one inside viewHead2.
        tvTeam1Count = (TextView) findViewById(R.id.tv_hint_team_member_count);
        llHintTeamMember = (LinearLayout) findViewById(R.id.ll_hint_team_member);
        //加载更多
        listLoadingFooter = new LoadingFooter(this);
        // Starting at TheEnd stops the last-row listener from loading more before page 1 has set
        // pageNum.
        listLoadingFooter.setState(LoadingFooter.State.TheEnd);
        listView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                // Only the Idle state starts a request. Switching to Loading first keeps repeated
                // last-row callbacks from sending the same page twice.
                if (listLoadingFooter.getState() == LoadingFooter.State.Idle) {
                    listLoadingFooter.setState(LoadingFooter.State.Loading);
                    loadMoreMember();
                }

            }
        });

        listView.addFooterView(listLoadingFooter.getView());
        // viewHead becomes list position 0 and viewHead2 position 1. Both onScroll and
        // showEmptyView rely on this order of addHeaderView calls.
        viewHead = getLayoutInflater().inflate(R.layout.list_item_me_team_head, listView, false);
        TextView tvLevel = (TextView) viewHead.findViewById(R.id.tv_team_level);
        // The label states the team total as of today's date, taken once when the screen is built.
        tvLevel.setText("截止至" + CommonDateUtils.formatDate(System.currentTimeMillis()) + "团队总人数");
        tvTeamMemberCount = (TextView) viewHead.findViewById(R.id.tv_team_member_count);
        tvSales = (TextView) viewHead.findViewById(R.id.tv_team_total_sales);
        viewHead2 = getLayoutInflater().inflate(R.layout.list_item_me_team_head1, listView, false);
        tvHintTeamMemberCount = (TextView) viewHead2.findViewById(R.id.tv_hint_team_member_count);
        viewHead2.setVisibility(View.VISIBLE);
        listView.addHeaderView(viewHead);
        listView.addHeaderView(viewHead2);
        List<BusinessUser> list = new ArrayList<>();
        // The adapter starts empty and is filled by onRefreshSuccess. Its third argument is 1 here
        // and 2 in the level-two screen.
        teamMemberAdapter = new BusinessTeamMemberAdapter(this, list, 1);
        listView.setAdapter(teamMemberAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Holds the next page to request. onRefreshSuccess sets it to 2, and each successful extra
     * page adds one. For example, page 1 returns 10 rows, so pageNum becomes 2; page 2 then
     * returns 4 rows, so pageNum becomes 3 and the footer moves to TheEnd.
     */
    private int pageNum;

    /**
     * Requests page pageNum, with a page size of 10, using the ids read in onCreate.
     */
    private void loadMoreMember() {

        MyTeamParam param = new MyTeamParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setPageSize(10);
        param.setPageNumber(pageNum);
        ApiRequest<MyTeamResponse> request = new ApiRequest<MyTeamResponse>(param,
                new MyResponseListener<MyTeamResponse>(this) {
                    @Override
                    public void onResponse(MyTeamResponse myTeamResponse) {
                        super.onResponse(myTeamResponse);
                        // An unsuccessful response or a network error returns the footer to Idle
                        // and leaves pageNum unchanged. The same page is therefore requested again
                        // the next time the last row becomes visible.
                        if (myTeamResponse.isSuccess() && myTeamResponse.getDistributor() != null) {
                            onLoadMoreSuccess(myTeamResponse.getDistributors());
                        } else {
                            listLoadingFooter.setState(LoadingFooter.State.Idle);
                        }

                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        });

        executeRequest(request, false);
    }

    /**
     * 服务器获取团队成员
     */
    private void loadMember(final long iid, final long rid) {
        // Always asks for page 1, so the result replaces the list rows instead of appending to
        // them.
        MyTeamParam param = new MyTeamParam();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));
        param.setPageSize(10);
        param.setPageNumber(1);
        ApiRequest<MyTeamResponse> request = new ApiRequest<MyTeamResponse>(param,
                new MyResponseListener<MyTeamResponse>(this) {
                    @Override
                    public void onResponse(MyTeamResponse myTeamResponse) {
                        super.onResponse(myTeamResponse);
                        if (myTeamResponse.isSuccess() && myTeamResponse.getDistributor() != null) {
                            onRefreshSuccess(myTeamResponse.getDistributors());
                            // The first header shows the whole team size. Both level-one labels
                            // show only the level-one count: one sits in viewHead2 and the other
                            // in the pinned bar found in initView.
                            tvTeamMemberCount.setText(String.valueOf(myTeamResponse.getDistributor().getTeamNum()));
                            tvHintTeamMemberCount.setText("我的一级成员(" + String.valueOf(myTeamResponse.getDistributor().getTeam1Num()) + ")");
                            tvTeam1Count.setText("我的一级成员(" + String.valueOf(myTeamResponse.getDistributor().getTeam1Num()) + ")");
                            // Only the amount is wrapped by processHtmlString, so Html.fromHtml
                            // shows just that part in the highlight color.
                            tvSales.setText(Html.fromHtml("收入团队奖金总计" + processHtmlString("¥" + String.valueOf(myTeamResponse.getDistributor().getTotalBonus()))));
                        }

                    }
                }, new MyResponseErrorListener(this));

        executeRequest(request);
    }

    /**
     * Replaces the rows with page 1 and sets pageNum to 2, so the first load-more asks for page 2.
     */
    private void onRefreshSuccess(List<BusinessUser> list) {
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        // Even when the page is empty, the list is still set and the footer updated, so an empty
        // first page also ends loading.
        if (list.size() == 0) {
            showEmptyView();
        }
        teamMemberAdapter.setEntities(list);
        teamMemberAdapter.notifyDataSetChanged();
        setLoadFootStatue(list);
        pageNum = 2;
    }

    /**
     * An empty page later on shows the empty hint only when no earlier page added rows.
     */
    private void onLoadMoreSuccess(List<BusinessUser> list) {
        if (list.size() == 0 && teamMemberAdapter.getCount() == 0) {
            showEmptyView();
        }
        teamMemberAdapter.addEntities(list);
        teamMemberAdapter.notifyDataSetChanged();
        setLoadFootStatue(list);
        // pageNum is raised even for a short page. By then the footer is TheEnd, so no further
        // request uses the new value.
        pageNum++;
    }

    private void setLoadFootStatue(List<BusinessUser> list) {
        // A page with fewer than 10 rows (the page size sent) is treated as the last and stops
        // load-more. Exactly 10 rows leave the footer Idle, so one more page, possibly empty, may
        // still be requested.
        if (list.size() < 10) {
            listLoadingFooter.setState(LoadingFooter.State.TheEnd, 300);
        } else {
            listLoadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    private void showEmptyView() {

        //获取列表头部的高度
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // This code is posted to the Handler so it runs after the pending layout pass,
                // when the headers have their measured heights; read at once, they could still be
                // 0.
                int headViewHeight = viewHead.getHeight() + viewHead2.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                // Places the hint below both headers plus 64dp. For example, if dip2px(64) gives
                // 192 px and the headers measure 300 and 120 px, topMargin becomes 612 px. The
                // cast above requires emptyView's parent to be a RelativeLayout.
                params.topMargin = DeviceUtils.dip2px(64) + headViewHeight;
                emptyView.setLayoutParams(params);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setTextColor(getResources().getColor(R.color.new_tag));
                emptyView.setLineSpacing(0, (float) 1.5);
                emptyView.setText("魅力值不足，赶快去组建自己的团队吧");
            }
        });

    }

    /**
     * 换颜色
     */
    private String processHtmlString(String string) {
        // The given text becomes the content of a font tag with this color. For example, "¥12.5"
        // inside that tag is shown by Html.fromHtml in this color while the rest of the line keeps
        // its default color.
        String colorHex = "#ff5350";
        StringBuilder builder = new StringBuilder();
        builder.append("<font color=\"").append(colorHex).append("\">").append(string).append("</font>");
        return builder.toString();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem counts the headers, so a value of 1 or more means viewHead has scrolled
        // off. The pinned level-one bar is then shown in its place.
        if (firstVisibleItem >= 1) {
            llHintTeamMember.setVisibility(View.VISIBLE);
        } else {
            llHintTeamMember.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because the list has headers and a footer, it wraps the adapter, and header or footer
        // positions return null here. Taps on those rows are therefore ignored.
        BusinessUser businessUser = (BusinessUser) parent.getAdapter().getItem(position);
        if (businessUser != null) {
            // Passes the tapped member's iid, this viewer's roleId, the nickname for the next
            // screen's header, and the member's rid as the queried role id.
            Intent intent = MyTeamLevel2Activity.newIntent(this, businessUser.getIid(), roleId, businessUser.getNickname(), businessUser.getRid());
            startActivity(intent);
        }
    }
}
