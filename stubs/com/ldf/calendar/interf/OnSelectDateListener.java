// Stands in for com.ldf.calendar.interf.OnSelectDateListener (ldf CalendarView), not served: a small working replacement with the members this app calls.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

/**
 * Told when a day is tapped: onSelectDate for every tapped day, and onSelectOtherMonth with -1 or
 * 1 when that day belongs to the previous or next month.
 */
public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
