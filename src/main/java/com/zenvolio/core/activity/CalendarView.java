/*
 * Draws a 7-column, 6-row month grid under a row of weekday names, with each day's rooms-left
 * label from setDates under it and the selected range filled blue. The shown month is kept in one
 * Calendar set to midnight on its first day, and dayAt, the title methods and the epoch getters
 * all read it. A tap on ACTION_UP is mapped to a cell and turned into a date, which select uses to
 * update the range before notifying the listener. Selected dates are truncated to midnight so that
 * Date comparisons work per day.
 */
package com.zenvolio.core.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolio.core.bean.RoomNumBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Month grid for picking a date or a date range (CalendarDialogActivity). The shown month moves
 * with clickLeftMonth/clickRightMonth. With selectMore, the first tap starts a range (start and end
 * on the same day) and a later day ends it; a tap before the start starts again. Without
 * selectMore, each tap picks one day. Each tap is reported to the OnItemClickListener. setDates
 * puts the rooms left on each day ("yyyy-MM-dd") under its number.
 */
public class CalendarView extends View {

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;

    private final Calendar month = Calendar.getInstance();
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Keyed by "yyyy-MM-dd" text, the same format onDraw uses to look up each cell.
     */
    private final Map<String, Integer> nums = new HashMap<>();
    private Date selectedStartDate;
    private Date selectedEndDate;
    private boolean selectMore;
    /**
     * When false, taps go to View's default handling and select is never reached.
     */
    private boolean click = true;
    private int type;
    private OnItemClickListener onItemClickListener;

    public CalendarView(Context context) {
        super(context);
        setCalendarData(new Date());
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCalendarData(new Date());
    }

