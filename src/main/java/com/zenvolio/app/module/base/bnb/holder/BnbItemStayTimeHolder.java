/*
 * Shows a check-in and check-out date pair as a row and opens the calendar dialog when the
 * check-in area is tapped. Bind stores the fragment and formats its start and end times. The click
 * handler reads both times from that stored fragment at tap time, so it depends on a prior bind.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.outdoors.bean.CalendarDay;
import com.zenvolio.app3045.R;

public class BnbItemStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View checkInLL;
    private TextView checkInTv;
    private TextView checkOutTv;
    private static String[] weeks = new String[]{
            "周一", "周二", "周三", "周四", "周五", "周六", "周日"
    };
    private BnbInfoFragment fragment;
    /**
     * Static and shared by every instance, and each getTimeForme call overwrites it. Each string
     * must therefore be built before the next call, which the two calls made one after the other
     * in bind satisfy.
     */
    private static CalendarDay day;

    public BnbItemStayTimeHolder(View itemView) {
        super(itemView);
        checkInLL = itemView.findViewById(R.id.checkInLL);
        checkInTv = (TextView) itemView.findViewById(R.id.checkInTv);
        checkOutTv = (TextView) itemView.findViewById(R.id.checkOutTv);
        checkInLL.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                             ViewGroup parent) {
        View convertView = layoutInflater
                .inflate(R.layout.holder_bnb_stay_time, parent, false);
        return new BnbItemStayTimeHolder(convertView);
    }

    public void onBindViewHolder(BnbInfoFragment fragment) {
        this.fragment = fragment;
        checkInTv.setText(getTimeForme(fragment.getStartTime()));
        checkOutTv.setText(getTimeForme(fragment.getEndTime()));
    }


    public static String getTimeForme(long time) {
        if (day == null) {
            day = new CalendarDay(time);
        } else {
            day.setTime(time);
        }
        // Uses the same format as the single-date row: a zero-based month of 11, day 31 and week 7
        // give "12/31(周日)  ".
        return (day.month + 1) + "/" + day.day + "(" + weeks[day.getWeek() - 1] + ")  ";
    }

    @Override
    public void onClick(View v) {
        // Both the start and the end time are passed, with the fixed values 1 and 102.
        BnbCalendarDialogActivity.startActivity(fragment.getStartTime(), fragment.getEndTime(), fragment, 1, 102);
    }
}
