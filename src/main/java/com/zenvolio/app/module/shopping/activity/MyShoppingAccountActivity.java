/*
 * Loads and shows a distributor's account summary for one interest id and role id pair. onCreate
 * reads both ids from the launching intent and fires a single account request. A successful
 * response reveals the content and fills the totals, monthly figures and payout-account label.
 * Three summary rows open detail screens carrying the same two ids. The payout-account screen is
 * started for a result so that its outcome can switch the account label without reloading.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app.network.restful.api.request.business.MyAccountParam;
import com.zenvolio.app.network.restful.api.request.business.MyAccountResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

public class MyShoppingAccountActivity extends AppBarActivity{

    /**
     * Summary views filled by fillAccount once a successful response arrives.
     */
    private TextView tvTotalSales, tvTotalProfitEd, tvTotalProfitPre, tvTotalBonus, tvMonthIncome, tvMonthSales, tvMonthSalesNum, tvDeadlineTime;

    private TextView tvMyAccountStatus;


    /**
     * Both ids come from the launching intent, with -1 meaning absent, and are passed on to every
     * detail screen started from onClick.
     */
    private long interestId,roleId;


    /**
     * The extra keys written here must match the ones onCreate reads, including the "intrest_id"
     * spelling.
     */
    public static Intent newIntent(Activity context, long iid, long rid){
        Intent intent = new Intent(context, MyShoppingAccountActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppBarTitle("我的账户");
        setContentView(R.layout.activity_my_business_account);

        // The content stays hidden until a response passes the success checks in loadData, so a
        // failed load shows no zero-filled figures.
        findViewById(R.id.content).setVisibility(View.GONE);
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);

        // The three rows use this activity as their click listener and are told apart by view id
        // in onClick.
        findViewById(R.id.ll_my_money_account).setOnClickListener(this);
        findViewById(R.id.ll_team_income).setOnClickListener(this);
        findViewById(R.id.ll_commission_detail).setOnClickListener(this);

        tvTotalSales = (TextView) findViewById(R.id.tv_total_sales);
        tvTotalProfitEd = (TextView) findViewById(R.id.tv_total_profit_ed);
        tvTotalProfitPre = (TextView) findViewById(R.id.tv_total_profit_pre);
        tvTotalBonus = (TextView) findViewById(R.id.tv_total_salary);
        tvMonthIncome = (TextView) findViewById(R.id.tv_mounth_income);
        tvMonthSales = (TextView) findViewById(R.id.tv_mounth_sales);
        tvMonthSalesNum = (TextView) findViewById(R.id.tv_mounth_sales_num);
        tvDeadlineTime = (TextView) findViewById(R.id.tv_deadline_time);

        tvMyAccountStatus = (TextView) findViewById(R.id.tv_account_status);

        // Both ids must be present; if either one is missing, no request is sent and only a toast
        // appears.
        if(interestId != -1 && roleId != -1) {
            loadData(interestId, roleId);
        }else{
            BaseUtils.showToast(this, "数据加载失败");
        }

    }

    /**
     * Builds the account request with both ids as strings and hands it to executeRequest. The
     * result arrives in the listener below.
     */
    private void loadData(long iid, long rid) {

        MyAccountParam param = new MyAccountParam();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));
        ApiRequest request = new ApiRequest(param, new MyResponseListener<MyAccountResponse>(this) {

            @Override
            public void onResponse(MyAccountResponse myAccountResponse) {
                super.onResponse(myAccountResponse);
                // The figures are shown only when the response is non-null, reports success and
                // carries a distributor.
                if (myAccountResponse != null && myAccountResponse.isSuccess() && myAccountResponse.getDistributor() != null) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    // The deadline line is built by appending a prefix, the formatted response
                    // time and a suffix. loadData runs once from onCreate, so the text is built
                    // once.
                    tvDeadlineTime.append("截止至");
                    tvDeadlineTime.append(CommonDateUtils.formatDate(myAccountResponse.getTime()));
                    tvDeadlineTime.append("累计销售额");
                    fillAccount(myAccountResponse.getDistributor());

                }

            }
        }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    /**
     * Copies the distributor's figures into the views. Money values use the ZERO_POINT_ZERO_ZERO
     * format.
     */
    private void fillAccount(BusinessUser businessUser) {
        tvTotalSales.setText(FloatUtils.priceFormat(businessUser.getTotalSales(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvTotalProfitEd.setText(FloatUtils.priceFormat(businessUser.getHasCommission(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        // Pending profit is derived as total commission minus commission already received. For
        // example, 120.50 minus 100.00 gives 20.50.
        tvTotalProfitPre.setText(FloatUtils.priceFormat(businessUser.getTotalCommission() - businessUser.getHasCommission(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvTotalBonus.setText(FloatUtils.priceFormat(businessUser.getTotalBonus(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));

        tvMonthIncome.setText(FloatUtils.priceFormat(businessUser.getMonthIncome(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvMonthSales.setText(FloatUtils.priceFormat(businessUser.getMonthSales(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvMonthSalesNum.setText(String.valueOf(businessUser.getMonthSalesNum())+"件");

        // TextUtils.isEmpty treats both null and "" as empty, and either case selects the
        // bind-account label instead of the my-account label.
        if(TextUtils.isEmpty(businessUser.getAccount())){
            tvMyAccountStatus.setText("绑定收款账号");
        }else{
            tvMyAccountStatus.setText("我的收款账号");
        }

    }

    /**
     * Each row opens its detail screen with the current interest id and role id. Only the
     * payout-account screen uses startActivityForResult, with request code 100.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){


            case R.id.ll_team_income:
            {
                Intent intent = TeamIncomeBonusDetailActivity.newIntent(this, interestId, roleId);
                startActivity(intent);
                break;
            }
           case R.id.ll_commission_detail:
            {
                Intent intent = CommissionDetailActivity.newIntent(this, interestId, roleId);
                startActivity(intent);
                break;
            }

            case R.id.ll_my_money_account:
            {
                Intent intent = BindThreeMoneyAccountActivity.newIntent(this, interestId, roleId);
                startActivityForResult(intent, 100);
                break;

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is acted on only when it comes from request 100, returns RESULT_OK and
        // carries data. A cancelled result leaves the label as it is.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK && data != null){
            // A missing "is_success" extra reads as false, which shows the bind-account label.
            boolean isSuccess = data.getBooleanExtra("is_success", false);
            if(!isSuccess){
                tvMyAccountStatus.setText("绑定收款账号");
            }else{
                tvMyAccountStatus.setText("我的收款账号");
            }
        }
    }
}
