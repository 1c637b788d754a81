/*
 * Shows the current role's track records as a paged pull-to-refresh list grouped by month and day.
 * getData fetches page pageNo of PAGE_SIZE records for rid. Page 1 replaces recordInfos and later
 * pages append to it, and each successful response passes a copy to sortMerge. sortMerge sorts the
 * copy off the main thread, marks month and day header rows, writes per-month totals onto the
 * first record of each month, refills months, and publishes the result as mixedData for
 * RecordAdapter. Scrolling pins a header with the totals of the first visible row's month,
 * reaching the last row loads the next page, and tapping a row opens MapPathActivity.
 */
package com.zenvolio.app.module.running.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.running.bean.TrackRecordBean;
import com.zenvolio.app.module.running.utils.RecordComparator;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app.network.restful.api.request.running.RunTrackListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AllCyclingRecordActivity extends AppBarActivity implements AdapterView.OnItemClickListener{

  private PullToRefreshListView recordList;
  /**
   * Raw records accumulated across pages in response order; sortMerge never sorts this list
   * itself.
   */
  private List<TrackRecordBean> recordInfos = new ArrayList<>();
  /**
   * The rows the adapter shows; onPostExecute replaces the whole list.
   */
  private List<TrackRecordBean> mixedData = new ArrayList<>();
  private RecordAdapter mAdapter;

  private LinearLayout title;

  private TextView month;
  private TextView odo;
  private TextView totalSpeed;
  private TextView totalCaiorie;
  /**
   * Maps a month label to the first record of that month, which holds the month totals; the scroll
   * listener reads it.
   */
  private HashMap<String, TrackRecordBean> months = new HashMap<>();
  private LoadingFooter mLoadingFooter;
  private int PAGE_SIZE = 20;
  /**
   * 1-based. onLastItemVisible increments it before a request, and the failure paths decrement it
   * so a retry asks for the same page.
   */
  private int pageNo = 1;
  private long rid;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_allcycingrecord);

    // A missing or 0 role_id falls back to the current user's role.
    rid = getIntent().getLongExtra("role_id", 0);
    if (rid == 0){
      rid = BaseApplication.getCurrentUserRole(bindIid).getId();
    }

    initView();
  }

  private void getData(boolean isShow) {
    ApiParam param = new ApiParam(BaseApplication.getAccessToken());
    param.setUrl(Url.RUNNING_LIST_TRACK);
    param.putParam("rid", rid);
    param.putParam("pageNo", pageNo);
    param.putParam("pageSize", PAGE_SIZE);

    param.setResponseClazz(RunTrackListResponse.class);

    ApiRequest<RunTrackListResponse> request = new ApiRequest<>(param,
        new MyResponseListener<RunTrackListResponse>(AllCyclingRecordActivity.this) {

          @Override public void onResponse(RunTrackListResponse recordResponse) {
            super.onResponse(recordResponse);
            if (recordResponse.isSuccess()) {
              // A refresh empties both lists before the new data is applied.
              if (pageNo == 1){
                mixedData.clear();
                recordInfos.clear();
                mAdapter.notifyDataSetChanged();
              }

              if (recordResponse.getData() != null){
                // A full page means more may exist: 20 records set the footer idle so the next
                // last-item event asks for page 2, while 13 records set TheEnd and block further
                // loads.
                if (recordResponse.getData().size() >= PAGE_SIZE){
                  mLoadingFooter.setState(LoadingFooter.State.Idle);
                }else {
                  mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
                }

                if (pageNo == 1){
                  // Page 1 adopts the response's own list, and later pages addAll into that list.
                  recordInfos = recordResponse.getData();
                }else {
                  recordInfos.addAll(recordResponse.getData());
                }

                // sortMerge gets a copy, so its background sort never reorders recordInfos while
                // later pages are appended on the main thread.
                sortMerge(new ArrayList<>(recordInfos));
              } else {
                //没有新数据了
                mAdapter.notifyDataSetChanged();
                mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
              }
            } else {
              // Rolls back the increment made in onLastItemVisible, unless this was page 1.
              if (pageNo > 1) {
                pageNo--;
              }
              mLoadingFooter.setState(LoadingFooter.State.Idle);
            }

            recordList.onRefreshComplete();
          }
        }, new MyResponseErrorListener(this) {
      @Override public void onErrorResponse(VolleyError error) {
        recordList.onRefreshComplete();
        if (pageNo > 1) {
          pageNo--;
        }
        mLoadingFooter.setState(LoadingFooter.State.Idle, 500L);
      }
    });
    executeRequest(request, isShow);
  }

  private void updateTitle(TrackRecordBean recordInfo) {
    month.setText(recordInfo.getMonth());
    odo.setText(recordInfo.getTotalDistane());
    totalSpeed.setText(recordInfo.getTotalSpeed());
    totalCaiorie.setText(String.valueOf(recordInfo.getCaiorie()));
  }

  /**
   * 处理展示数据：排序，添加月份和日期标题，统计当月的总里程、配速和消耗卡路里，并存储有月份标题的数据。
   */
  private void sortMerge(final List<TrackRecordBean> tempData) {
    // Cleared on the main thread; the background task then refills it while it marks month
    // headers.
    months.clear();
    BaseUtils.executeAsyncTask(
        new AsyncTask<List<TrackRecordBean>, Object, List<TrackRecordBean>>() {

          @Override protected List<TrackRecordBean> doInBackground(List<TrackRecordBean>... args) {
            List<TrackRecordBean> data = args[0];
            RecordComparator recordComparator = new RecordComparator();
            // Header marking below assumes neighbours in this order share months and days; the
            // order comes from RecordComparator.
            Collections.sort(data, recordComparator);

            int index = 0;
            double totalTempDistance = 0;
            double totalTime = 0;
            TrackRecordBean month = null;

            for (TrackRecordBean recordInfo : data) {
              // The first record always opens both a month header and a day header and starts the
              // running totals.
              if (index == 0) {
                //第一个添加月份标题
                recordInfo.setMonthTitle(true);
                recordInfo.setMonth(TimeUtils.getMonth(recordInfo.getStartTime()));
                recordInfo.setDayTitle(true);
                recordInfo.setDay(TimeUtils.getBetweenDays(recordInfo.getStartTime()));
                totalTempDistance = recordInfo.getDistance();
                totalTime = recordInfo.getTimespan();
                month = recordInfo;
                months.put(recordInfo.getMonth(), month);

              } else {

                // Each record is compared with the one before it in sorted order: the same month
                // keeps accumulating, and a different day in that month only adds a day header.
                if (TimeUtils.isSameYear_Month(data.get(index - 1).getStartTime(),
                    recordInfo.getStartTime())) {
                  //判断月份,与上一个数据的月份比较相同，累计总里程，否则添加新的月份标题

                  if (!TimeUtils.isSameDay(data.get(index - 1).getStartTime(),
                      recordInfo.getStartTime())) {
                    //判断日期，与上一个数据不是同一天，添加新的日期标题
                    recordInfo.setDayTitle(true);
                    recordInfo.setDay(TimeUtils.getBetweenDays(recordInfo.getStartTime()));
                  }

                  totalTempDistance += recordInfo.getDistance();

                  totalTime += recordInfo.getTimespan();

                  // Non-header rows also carry their month label so the scroll listener can find
                  // the month totals in months.
                  recordInfo.setMonth(TimeUtils.getMonth(recordInfo.getStartTime()));

                } else {
                  // On a month change the previous month's totals are written before the new month
                  // starts. For example, 3000 m over 900 and 5000 m over 1500 give 8000/1000 = 8
                  // km, a pace of 16.7*2400/8000 = 5.01, and getCal(8.0) calories.
                  if (month != null) {
                    month.setTotalDistane(
                        BaseUtils.getNewDouble(totalTempDistance / 1000) + "公里");
                    month.setTotalSpeed(
                        BaseUtils.getNewDouble(
                            16.7 * totalTime / totalTempDistance)
                            + "分/公里");
                    month.setCaiorie(BaseUtils.getCal(totalTempDistance / 1000));
                  }

                  recordInfo.setMonthTitle(true);
                  recordInfo.setMonth(TimeUtils.getMonth(recordInfo.getStartTime()));
                  recordInfo.setDayTitle(true);
                  recordInfo.setDay(TimeUtils.getBetweenDays(recordInfo.getStartTime()));
                  // The accumulators restart from the record that opens the new month.
                  totalTempDistance = recordInfo.getDistance();
                  totalTime = recordInfo.getTimespan();
                  month = recordInfo;
                  months.put(recordInfo.getMonth(), month);
                }
              }

              index++;
            }

            // The last month gets its totals here, because no month change follows it inside the
            // loop.
            if (month != null) {
              month.setTotalDistane(BaseUtils.getNewDouble(totalTempDistance / 1000) + "公里");
              month.setTotalSpeed(
                  BaseUtils.getNewDouble(16.7 * totalTime / totalTempDistance)
                      + "分/公里");
              month.setCaiorie(BaseUtils.getCal(totalTempDistance / 1000));
            }

            return data;
          }

          @Override protected void onPostExecute(List<TrackRecordBean> recordBeans) {
            super.onPostExecute(recordBeans);
            // Runs on the main thread, so swapping the adapter's list and notifying happen
            // together.
            mixedData = recordBeans;
            if (mAdapter != null) {
              mAdapter.notifyDataSetChanged();
            }
          }
        }, tempData);

  }


  private void initView() {
    setAppBarTitle("记录");


    title = (LinearLayout) findViewById(R.id.title);

    month = (TextView) findViewById(R.id.month);
    odo = (TextView) findViewById(R.id.odo);
    totalSpeed = (TextView) findViewById(R.id.total_speed);

    totalCaiorie = (TextView) findViewById(R.id.total_caiorie);

    mAdapter = new RecordAdapter();

    recordList = (PullToRefreshListView) findViewById(R.id.record_list);

    mLoadingFooter = new LoadingFooter(this);
    // The footer is added before setAdapter so the list includes it.
    recordList.getRefreshableView().addFooterView(mLoadingFooter.getView());
    recordList.setAdapter(mAdapter);
    recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-to-refresh always restarts from page 1.
        pageNo = 1;
        getData(false);
      }
    });
    recordList.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // firstVisibleItem is used as an index into mixedData only after the bounds check against
        // getCount.
        if (mAdapter != null && mAdapter.getCount() > firstVisibleItem) {
          TrackRecordBean recordInfo = (TrackRecordBean) mAdapter.getItem(firstVisibleItem);

          if (recordInfo != null) {

            // A month-title row shows its own totals inside the row, so the pinned header is
            // hidden.
            if (recordInfo.isMonthTitle()) {
              title.setVisibility(View.GONE);
            } else {
              if (months.containsKey(recordInfo.getMonth())) {
                updateTitle(months.get(recordInfo.getMonth()));
              }

              title.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    });

    recordList.setOnItemClickListener(this);
    recordList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
      @Override public void onLastItemVisible() {
        // Ignored while a page is loading or after the end, so only one load-more request is in
        // flight.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading
            || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
          return;
        }
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        pageNo++;
        getData(false);
      }
    });

    // The first load starts 500 ms after setup through the list's startLoad.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if (recordList != null) {
          recordList.startLoad(true);
        }
      }
    }, 500L);
  }

  /**
   * Blocks repeated taps from opening several map screens; onResume clears it.
   */
  private boolean click;
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
    if (!click) {
      click = true;
      TrackRecordBean obj = (TrackRecordBean) adapterView.getItemAtPosition(i);
      if (obj != null) {
        Intent intent = new Intent();
        intent.setClass(this, MapPathActivity.class);
        // The whole record travels as an extra to MapPathActivity.
        intent.putExtra("obj", obj);
        startActivity(intent);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    dismissProgress();
    click = false;
  }

  private class RecordAdapter extends BaseAdapter {

    @Override public int getCount() {
      return mixedData != null ? mixedData.size() : 0;
    }

    @Override public Object getItem(int position) {
      return mixedData.get(position);
    }

    @Override public int getViewTypeCount() {
      // Four row layouts are declared, matching the four cases in getView.
      return 4;
    }

    @Override public int getItemViewType(int position) {
      TrackRecordBean recordBean = (TrackRecordBean) getItem(position);
      // Always returns 1, so getView inflates item_run_record_center for every row.
      return 1;
    }

    @Override public long getItemId(int position) {
      return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      int type = getItemViewType(position);
      Holder holder = null;
      if (convertView == null) {
        switch (type) {
          case 0:
            convertView =
                layoutInflater.inflate(R.layout.item_run_record, parent, false);
            holder = new Holder(convertView);
            break;
          case 1:
            convertView =
                layoutInflater.inflate(R.layout.item_run_record_center, parent, false);
            holder = new Holder(convertView);
            break;
          case 2:
            convertView =
                layoutInflater.inflate(R.layout.item_run_record_center_date, parent, false);
            holder = new Holder(convertView);
            break;
          case 3:
            convertView =
                layoutInflater.inflate(R.layout.item_run_record_date, parent, false);
            holder = new Holder(convertView);
            break;
          default:
            break;
        }
      } else {
        // The holder comes back from the tag set in the Holder constructor.
        holder = (Holder) convertView.getTag();
      }
      TrackRecordBean recordInfo = (TrackRecordBean) getItem(position);

      holder.dist.setText(BaseUtils.getNewDouble(recordInfo.getDistance() / 1000.0));
      // Each row's pace uses the same formula as the month totals, applied to that single record.
      holder.speed.setText(String.format("%s分/公里", BaseUtils
          .getNewDouble(recordInfo.getTimespan() * 16.7
              / recordInfo.getDistance())));
      // The timespan is multiplied by 1000 before getRunTimeFormat formats it.
      holder.time.setText(BaseUtils.getRunTimeFormat(recordInfo.getTimespan() * 1000L));
      holder.caiorie.setText(BaseUtils.getCal(recordInfo.getDistance() / 1000.0) + "");

      if (recordInfo.isMonthTitle()) {
        holder.month.setText(recordInfo.getMonth());
        holder.odo.setText(recordInfo.getTotalDistane());
        holder.total_speed.setText(recordInfo.getTotalSpeed());
        holder.total_caiorie.setText(recordInfo.getCaiorie() + "");
        holder.title.setVisibility(View.VISIBLE);
      } else {
        holder.title.setVisibility(View.GONE);
      }

      // The date is only set when the row is a day title and the inflated layout contains a date
      // view.
      if (recordInfo.isDayTitle() && holder.date != null) {

        holder.date.setText(
            TextUtils.isEmpty(recordInfo.getDay()) ? "" : recordInfo.getDay());
      }
      return convertView;
    }
  }

  private class Holder {
    View title;
    TextView month;
    TextView odo;
    TextView total_speed;
    TextView date;
    TextView dist;
    TextView speed;
    TextView time;
    TextView caiorie;
    TextView total_caiorie;
    View unLoad;


    /**
     * Every id is looked up whatever the layout; ids missing from a layout leave that field null.
     */
    public Holder(View convertView) {

      title = convertView.findViewById(R.id.title);
      unLoad = convertView.findViewById(R.id.unLoad);

      month = (TextView) convertView.findViewById(R.id.month);
      odo = (TextView) convertView.findViewById(R.id.odo);
      total_speed = (TextView) convertView.findViewById(R.id.total_speed);

      date = (TextView) convertView.findViewById(R.id.date);

      dist = (TextView) convertView.findViewById(R.id.dist);
      speed = (TextView) convertView.findViewById(R.id.speed);
      time = (TextView) convertView.findViewById(R.id.time);

      caiorie = (TextView) convertView.findViewById(R.id.caiorie);

      total_caiorie = (TextView) convertView.findViewById(R.id.total_caiorie);

      // Stored on the row view so recycled rows reuse these lookups in getView.
      convertView.setTag(this);

    }
  }
}
