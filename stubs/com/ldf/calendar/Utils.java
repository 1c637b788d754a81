// Stands in for com.ldf.calendar.Utils (ldf CalendarView), not served: a small working replacement with the members this app calls.
package com.ldf.calendar;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;

import java.util.HashMap;

/**
 * Calendar helpers: dp to px, moving the list under the month pager, and the marked days.
 */
public class Utils {

    private static HashMap<String, String> markData = new HashMap<>();

    public static int dpi2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the list so its top sits at y in the parent, over duration milliseconds.
     */
    public static void scrollTo(CoordinatorLayout parent, RecyclerView child, int y, int duration) {
        child.animate().translationY(y - child.getTop()).setDuration(duration).start();
    }

    /**
     * Marked days, "yyyy-M-d" to the mark's value.
     */
    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static void setMarkData(HashMap<String, String> data) {
        markData = data == null ? new HashMap<String, String>() : data;
    }
}
