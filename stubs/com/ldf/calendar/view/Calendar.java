// Stands in for com.ldf.calendar.view.Calendar (ldf CalendarView), not served: a small working replacement with the members this app calls.
package com.ldf.calendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.model.Day;

/**
 * One month page: 6 rows of 7 day cells, starting on the configured week day; days of the
 * adjacent months fill the first and last rows. Tapping a day selects it.
 */
public class Calendar extends ViewGroup {

    /**
     * Every page has six rows; this stub has no week mode, unlike ldf CalendarView, whose pages
     * can fold down to a single week row.
     */
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final IDayRenderer mRenderer;
    private final OnSelectDateListener mListener;
    private CalendarAttr.WeekArrayType mWeekArrayType = CalendarAttr.WeekArrayType.Sunday;
    private CalendarDate mSeedDate = new CalendarDate();
    private CalendarDate mSelectedDate;

    public Calendar(Context context, OnSelectDateListener listener, IDayRenderer renderer) {
        super(context);
        mListener = listener;
        mRenderer = renderer;
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            addView((View) renderer.copy());
        }
    }

    /**
     * The month shown, as the first day of that month.
     */
    public CalendarDate getSeedDate() {
        return mSeedDate;
    }

    public void showDate(CalendarDate seedDate) {
        mSeedDate = new CalendarDate(seedDate.getYear(), seedDate.getMonth(), 1);
        bindDays();
    }

    public void setWeekArrayType(CalendarAttr.WeekArrayType weekArrayType) {
        mWeekArrayType = weekArrayType;
        bindDays();
    }

    public void setSelectedDate(CalendarDate date) {
        mSelectedDate = date;
        bindDays();
    }

    private void bindDays() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mSeedDate.getYear(), mSeedDate.getMonth() - 1, 1);
        int firstDay = mWeekArrayType == CalendarAttr.WeekArrayType.Sunday
                ? java.util.Calendar.SUNDAY : java.util.Calendar.MONDAY;
        int lead = (c.get(java.util.Calendar.DAY_OF_WEEK) - firstDay + COLUMNS) % COLUMNS;
        c.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < getChildCount(); i++) {
            final CalendarDate date = new CalendarDate(c.get(java.util.Calendar.YEAR),
                    c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
            final int offset = monthOffset(date);
            Day.State state = offset < 0 ? Day.State.PAST_MONTH : offset > 0 ? Day.State.NEXT_MONTH
                    : date.isSameDay(mSelectedDate) ? Day.State.SELECT : Day.State.CURRENT_MONTH;
            ((IDayRenderer) getChildAt(i)).setDay(new Day(state, date));
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedDate(date);
                    if (mListener != null) {
                        mListener.onSelectDate(date);
                        if (offset != 0) {
                            mListener.onSelectOtherMonth(offset);
                        }
                    }
                }
            });
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    private int monthOffset(CalendarDate date) {
        int months = (date.getYear() - mSeedDate.getYear()) * 12 + date.getMonth() - mSeedDate.getMonth();
        return Integer.signum(months);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = width / COLUMNS;
        int cellHeight = height / ROWS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / COLUMNS;
        int cellHeight = (b - t) / ROWS;
        for (int i = 0; i < getChildCount(); i++) {
            int x = (i % COLUMNS) * cellWidth;
            int y = (i / COLUMNS) * cellHeight;
            getChildAt(i).layout(x, y, x + cellWidth, y + cellHeight);
        }
    }
}
