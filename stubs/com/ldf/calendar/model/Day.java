// Stands in for com.ldf.calendar.model.Day (ldf CalendarView), not served: a small working replacement with the members this app calls.
package com.ldf.calendar.model;

/**
 * One cell of a month page: its date and whether it belongs to the page's month, an adjacent
 * month, or is the selected day.
 */
public class Day {

    public enum State {
        CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
    }

    private final State state;
    private final CalendarDate date;

    public Day(State state, CalendarDate date) {
        this.state = state;
        this.date = date;
    }

    public State getState() {
        return state;
    }

    public CalendarDate getDate() {
        return date;
    }
}
