/*
 * Dialog-style activity that shows a month calendar and returns the chosen start and end times, in
 * milliseconds, as a RESULT_OK result. startActivity launches it for a result from a fragment,
 * passing start_time, end_time and type extras. setDate reads these extras to preselect dates and
 * choose the mode, and the item-click listener calls backFinish once an acceptable selection
 * exists. The month arrows page the calendar and, when roomId and bnbId are both positive, call
 * getNumList for the shown month; getNumList has an empty body here.
 */
package com.zenvolio.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvolio.core.R;

import java.util.Date;

public class CalendarDialogActivity extends SuperActivity {

    protected CalendarView calendar;
    protected TextView calendarCenter;
    protected ImageButton calendarLeft, calendarRight;

    protected long roomId, bnbId;

    /**
     * resCode is passed as the fragment's request code, so the result is delivered to that
     * fragment's onActivityResult.
     */
    public static void startActivity(long startTime, long endTime, Fragment cxt,
                                     int type, int resCode) {
        Intent intent = new Intent(cxt.getActivity(), CalendarDialogActivity.class);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        intent.putExtra("type", type);
        cxt.startActivityForResult(intent, resCode);
    }

    /**
     * Uses the same extra keys as the launch, so callers read back "start_time" and "end_time".
     */
    private void backFinish(long startTime, long endTime) {
        Intent intent = new Intent();
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender_dialog);
        initView();
    }

    private void initView() {

        calendar = (CalendarView) findViewById(R.id.calendar);
        // Multi-select is the default; setDate turns it off for type 3.
        calendar.setSelectMore(true);
        calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) findViewById(R.id.calendarRight);
        // Tapping the empty area finishes without setResult, so the caller receives
        // RESULT_CANCELED.
        findViewById(R.id.emptyView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Date date = new Date();
        calendar.setCalendarData(date);
        calendarCenter.setText(calendar.getYearAndmonth());

        calendarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String leftYearAndmonth = calendar.clickLeftMonth();
                calendarCenter.setText(leftYearAndmonth);
                // Both ids stay 0 unless setDate ran with type 2, so in other modes paging never
                // fetches data.
                if (roomId > 0 && bnbId > 0) {
                    getNumList(bnbId, roomId, calendar.getNowMonthTime(), calendar.getNextMonthTime());
                }

            }
        });

        calendarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String rightYearAndmonth = calendar.clickRightMonth();
                calendarCenter.setText(rightYearAndmonth);
                if (roomId > 0 && bnbId > 0) {
                    getNumList(bnbId, roomId, calendar.getNowMonthTime(), calendar.getNextMonthTime());
                }

            }
        });

        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                if (calendar.isSelectMore()) {
                    // 多选时起止日期不同才返回
                    if (selectedStartDate.getTime() != selectedEndDate.getTime()) {
                        backFinish(selectedStartDate.getTime(), selectedEndDate.getTime());
                    }
                } else {
                    // In single-select mode, any click returns its dates right away.
                    backFinish(selectedStartDate.getTime(), selectedEndDate.getTime());
                }
            }
        });
        setDate();
    }

    /**
     * 获取可入住时间
     */
    public void getNumList(long bnbId, long roomId, long startTime, long endTime) {

    }

    public void setDate() {
        int campType=getIntent().getIntExtra("campType",0);
        calendar.setType(campType);
        long startTime = getIntent().getLongExtra("start_time", 0);
        // A missing or non-positive start time keeps the calendar on the current month.
        if (startTime > 0) {
            Date startDate = new Date();
            startDate.setTime(startTime);
            calendar.setSelectedStartDate(startDate);
            calendarCenter.setText(calendar.setCurDate(startDate));
        }

        long endTime = getIntent().getLongExtra("end_time", 0);
        if (endTime > 0) {
            Date endDate = new Date();
            endDate.setTime(endTime);
            calendar.setSelectedEndDate(endDate);
        }

        // The default of -1 matches neither special mode, so multi-select stays on.
        int type = getIntent().getIntExtra("type", -1);
        // type 为 2 时请求房间的可入住数据
        if (type == 2) {
            // Type 2 turns calendar clicks off and reads both ids, fetching data only when both
            // are positive.
            calendar.setClick(false);
            roomId = getIntent().getLongExtra("roomId", 0);
            bnbId = getIntent().getLongExtra("bnbId", 0);
            if (roomId > 0 && bnbId > 0) {
                getNumList(bnbId, roomId, calendar.getNowMonthTime(), calendar.getNextMonthTime());
            }
        } else if (type == 3) {
            // Type 3 switches to single select and sets the end date to the start date, so one
            // date serves as both ends.
            calendar.setSelectMore(false);
            calendar.setSelectedEndDate(calendar.getSelectedStartDate());
        }
    }
}
