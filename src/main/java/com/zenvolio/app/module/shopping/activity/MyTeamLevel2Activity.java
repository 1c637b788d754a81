/*
 * Shows a paged list of the second-level members under one first-level member, opened from
 * MyTeamLevel1Activity. The intent supplies that member's iid, the viewer's role id, the member's
 * nickname and the member's role id. Every request sends all of these except the name, with
 * queryRid selecting whose team is listed. Page 1 is loaded once from onCreate and fills the
 * header count and sales line. Later pages come from loadMoreMember when the last row becomes
 * visible while the footer is Idle. The two request paths share pageNum and the footer state,
 * which decide the next page and when loading stops.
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
import com.zenvolio.app.network.restful.api.request.business.MyTeam1Param;
import com.zenvolio.app.network.restful.api.request.business.MyTeamResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.LoadMoreListView;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队一级成员下属二级成员
 */
public class MyTeamLevel2Activity extends AppBarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private BusinessTeamMemberAdapter businessTeamMemberAdapter;
    private long interestId;
    private long roleId;
    /**
     * Defaults to -1 when the extra is missing. Unlike the other two ids, this value does not
     * block the first load and is sent exactly as read.
     */
    private long queryRid;//团队成员的roleId

    private TextView tvTeamMemberCount;
    private TextView tvSales;
    private TextView tvHintTeamMemberCount;
    private LoadingFooter listLoadingFooter;
    private TextView emptyView;
    private View viewHead;
    private View viewHead1;
    private LinearLayout llHintTeamMember;

    /**
     * The name fills the header title, and queryRid is sent with every request. The extra keys
     * must match those read in onCreate and initView.
     */
    public static Intent newIntent(Activity activity, long iid, long rid, String name, long queryRid) {
        Intent intent = new Intent(activity, MyTeamLevel2Activity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        intent.putExtra("name", name);
        intent.putExtra("query_rid", queryRid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("我的团队");
        setContentView(R.layout.actvity_business_my_team);
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        queryRid = getIntent().getLongExtra("query_rid", -1L);
        initView();
        // When either id is missing, no request is sent and only a toast appears, so the content
        // hidden in initView stays hidden.
        if (interestId != -1L && roleId != -1L) {
            loadMember(interestId, roleId);
        } else {
            BaseUtils.showToast(this, "数据加载失败");
        }
    }

    private void initView() {
        // The content is revealed only by onRefreshSuccess after a successful first page.
        findViewById(R.id.content).setVisibility(View.GONE);
        LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list_view);
        llHintTeamMember = (LinearLayout) findViewById(R.id.ll_hint_team_member);
        emptyView = (TextView) findViewById(R.id.empty_view);
        //加载更多
        listLoadingFooter = new LoadingFooter(this);
        // Starting at TheEnd keeps load-more off until page 1 has set pageNum and the footer
        // state.
        listLoadingFooter.setState(LoadingFooter.State.TheEnd);
        listView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Switching to Loading before the request keeps repeated last-row callbacks from
                // sending the same page twice.
                if (listLoadingFooter.getState() == LoadingFooter.State.Idle) {
                    listLoadingFooter.setState(LoadingFooter.State.Loading);
                    loadMoreMember();
                }

            }
        });

        listView.addFooterView(listLoadingFooter.getView());
        viewHead = getLayoutInflater().inflate(R.layout.list_item_me_team_head, listView, false);
        TextView tvLevel = (TextView) viewHead.findViewById(R.id.tv_team_level);
        // The title quotes the member nickname passed in the "name" extra by MyTeamLevel1Activity.
        tvLevel.setText("我的二级成员，来自于“" + getIntent().getStringExtra("name") + "”");
        tvTeamMemberCount = (TextView) viewHead.findViewById(R.id.tv_team_member_count);
        tvSales = (TextView) viewHead.findViewById(R.id.tv_team_total_sales);


        viewHead1 = getLayoutInflater().inflate(R.layout.list_item_me_team_head1, listView, false);
        tvHintTeamMemberCount = (TextView) viewHead1.findViewById(R.id.tv_hint_team_member_count);
        // The count line in this header is hidden, so here only viewHead shows a total above the
        // rows.
        tvHintTeamMemberCount.setVisibility(View.GONE);
        viewHead1.setVisibility(View.VISIBLE);
        // viewHead becomes list position 0 and viewHead1 position 1. onScroll uses this order to
        // tell when viewHead has scrolled off.
        listView.addHeaderView(viewHead);
        listView.addHeaderView(viewHead1);
        List<BusinessUser> list = new ArrayList<>();
        // The third argument is 2 here and 1 in the level-one screen.
        businessTeamMemberAdapter = new BusinessTeamMemberAdapter(this, list, 2);
        listView.setAdapter(businessTeamMemberAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

    }


    /**
     * 服务器获取团队成员
     */
    private void loadMember(final long iid, final long rid) {
        // Always requests page 1, with a page size of 10, for the member given by queryRid; the
        // result replaces the adapter rows.
        MyTeam1Param param = new MyTeam1Param();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));
        param.setPageSize(10);
        param.setPageNumber(1);
        param.setQueryRid(queryRid);
        ApiRequest<MyTeamResponse> request = new ApiRequest<MyTeamResponse>(param,
                new MyResponseListener<MyTeamResponse>(this) {
                    @Override
                    public void onResponse(MyTeamResponse myTeamResponse) {
                        super.onResponse(myTeamResponse);
                        if (myTeamResponse.isSuccess() && myTeamResponse.getDistributor() != null) {
                            onRefreshSuccess(myTeamResponse.getDistributors());
                            // The count shown here is team1Num, the queried member's level-one
                            // count, not a whole-team total.
                            tvTeamMemberCount.setText(String.valueOf(myTeamResponse.getDistributor().getTeam1Num()));
                            tvHintTeamMemberCount.setText("我的一级成员(" + String.valueOf(myTeamResponse.getDistributor().getTeam1Num()) + ")");
                            // Two values are highlighted: the order count and the sales amount
                            // with a ¥ prefix. Each is wrapped by processHtmlString before
                            // Html.fromHtml.
                            tvSales.setText(Html.fromHtml("团队累计成交" + processHtmlString(String.valueOf(myTeamResponse.getDistributor().getTotalSalesNum())) + "单，累计销售额" + processHtmlString("¥" + String.valueOf(myTeamResponse.getDistributor().getTotalSales()))));

                        }

                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request);
    }

    /**
     * Holds the next page to request. onRefreshSuccess sets it to 2, and each successful extra
     * page adds one. For example, if page 2 returns 10 rows, pageNum becomes 3 and the footer
     * stays Idle.
     */
    private int pageNum;

    private void loadMoreMember() {

        // Sends the same ids and queryRid as loadMember, but with the current pageNum.
        MyTeam1Param param = new MyTeam1Param();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setPageSize(10);
        param.setPageNumber(pageNum);
        param.setQueryRid(queryRid);
        ApiRequest<MyTeamResponse> request = new ApiRequest<MyTeamResponse>(param,
                new MyResponseListener<MyTeamResponse>(this) {
                    @Override
                    public void onResponse(MyTeamResponse myTeamResponse) {
                        super.onResponse(myTeamResponse);
                        // An unsuccessful response or a network error returns the footer to Idle
                        // and leaves pageNum unchanged, so the same page is retried the next time
                        // the last row becomes visible.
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

        executeRequest(request);
    }

    /**
     * Replaces the rows with page 1 and then sets pageNum to 2, so the first load-more asks for
     * page 2.
     */
    private void onRefreshSuccess(List<BusinessUser> list) {
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        // Even when the page is empty, the list is still set and the footer updated, so an empty
        // first page also ends loading.
        if (list.size() == 0) {
            showEmptyView();
        }
        businessTeamMemberAdapter.setEntities(list);
        businessTeamMemberAdapter.notifyDataSetChanged();
        setLoadFootStatue(list);
        pageNum = 2;
    }

    private void onLoadMoreSuccess(List<BusinessUser> list) {
        // On a later page, the empty hint appears only if the page is empty and no rows were shown
        // before it.
        if (list.size() == 0 && businessTeamMemberAdapter.getCount() == 0) {
            showEmptyView();
        }
        businessTeamMemberAdapter.addEntities(list);
        businessTeamMemberAdapter.notifyDataSetChanged();
        setLoadFootStatue(list);
        // pageNum is raised even for a short page. The footer is TheEnd by then, so no request
        // uses the new value.
        pageNum++;
    }

    private void setLoadFootStatue(List<BusinessUser> list) {
        // Fewer than 10 rows (the requested page size) ends loading. Exactly 10 rows keep the
        // footer Idle, so one more page, possibly empty, may still be asked for.
        if (list.size() < 10) {
            listLoadingFooter.setState(LoadingFooter.State.TheEnd, 300);
        } else {
            listLoadingFooter.setState(LoadingFooter.State.Idle);
        }
    }


    /**
     * 换颜色
     */
    private String processHtmlString(String string) {
        // The given text becomes the content of a font tag with this color. For example, "¥80"
        // inside that tag is shown by Html.fromHtml in this color within the sales line.
        String colorHex = "#ff5350";
        StringBuilder builder = new StringBuilder();
        builder.append("<font color=\"").append(colorHex).append("\">").append(string).append("</font>");
        return builder.toString();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private void showEmptyView() {

        //获取列表头部的高度
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // This code is posted so it runs after the pending layout pass, when both headers
                // are measured; read at once, their heights may still be 0.
                int headViewHeight = viewHead.getHeight() + viewHead1.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                // Places the hint below both headers plus 64dp. For example, if dip2px(64) gives
                // 192 px and the headers measure 300 and 120 px, the margin is 612 px. The cast
                // above requires emptyView's parent to be a RelativeLayout.
                params.topMargin = DeviceUtils.dip2px(64) + headViewHeight;
                emptyView.setLayoutParams(params);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setTextColor(getResources().getColor(R.color.new_tag));
                emptyView.setLineSpacing(0, (float) 1.5);
                emptyView.setText("TA的魅力值不足，还没有团队");
            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem includes the headers, so a value of 1 or more means viewHead has
        // scrolled off. The pinned bar from the activity layout is then shown.
        if (firstVisibleItem >= 1) {
            llHintTeamMember.setVisibility(View.VISIBLE);
        } else {
            llHintTeamMember.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
