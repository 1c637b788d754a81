/*
 * Shows the tracking steps of one shipment. newIntent passes the interest id, tracking number,
 * carrier name and order id. onCreate shows the carrier, number and order id in a list header,
 * attaches an empty adapter and calls loadLogistics. That method requests the details by interest
 * id, carrier and number, then fills the adapter from the response. Pull-to-refresh is disabled,
 * so the list loads once per screen. The adapter highlights the first row and draws the others
 * with a normal dot.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.activity.ListViewActivity;
import com.zenvolio.app.module.shopping.bean.LogisticsItem;
import com.zenvolio.app.network.restful.api.request.business.LogisticsDetailParam;
import com.zenvolio.app.network.restful.api.request.business.LogisticsDetailResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/*
 物流详情
 */


public class ShoppingLogisticsActivity extends ListViewActivity {
    private LogisticsAdapter logisticsAdapter;
    /**
     * Interest id from the extra, -1 when absent, and sent as a string in the request.
     */
    private long iid;
    /**
     * Tracking number, shown in the header and sent as the transport number.
     */
    private String logisticsId;
    /**
     * Carrier name, shown in the header and sent as the company.
     */
    private String logisticsName;

    /**
     * The order id is only displayed, so it is read once in onCreate and not kept in a field.
     */
    public static Intent newIntent(Activity activity, long iid, String logisticsId, String getLogisticsName,String indentId) {
        Intent intent = new Intent(activity, ShoppingLogisticsActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("logistics_id", logisticsId);
        intent.putExtra("logistics_name", getLogisticsName);
        intent.putExtra("indent_id",indentId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.logistics_info_title));
        // With refresh disabled, loadLogistics runs only from onCreate.
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_logistics, null);
        TextView tvLogisticsCom = (TextView) headerView.findViewById(R.id.tv_logistics_com);
        TextView tvLogisticsId = (TextView) headerView.findViewById(R.id.tv_logistics_id);
        TextView tvOrderId = (TextView) headerView.findViewById(R.id.tv_order_id);
        // The header is added before setAdapter, which older ListView versions require.
        ptrListView.getRefreshableView().addHeaderView(headerView);
        // Starts without entries, and the response supplies them later.
        logisticsAdapter = new LogisticsAdapter(this, null);
        ptrListView.setAdapter(logisticsAdapter);
        iid = getIntent().getLongExtra("intrest_id", -1);
        logisticsId = getIntent().getStringExtra("logistics_id");
        logisticsName = getIntent().getStringExtra("logistics_name");
        String indentId = getIntent().getStringExtra("indent_id");
        // String concatenation prints a missing extra as "null".
        tvLogisticsCom.setText("承运方：" + logisticsName);
        tvLogisticsId.setText("快递单号：" + logisticsId);
        tvOrderId.setText("订单号：" + indentId);
        loadLogistics();
    }


    private void loadLogistics() {
        LogisticsDetailParam param = new LogisticsDetailParam();
        param.setIid(String.valueOf(iid));
        param.setCompany(logisticsName);
        param.setTransportNumber(logisticsId);
        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<LogisticsDetailResponse>(this) {
            @Override
            public void onResponse(LogisticsDetailResponse logisticsDetailResponse) {
                super.onResponse(logisticsDetailResponse);
                if (logisticsDetailResponse.isSuccess()) {
                    // A null result leaves the list unchanged, otherwise the returned data
                    // replaces the entries.
                    if(logisticsDetailResponse.getResult() != null ) {
                        logisticsAdapter.setEntities(logisticsDetailResponse.getResult().getData());
                        logisticsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(apiRequest);
    }
    /**
     * The position passed to getView counts entries only, not the header, so position 0 is the
     * first returned step.
     */
    class LogisticsAdapter extends SuperAdapter<LogisticsItem> {

        public LogisticsAdapter(Context context, List<LogisticsItem> entities) {
            super(context, entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            LogisticsItem logisticsItem = getItem(position);
            // New rows get a holder stored as the view tag, and recycled rows reuse theirs.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_logistics, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            // Read back for new and recycled views alike.
            viewHolder = (ViewHolder)convertView.getTag();
            viewHolder.tvContent.setText(logisticsItem.getContext());
            viewHolder.tvTime.setText(logisticsItem.getTime());
            // Both branches set the icon and colour, because a recycled view keeps the styling of
            // the row it showed before.
            if(position == 0){
                viewHolder.ivStatus.setImageResource(R.drawable.skin_circle_shape_pressed);
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.shopping_logistics));
            }else {
                viewHolder.ivStatus.setImageResource(R.drawable.shopping_order_pointy_normal);
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.black));
            }
            return convertView;
        }
    }

    /**
     * Caches the three child views of a row so getView avoids repeated lookups.
     */
    class ViewHolder{
        TextView tvContent;
        TextView tvTime;
        ImageView ivStatus;
        ViewHolder(View v){
            tvContent = (TextView)v.findViewById(R.id.tv_logistics_content);
            tvTime = (TextView)v.findViewById(R.id.tv_logistics_time);
            ivStatus = (ImageView)v.findViewById(R.id.iv_is_run);
        }
    }
}
