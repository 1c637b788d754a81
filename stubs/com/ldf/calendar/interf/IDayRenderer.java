// Stands in for com.ldf.calendar.interf.IDayRenderer (ldf CalendarView), not served: a small working replacement with the members this app calls.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.Day;

/**
 * Draws one day cell; each cell of a page gets its own copy.
 */
public interface IDayRenderer {

    void setDay(Day day);

    IDayRenderer copy();
}