    /**
     * Returns the same day at 00:00:00.000 in the default time zone, so two times on one day
     * compare equal.
     */
    private static Date dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Shows the month of the given date. */
    public void setCalendarData(Date date) {
        month.setTime(dayOf(date));
        // Setting the day to 1 after truncation keeps month at midnight on the first day, which
        // dayAt needs to find the first weekday.
        month.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    public String getYearAndmonth() {
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    public String clickLeftMonth() {
        // Calendar.add rolls the year, so going back from the first month of a year gives the
        // twelfth month of the year before.
        month.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        month.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth();
    }

    /** Start of the first day of the shown month, in epoch ms. */
    public long getNowMonthTime() {
        return month.getTimeInMillis();
    }

    /** Start of the first day of the month after the shown one, in epoch ms. */
    public long getNextMonthTime() {
        // The Calendar is cloned so that moving forward leaves the shown month unchanged.
        Calendar next = (Calendar) month.clone();
        next.add(Calendar.MONTH, 1);
        return next.getTimeInMillis();
    }

    /** Shows the month of the given date and returns its title. */
    public String setCurDate(Date date) {
        setCalendarData(date);
        return getYearAndmonth();
    }

    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    public boolean isSelectMore() {
        return selectMore;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    public void setSelectedStartDate(Date selectedStartDate) {
        // Null clears the date; any other date is truncated to midnight so it matches grid days in
        // isSelected and select.
        this.selectedStartDate = selectedStartDate == null ? null : dayOf(selectedStartDate);
        invalidate();
    }

    public void setSelectedEndDate(Date selectedEndDate) {
        this.selectedEndDate = selectedEndDate == null ? null : dayOf(selectedEndDate);
        invalidate();
    }

    public void setDates(List<RoomNumBean> dates) {
        // Replaces all counts, and a null list only clears them; when a date appears twice, the
        // later entry wins.
        nums.clear();
        if (dates != null) {
            for (RoomNumBean bean : dates) {
                nums.put(bean.getDate(), bean.getNum());
            }
        }
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        // Cells are 0.8 as tall as they are wide and the header is 0.6 of a cell, so a 700 px wide
        // view has 100 × 80 px cells and a 48 px header. onMeasure uses the same ratios.
        return cellWidth() * 0.8f;
    }

    private float headerHeight() {
        return cellHeight() * 0.6f;
    }

    /** The day in the shown month at a grid cell, or null for the blank cells around it. */
    private Date dayAt(int row, int column) {
        // Column of day 1: DAY_OF_WEEK minus SUNDAY gives 0 for Sunday through 6 for Saturday,
        // matching the order of WEEK.
        int firstColumn = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // For a month starting on Wednesday, firstColumn is 3, so row 0 column 3 is day 1 and row
        // 1 column 0 is day 5. Cells before day 1 or after the month's last day give null.
        int day = row * 7 + column - firstColumn + 1;
        if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTime();
    }

    private boolean isSelected(Date day) {
        if (selectedStartDate == null) {
            return false;
        }
        // An end that is missing or before the start is treated as the start, so only one day is
        // selected.
        Date end = selectedEndDate != null && !selectedEndDate.before(selectedStartDate) ? selectedEndDate : selectedStartDate;
        return !day.before(selectedStartDate) && !day.after(end);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float cell = width / 7f * 0.8f;
        // The height is the header plus six rows, e.g. a width of 700 gives 48 + 480 = 528 px; the
        // height spec is ignored.
        setMeasuredDimension(width, (int) (cell * 0.6f + cell * ROWS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = cellWidth();
        float h = cellHeight();
        float top = headerHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(h * 0.3f);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            // The weekday names use 70% of the header height as their text baseline.
            canvas.drawText(WEEK[i], w * i + w / 2, top * 0.7f, paint);
        }
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < 7; column++) {
                Date day = dayAt(row, column);
                if (day == null) {
                    continue;
                }
                float left = w * column;
                float y = top + h * row;
                boolean selected = isSelected(day);
                if (selected) {
                    // Selected cells are filled with a 2 px inset, so neighbouring selected days
                    // show a gap between them.
                    paint.setColor(0xFF1E88E5);
                    canvas.drawRect(left + 2, y + 2, left + w - 2, y + h - 2, paint);
                }
                paint.setColor(selected ? Color.WHITE : Color.DKGRAY);
                paint.setTextSize(h * 0.35f);
                Calendar c = Calendar.getInstance();
                c.setTime(day);
                canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), left + w / 2, y + h * 0.5f, paint);
                // Each drawn day is formatted to look up its count, and days without an entry show
                // no label.
                Integer num = nums.get(dayFormat.format(day));
                if (num != null) {
                    paint.setTextSize(h * 0.22f);
                    // A positive count shows 剩 followed by the number; zero or less shows 满.
                    canvas.drawText(num > 0 ? "剩" + num : "满", left + w / 2, y + h * 0.85f, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Consuming ACTION_DOWN is needed so the view also receives the ACTION_UP that
            // performs the selection.
            return true;
        }
        // Before layout the width is zero, which would make cellWidth zero and the divisions below
        // meaningless, so such taps are passed on.
        if (event.getAction() != MotionEvent.ACTION_UP || !click || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        int column = (int) (event.getX() / cellWidth());
        // For a tap just above the grid, truncation toward zero gives row 0, so the next check
        // uses the raw y to reject taps on the header.
        int row = (int) ((event.getY() - headerHeight()) / cellHeight());
        // Taps beyond the right edge or below the sixth row are consumed without selecting
        // anything.
        if (event.getY() < headerHeight() || row >= ROWS || column > 6) {
            return true;
        }
        Date day = dayAt(row, column);
        if (day != null) {
            select(day);
        }
        return true;
    }

    private void select(Date day) {
        // A range is extended only in selectMore mode, when start and end are the same day and the
        // tapped day is later; e.g. with start = end = day 10, tapping day 14 gives 10–14. Tapping
        // day 8, or any day once a range is complete, starts a new single-day range.
        if (selectMore && selectedStartDate != null && selectedEndDate != null
                && selectedStartDate.equals(selectedEndDate) && day.after(selectedStartDate)) {
            selectedEndDate = day;
        } else {
            selectedStartDate = day;
            selectedEndDate = day;
        }
        invalidate();
        if (onItemClickListener != null) {
            // The listener gets the resulting range and the tapped day, so after a range is
            // extended, downDate equals the end.
            onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, day);
        }
    }
}
