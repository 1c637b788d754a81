/*
 * Lists withdrawal records in pages of 20, fetched from WALLET_APPROVE_LIST and filtered by a year
 * and month picked in a date dialog. The initial load and every date pick request page 1, which
 * replaces the list. Scrolling to the exact bottom requests the next page while hasNext is set and
 * no request is in flight. The fields pageNo, isLoading, hasNext, year and month carry this state
 * between load(), its callbacks, the scroll listener and showDate(). Tapping a row opens
 * WithdrawCashProgressActivity with that record as JSON.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.wallet.bean.WithDraw;
import com.zenvolio.app.module.wallet.bean.WithDrawListResponse;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.dialog.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WithdrawCashDetailActivity extends AppBarActivity {
    /**
     * Date header row. It is made visible once a successful response arrives while a year and
     * month are set.
     */
    private View rl;
    private TextView tvDate, tvMoney;
    private ListView listView;

    /**
     * Both stay 0 until a date is picked, so the first load sends year=0 and month=0. month is
     * stored 1-based.
     */
    private int year, month;
    private MyAdapter adapter;

    private List<WithDraw> list = new ArrayList<>();

    /**
     * Next page to request. It moves forward only after a full page arrives.
     */
    private int pageNo = 1;
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash_detail);
        setAppBarTitle("提现明细");
        setAppBarRightText("日期");
        rl = findViewById(com.zenvolio.core.R.id.rl);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent it = new Intent(WithdrawCashDetailActivity.this,WithdrawCashProgressActivity.class);
                // The tapped record is serialized into the "with_draw" extra, which the progress
                // screen parses back.
                it.putExtra("with_draw",MyGsonUtils.toJson((WithDraw) adapterView.getAdapter().getItem(position)));
                startActivity(it);
            }
        });

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pages only when the last item sits exactly at the list's bottom edge. isLoading
                // stops duplicate requests while one is pending, and hasNext stops requests after
                // a short page.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastVisibleItemView = listView.getChildAt(listView.getChildCount() - 1);
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == listView.getHeight()) {
                        if (!isLoading && hasNext) {
                            load();
                        }
                    }
                }
            }
        });
        // First request, with pageNo 1 and year and month both 0.
        load();
    }

    /**
     * Set in load() and cleared in both the success and the error callback, so a failed request
     * does not block later scrolling.
     */
    private boolean isLoading;
    /**
     * Starts false, so the scroll listener can't load anything until a full first page has
     * arrived.
     */
    private boolean hasNext;

    private void load() {
        isLoading = true;
        ApiParam param = new ApiParam();
        param.setUrl(Url.WALLET_APPROVE_LIST);
        param.setResponseClazz(WithDrawListResponse.class);
        param.putParam("iid", getBindIid());
        // Must match the size check in onResponse, which reads 20 or more rows as a sign that more
        // pages may exist.
        param.putParam("pageSize", 20);
        param.putParam("pageNo", pageNo);
        param.putParam("year", year);
        param.putParam("month", month);

        ApiRequest request = new ApiRequest(param, new MyResponseListener<WithDrawListResponse>(this) {
            @Override
            public void onResponse(WithDrawListResponse response) {
                super.onResponse(response);
                isLoading = false;
                if (response.isSuccess()) {
                    // Shows the filter as year.month, for example year 5 with month 3 gives "5.3".
                    if (year != 0 && month != 0) {
                        rl.setVisibility(View.VISIBLE);
                        tvDate.setText(year + "." + month);
                    }
                    // Page 1 clears the old rows before adding new ones; later pages append.
                    if (pageNo == 1) {
                        list.clear();
                    }
                    if (response.getData() != null) {
                        list.addAll(response.getData());
                        // Worked example: a page of 20 rows moves pageNo from 1 to 2 and sets
                        // hasNext. A page of 7 rows clears hasNext and leaves pageNo unchanged.
                        if(response.getData().size() >= 20){
                            pageNo++;
                            hasNext = true;
                        }else{
                            hasNext = false;
                        }
                    } else {
                        hasNext = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
            }
        });
        // The second argument is true only for the first page.
        executeRequest(request, pageNo == 1);
    }

    private void showDate() {
        new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int dayOfMonth) {
                // Keeps the picked month in calendar, so the dialog reopens on it. Calendar months
                // start at 0, so a selectedMonth of 0 is stored as month 1.
                calendar.set(selectedYear, selectedMonth, 1, 0, 0);
                year = selectedYear;
                month = selectedMonth + 1;
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                pageNo = 1;
                load();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        showDate();
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 when list is null, although the field is initialized at declaration.
            return list == null ? 0 : list.size();
        }

        @Override
        public WithDraw getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                // A new row view is inflated only when there is no recycled view. Its holder is
                // stored as the tag so later calls can reuse the looked-up views.
                view = getLayoutInflater().inflate(R.layout.layout_item_icome, viewGroup, false);
                view.setTag(holder);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
                holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
                holder.tvLeftValue = (TextView) view.findViewById(R.id.tvLeftValue);
            } else {
                holder = (Holder) view.getTag();
            }
            WithDraw income = getItem(position);
            holder.tvName.setText(getStatusNameByStatus(income.getStatus()));
            holder.tvMoney.setText("" + income.getValue());
            // Formats the record's updatetime with CommonDateUtils.YMD_FORMAT.
            holder.tvDate.setText(CommonDateUtils.YMD_FORMAT.format(income.getUpdatetime()));
            holder.tvLeftValue.setVisibility(View.VISIBLE);
            holder.tvLeftValue.setText("余额：" + income.getLeftValue());
            return view;
        }
    }

    /**
     * 1:待审批 2:已受理 3:已审批通过 4:撤销 5:审批不通过
     */
    private String getStatusNameByStatus(int status) {
        String name = "";
        switch (status) {
            case 1:
                name = "待审批";
                break;
            case 2:
                name = "已受理";
                break;
            case 3:
                name = "已审批通过";
                break;
            case 4:
                name = "撤销";
                break;
            case 5:
                name = "审批不通过";
                break;
        }
        return name;
    }

    /**
     * Caches one row's four views, so getView() skips findViewById on recycled rows.
     */
    class Holder {
        TextView tvName, tvDate, tvMoney, tvLeftValue;
    }
}
