/*
 * Shows a single selected date as a row and opens the calendar dialog when the row is tapped. Bind
 * keeps the fragment and formats its getOnlyClickTime() value. The click handler relies on that
 * stored fragment, so it depends on a prior bind.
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

public class BnbItemOnlyStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View checkInLL;
    private TextView checkInTv;
    private static String[] weeks = new String[]{
            "周一", "周二", "周三", "周四", "周五", "周六", "周日"
    };
    private BnbInfoFragment fragment;
    /**
     * One CalendarDay is shared by every instance of this class, and getTimeForme resets it with
     * setTime instead of allocating a new one.
     */
    private static CalendarDay day;

    public BnbItemOnlyStayTimeHolder(View itemView) {
        super(itemView);
        checkInLL = itemView.findViewById(R.id.checkInLL);
        checkInTv = (TextView) itemView.findViewById(R.id.checkInTv);
        checkInLL.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                             ViewGroup parent) {
        View convertView = layoutInflater
                .inflate(R.layout.holder_bnb_only_stay_time, parent, false);
        return new BnbItemOnlyStayTimeHolder(convertView);
    }

    public void onBindViewHolder(BnbInfoFragment fragment) {
        this.fragment = fragment;
        checkInTv.setText(getTimeForme(fragment.getOnlyClickTime()));
    }


    public static String getTimeForme(long time) {
        if (day == null) {
            day = new CalendarDay(time);
        } else {
            day.setTime(time);
        }

        // month is zero-based, hence the +1, and getWeek() is read as 1 to 7, with 1 picking the
        // first label. For example, month 2, day 5 and week 1 give "3/5(周一)  " with two trailing
        // spaces.
        return (day.month + 1) + "/" + day.day + "(" + weeks[day.getWeek() - 1] + ")  ";
    }

    @Override
    public void onClick(View v) {
        // The single time is passed with 0L in the end-time position, together with the fixed
        // values 3 and 103.
        BnbCalendarDialogActivity.startActivity(fragment.getOnlyClickTime(), 0L, fragment, 3, 103);
    }
}
