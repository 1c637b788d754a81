/*
 * Paged list of income records for a chosen month, with that month's total shown above the list.
 * load requests page pageNo at 20 rows with the current year and month, replacing the rows on page
 * 1 and appending otherwise. onScroll asks for the next page when the list sits at its exact
 * bottom, no request is running and the last page was full. The app bar's right button opens a
 * date picker that resets paging and loads the chosen month, and tapping a row with a positive
 * value opens IncomeItemActivity with that record as JSON.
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
import com.zenvolio.app.module.wallet.bean.Income;
import com.zenvolio.app.module.wallet.bean.IncomeListResponse;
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

public class IncomeDetailActivity extends AppBarActivity {

    private TextView tvDate;

    private TextView tvMoney;

    private ListView listView;

    private MyAdapter adapter;

    /**
     * year and month start at 0 and are sent as-is until a date is picked; once set, month is
     * 1-based.
     */
    private int year;

    private int month;

    /**
     * The page to request next; it only advances after a full page arrives.
     */
    private int pageNo = 1;

    private List<Income> list = new ArrayList<>();

    /**
     * Holds the last picked month so the picker reopens there; it starts at the current date.
     */
    private Calendar c = Calendar.getInstance();

    /**
     * Stops repeated onScroll calls from starting overlapping requests; cleared in both the
     * success and error listeners.
     */
    private boolean isLoading;

    /**
     * Starts false, so scrolling loads nothing until a response reports a full page.
     */
    private boolean hasNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        setAppBarTitle("收入明细");
        setAppBarRightText("日期");

        tvDate = (TextView) findViewById(R.id.tvDate);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        listView = (ListView) findViewById(R.id.listView);

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Income income = (Income) parent.getAdapter().getItem(position);
                // Only positive entries open a detail screen; zero and negative ones are
                // display-only.
                if (income.getValue() > 0) {
                    Intent it = new Intent(IncomeDetailActivity.this, IncomeItemActivity.class);
                    it.putExtra("income", MyGsonUtils.toJson(income));
                    startActivity(it);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll, so both checks are needed: the last item is in view and
                // its bottom is flush with the list's bottom; e.g. first visible 12 plus 8 visible
                // equals a total of 20.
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
        load();
    }

    private void load() {
        isLoading = true;
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("iid", getBindIid());
        apiParam.putParam("pageNo", pageNo);
        // Must match the size of 20 that onResponse uses to decide whether another page exists.
        apiParam.putParam("pageSize", 20);
        apiParam.putParam("year", year);
        apiParam.putParam("month", month);
        apiParam.setUrl(Url.WALLET_COST_RECORD_LIST);
        apiParam.setResponseClazz(IncomeListResponse.class);
        ApiRequest<IncomeListResponse> request = new ApiRequest<>(apiParam, new MyResponseListener<IncomeListResponse>(this) {
            @Override
            public void onResponse(IncomeListResponse response) {
                super.onResponse(response);
                isLoading = false;
                if (response.isSuccess()) {
                    // The date header stays as it was until a month has been chosen.
                    if (year != 0 && month != 0) {
                        tvDate.setText(year + "." + month);
                    }
                    tvMoney.setText("收入：¥" + response.getData1());
                    // Page 1 replaces the rows, which also clears the previous month's rows after
                    // a new pick.
                    if (pageNo == 1) {
                        list.clear();
                    }
                    if (response.getData() == null || response.getData().size() <= 0) {
                        hasNext = false;
                    } else {
                        list.addAll(response.getData());
                        // e.g. page 1 returns 20 rows, so pageNo becomes 2 and hasNext is true;
                        // page 2 returns 7, they are appended, hasNext turns false and pageNo
                        // stays 2.
                        if (response.getData().size() >= 20) {
                            pageNo++;
                            hasNext = true;
                        } else {
                            hasNext = false;
                        }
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
        executeRequest(request, pageNo == 1);
    }


    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        showDate();
    }

    private void showDate() {
        new com.zenvolio.core.view.dialog.DatePickerDialog(this, 0,
                new com.zenvolio.core.view.dialog.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
                        // Calendar months are 0-based: picking March gives 2, stored in c as 2
                        // with day 1, while month becomes 3 for the request.
                        c.set(startYear, startMonthOfYear, 1, 0, 0);
                        year = startYear;
                        month = startMonthOfYear + 1;
                        // Resetting to 1 makes the response clear the old rows rather than append
                        // to them.
                        pageNo = 1;
                        load();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Read on every layout pass; the null check returns 0 rows if list is unset.
            return list == null ? 0 : list.size();
        }

        @Override
        public Income getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are not used, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Inflates a row only when there is no view to reuse and caches its TextViews in the
            // tag, so recycled rows skip findViewById.
            if (view == null) {
                holder = new Holder();
                view = getLayoutInflater().inflate(R.layout.layout_item_icome, viewGroup, false);
                view.setTag(holder);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
                holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            } else {
                holder = (Holder) view.getTag();
            }
            Income income = getItem(i);
            holder.tvName.setText(income.getOp());
            // Positive values get an explicit "+", e.g. 15 shows as "+15"; zero and negative
            // values print as they are, with their own sign.
            holder.tvMoney.setText(income.getValue() > 0 ? ("+" + income.getValue()) : String.valueOf(income.getValue()));
            holder.tvDate.setText(CommonDateUtils.YMD_FORMAT.format(income.getUpdatetime()));
            return view;
        }
    }

    class Holder {
        TextView tvName;
        TextView tvDate;
        TextView tvMoney;
    }
}
