/*
 * Shows a single check-in date row and opens the calendar dialog when it is tapped.
 * onBindViewHolder must run before any click, because it stores the hosting CampInfoFragment that
 * the click handler reads the chosen time from. getTimeForme formats a millisecond time as
 * month/day plus weekday, using one CalendarDay shared by every instance of this class.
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
 * 单日时间选择Item
 */
public class CampItemOnlyStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View checkInLL;
    private TextView checkInTv;
    private static String[] weeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六",
            "周日"};
    /**
     * Created on the first getTimeForme call and after that only reset with setTime, so every call
     * overwrites the same object.
     */
    private static CalendarDay day;
    private CampInfoFragment fragment;


    public CampItemOnlyStayTimeHolder(View itemView) {
        super(itemView);
        checkInLL = itemView.findViewById(R.id.checkInLL);
        checkInTv = (TextView) itemView.findViewById(R.id.checkInTv);
        checkInLL.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                             ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_only_stay_time, parent, false);
        return new CampItemOnlyStayTimeHolder(convertView);
    }

    public void onBindViewHolder(CampInfoFragment fragment) {
        this.fragment = fragment;
        //入住时间
        checkInTv.setText(getTimeForme(fragment.getOnlyClickTime()));
    }


    /**
     * Month is printed as day.month + 1 and the weekday is looked up at getWeek() - 1, so getWeek
     * must return 1 to 7, with 1 for 周一; for example month 4, day 9, week 3 gives "5/9(周三)  " with
     * two trailing spaces.
     */
    public static String getTimeForme(long time) {
        if (day == null) {
            day = new CalendarDay(time);
        } else {
            day.setTime(time);
        }
        return (day.month + 1) + "/" + day.day + "(" + weeks[day.getWeek() - 1] + ")  ";
    }

    @Override
    public void onClick(View v) {
        CampCalendarDialogActivity.startActivity(fragment.getOnlyClickTime(), 0L
                , fragment, 3, 103);
    }
}
