// Stands in for com.ldf.calendar.component.CalendarViewAdapter (ldf CalendarView), not served: a small working replacement with the members this app calls.
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gives a MonthPager its month pages: three Calendar pages used in turn, page p showing the month
 * p - CURRENT_DAY_INDEX months from today.
 */
public class CalendarViewAdapter extends PagerAdapter {

    /**
     * Told when the calendar switches between month and week view.
     */
    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final CalendarDate today = new CalendarDate();
    private CalendarAttr.CalendarType calendarType;
    private OnCalendarTypeChanged onCalendarTypeChangedListener;

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.CalendarType calendarType, IDayRenderer dayView) {
        this.calendarType = calendarType;
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context, onSelectDateListener, dayView));
        }
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarType;
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        onCalendarTypeChangedListener = listener;
    }

    public void switchToMonth() {
        if (calendarType != CalendarAttr.CalendarType.MONTH) {
            calendarType = CalendarAttr.CalendarType.MONTH;
            if (onCalendarTypeChangedListener != null) {
                onCalendarTypeChangedListener.onCalendarTypeChanged(calendarType);
            }
        }
    }

    public void setWeekArrayType(CalendarAttr.WeekArrayType weekArrayType) {
        for (Calendar calendar : calendars) {
            calendar.setWeekArrayType(weekArrayType);
        }
    }

    /**
     * Marks days ("yyyy-M-d" to the mark) for the day cells to show.
     */
    public void setMarkData(HashMap<String, String> markData) {
        Utils.setMarkData(markData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return MonthPager.CURRENT_DAY_INDEX * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = calendars.get(position % calendars.size());
        calendar.showDate(today.modifyMonth(position - MonthPager.CURRENT_DAY_INDEX));
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        container.addView(calendar);
        calendar.setTag(position);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are reused: the view may already show another position.
        if (Integer.valueOf(position).equals(((View) object).getTag())) {
            container.removeView((View) object);
        }
    }
}
