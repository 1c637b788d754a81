// Stands in for com.ldf.calendar.component.CalendarAttr (ldf CalendarView), not served: a small working replacement with the members this app calls.
package com.ldf.calendar.component;

/**
 * Calendar settings.
 */
public class CalendarAttr {

    public enum CalendarType {
        WEEK, MONTH
    }

    /**
     * The day each week row starts with.
     */
    public enum WeekArrayType {
        Sunday, Monday
    }
}
