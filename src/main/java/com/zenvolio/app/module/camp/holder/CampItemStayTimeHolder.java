/*
 * Shows the check-in and check-out dates of a stay and opens the calendar dialog for the pair when
 * the check-in area is tapped. The hosting CampInfoFragment, stored by onBindViewHolder, provides
 * both times, so binding has to happen before a click. Formatting uses the same month/day/weekday
 * routine as the single-day row, but with its own static CalendarDay.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.camp.activity.CampCalendarDialogActivity;
import com.zenvolio.app.module.camp.fragment.CampInfoFragment;
import com.zenvolio.app.module.outdoors.bean.CalendarDay;
import com.zenvolio.app3045.R;

/**
 * 入住、离店时间选择Item
 */
public class CampItemStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View checkInLL;
    private TextView checkInTv, checkOutTv;
    private static String[] weeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六",
            "周日"};
    /**
     * Shared by all instances and reused for both dates in one bind; each getTimeForme call builds
     * its string before the next call overwrites the object.
     */
    private static CalendarDay day;
    private CampInfoFragment fragment;

    public CampItemStayTimeHolder(View itemView) {
        super(itemView);
        checkInLL = itemView.findViewById(R.id.checkInLL);
        checkInTv = (TextView) itemView.findViewById(R.id.checkInTv);
        checkOutTv = (TextView) itemView.findViewById(R.id.checkOutTv);
        checkInLL.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                             ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_stay_time, parent, false);
        return new CampItemStayTimeHolder(convertView);
    }


    public void onBindViewHolder(CampInfoFragment fragment) {

        this.fragment = fragment;

        //入住时间
        checkInTv.setText(getTimeForme(fragment.getStartTime()));

        //离店时间
        checkOutTv.setText(getTimeForme(fragment.getEndTime()));
    }


    public static String getTimeForme(long time) {
        if (day == null) {
            day = new CalendarDay(time);
        } else {
            day.setTime(time);
        }
        // For a time with month 11, day 31 and getWeek 7 this yields "12/31(周日)  "; getWeek must
        // stay within 1 to 7, or the array index is out of range.
        return (day.month + 1) + "/" + day.day + "(" + weeks[day.getWeek() - 1] + ")  ";
    }

    @Override
    public void onClick(View v) {
        CampCalendarDialogActivity.startActivity(fragment.getStartTime(), fragment.getEndTime()
                , fragment, 1, 102);
    }
}
