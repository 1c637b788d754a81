/*
 * Shows a paged list of commission bills for one interest id and role id taken from the launching
 * intent. onCreate builds the list, an empty-state text and a loading footer, then requests page 1
 * through loadCommission as a refresh. The response handler passes results to onRefreshSuccess or
 * onLoadMoreSuccess, which fill the adapter, advance the shared pageNum field and call
 * setLoadFootStatue. Reaching the last row requests the next page only while the footer is Idle,
 * so the footer state keeps requests from overlapping. The app bar's right button opens a web
 * explanation page built from the same two ids.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.activity.ListViewActivity;
import com.zenvolio.app.module.shopping.bean.CommissionBill;
import com.zenvolio.app.network.restful.api.request.business.CommissionBillGetParam;
import com.zenvolio.app.network.restful.api.request.business.CommissionBillGetResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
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

public class CommissionDetailActivity extends ListViewActivity{
    /**
     * Next page to request: set to 2 after the first page loads and incremented after each
     * appended page, so once pages 1 and 2 have arrived it holds 3.
     */
    private int pageNum;
    private SuperAdapter<CommissionBill> commissionBillAdapter;
    private long interestId;
    private long roleId;
    private LoadingFooter loadingFooter;
    private RoundedCornersTransformation roundedCornersTransformation;
    private TextView emptyView;

    /**
     * Builds the launch intent; the extra keys must match the ones onCreate reads, including the
     * "intrest_id" spelling.
     */
    public static Intent newIntent(Activity activity, long iid, long rid) {
        Intent intent = new Intent(activity, CommissionDetailActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.commission_info));

        // -1 marks a missing extra; the check at the end of onCreate skips loading when either id
        // is -1.
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);

        setAppBarRightText(getString(R.string.explain));

        emptyView = new TextView(this);
        emptyView.setText(getString(R.string.team_empty_alert));
        emptyView.setTextColor(getResources().getColor(R.color.new_tag));
        emptyView.setLineSpacing(0, 1.5f);
        emptyView.setTextSize(16);
        emptyView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);

        // The footer starts as TheEnd so the last-item listener cannot start a load-more before
        // the first page arrives; only setLoadFootStatue, after a first page of 10 or more bills,
        // moves it to Idle.
        loadingFooter = new LoadingFooter(this);
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        ptrListView.getRefreshableView().addFooterView(loadingFooter.getView());
        // Pull gestures are disabled, so the only refresh is the page-1 load started at the end of
        // this method.
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));

        ptrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Checking for Idle and then switching to Loading stops a second request while one
                // is in flight; the response and error handlers put the footer back to Idle.
                if (loadingFooter.getState() == LoadingFooter.State.Idle) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadCommission(false, interestId, roleId, pageNum);
                }
            }
        });
        commissionBillAdapter = new ListAdapter(this, new ArrayList<CommissionBill>());
        ptrListView.setAdapter(commissionBillAdapter);
        // One transformation instance is reused for every row image. It is assigned before any
        // load starts, and the adapter holds no rows until a response arrives, so getView finds it
        // set.
        roundedCornersTransformation = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(),(int) getResources()
                .getDimension(R.dimen.good_ru_16px));
        // With a missing id the user gets a toast and nothing is requested, leaving the list empty
        // and the footer at TheEnd.
        if (interestId==-1||roleId==-1){
            BaseUtils.showToast(this,getString(R.string.load_error_data));
        }else {
            loadCommission(true, interestId, roleId, 1);
        }

    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The explanation page address puts interestId in the path and roleId in the rid query
        // parameter.
        String ACT_URL_HEAD = "https://m.shop.example/app/store/"+interestId+"/commission"+"?rid="+roleId;
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("url", ACT_URL_HEAD);
        startActivity(intent);
    }

    /**
     * The pageNum parameter shadows the field: callers pass 1 for the initial load and the field
     * for later pages. The page size of 10 must match the threshold in setLoadFootStatue, or the
     * end of the list is detected wrongly.
     */
    private void loadCommission(final boolean isRefresh, long iid, long rid, int pageNum){
        CommissionBillGetParam param = new CommissionBillGetParam();
        param.setRid(String.valueOf(rid));
        param.setIid(String.valueOf(iid));
        param.setPageNumber(pageNum);
        param.setPageSize(10);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<CommissionBillGetResponse>(this) {
            @Override
            public void onResponse(CommissionBillGetResponse commissionBillGetResponse) {
                super.onResponse(commissionBillGetResponse);
                // The loading indicator is closed before the result is checked: onRefreshComplete
                // for the initial load, or the footer back to Idle for load-more, so the next
                // scroll to the bottom retries a page that came back unsuccessful.
                if (isRefresh){
                    ptrListView.onRefreshComplete();
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }

                // A response that is unsuccessful or has a null bill list leaves the adapter and
                // pageNum unchanged.
                if (commissionBillGetResponse.isSuccess()&& commissionBillGetResponse.getCBills()!=null){
                    if (isRefresh){
                        onRefreshSuccess(commissionBillGetResponse.getCBills());
                    } else {
                        onLoadMoreSuccess(commissionBillGetResponse.getCBills());
                    }
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Same reset as in onResponse, so a network error during load-more leaves the
                // footer Idle for a retry.
                if (isRefresh){
                    ptrListView.onRefreshComplete();
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        });
        executeRequest(request);
    }

    /**
     * Appends after the existing rows. pageNum advances only here and in onRefreshSuccess, so a
     * failed page is requested again with the same number.
     */
    private void onLoadMoreSuccess(List<CommissionBill> teamMembers){
        commissionBillAdapter.addEntities(teamMembers);
        commissionBillAdapter.notifyDataSetChanged();
        setLoadFootStatue(teamMembers);

        pageNum++;
    }

    /**
     * Replaces all rows with page 1 and sets pageNum to 2 so the next load-more asks for page 2;
     * the empty view is attached only when this first page is empty.
     */
    private void onRefreshSuccess(List<CommissionBill> teamMembers){
        if (teamMembers.size()==0){
            ptrListView.setEmptyView(emptyView);
        }
        commissionBillAdapter.setEntities(teamMembers);
        commissionBillAdapter.notifyDataSetChanged();
        setLoadFootStatue(teamMembers);
        pageNum=2;

    }

    /**
     * A page shorter than the page size of 10 means no more data. For example, 7 bills give
     * TheEnd, while exactly 10 give Idle and allow one more request; if that page comes back empty
     * it sets TheEnd.
     */
    private void setLoadFootStatue(List<CommissionBill> teamMembers){
        if (teamMembers.size()<10){
            loadingFooter.setState(LoadingFooter.State.TheEnd,300);
        }else{
            loadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    /**
     * Renders one bill per row and groups rows under a date header by comparing each bill's date
     * with the row above.
     */
    class ListAdapter extends SuperAdapter<CommissionBill>{

        public ListAdapter(Context context, List<CommissionBill> entities) {
            super(context, entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a view and attaches a ViewHolder only when there is no view to reuse; a
            // recycled view brings its holder in the tag, so every field below must be set again
            // for each row.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_commission_business,parent,false);
                ViewHolder viewHoler = new ViewHolder(convertView);
                convertView.setTag(viewHoler);
            }

            ViewHolder viewHoler = (ViewHolder) convertView.getTag();
            CommissionBill commission = getItem(position);
            CommissionBill commissionTop = getItem(position-1);
            String orderTimeSpit = CommonDateUtils.formatDate(commission.getOrderTime());
            // The header shows only when there is no previous bill or this bill's formatted date
            // differs from the previous one. For example, if rows 0 and 1 share a date and row 2
            // is later, row 0 shows the header, row 1 only the divider view, and row 2 a new
            // header.
            if (commissionTop!=null && orderTimeSpit.equals( CommonDateUtils.formatDate(commissionTop.getOrderTime()))){
                viewHoler.tvTimeSplit.setVisibility(View.GONE);
                viewHoler.viewSplit.setVisibility(View.VISIBLE);
            }else {
                viewHoler.tvTimeSplit.setVisibility(View.VISIBLE);
                viewHoler.tvTimeSplit.setText(orderTimeSpit);
                viewHoler.viewSplit.setVisibility(View.GONE);
            }

            viewHoler.tvGoodName.setText(commission.getGoodsName());
            viewHoler.tvTime.setText(CommonDateUtils.MD_2_HM_FORMAT.format(new Date(commission.getOrderTime())));
            // The label is followed by the amount, prefixed with ¥ and wrapped in a font tag by
            // processHtmlString; Html.fromHtml turns the markup into styled text.
            viewHoler.tvCommission.setText(Html.fromHtml(getString(R.string.comission)+processHtmlString("¥"+commission.getCommission())));
            // Each status code sets the text and, in every case but the default, the color.
            // Listeners are cleared where none is wanted so a recycled row does not keep the one
            // set for code 3.
            switch (commission.getStatus()){
                case 0:
                    viewHoler.tvStatus.setText(getString(R.string.wait_enter_account));
                    viewHoler.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewHoler.tvStatus.setOnClickListener(null);
                    break;
                case 1:
                    viewHoler.tvStatus.setText(getString(R.string.enter_account));
                    viewHoler.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewHoler.tvStatus.setOnClickListener(null);
                    break;
                case 2:
                    viewHoler.tvStatus.setText(getString(R.string.processing));
                    viewHoler.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewHoler.tvStatus.setOnClickListener(null);
                    break;
                case 3:
                    viewHoler.tvStatus.setText(getString(R.string.unbind_account));
                    viewHoler.tvStatus.setTextColor(getResources().getColor(R.color.shopping_red));
                    viewHoler.tvStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                case 4:
                    viewHoler.tvStatus.setText(getString(R.string.refund));
                    viewHoler.tvStatus.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewHoler.tvStatus.setOnClickListener(null);
                    break;
                default:
                    viewHoler.tvStatus.setText(getString(R.string.unknown));
                    viewHoler.tvStatus.setOnClickListener(null);
                    break;
            }
            // The image URL is passed through BaseUtils.transformImageUrl with 113 by 113. A
            // rounded placeholder shows until the image loads, and the shared rounded-corner
            // transformation is applied to the loaded image.
            Glide.with(context)
                    .load(BaseUtils.transformImageUrl(commission.getImage(),113,113))
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(roundedCornersTransformation)
                    .into(viewHoler.ivGood);
            return convertView;
        }

        /**
         * Wraps the content in a font tag with the fixed color #ff5350 so only the amount is
         * colored within the commission text.
         */
        private String processHtmlString(String content) {
            StringBuilder builder = new StringBuilder();
            builder.append("<font color=\"")
                    .append("#ff5350")
                    .append("\">")
                    .append(content)
                    .append("</font>");
            return builder.toString();
        }
    }
    /**
     * Caches a row's child views so findViewById runs once per inflated row; viewSplit is the
     * divider shown in place of the date header.
     */
    class ViewHolder {
        ImageView ivGood;
        TextView tvGoodName;
        TextView tvTime;
        TextView tvStatus;
        View viewSplit;
        TextView tvTimeSplit;
        TextView tvCommission;

        public ViewHolder(View view){
            ivGood = (ImageView) view.findViewById(R.id.iv_good);
            tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            viewSplit = view.findViewById(R.id.tv_spit);
            tvTimeSplit = (TextView) view.findViewById(R.id.tv_time_spit);
            tvCommission = (TextView) view.findViewById(R.id.tv_commission);
        }
    }

}
