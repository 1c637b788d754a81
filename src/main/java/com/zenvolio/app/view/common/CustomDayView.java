package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.Day;
import com.ldf.calendar.view.DayView;
import com.zenvolio.app3045.R;

/**
 * Day cell of the event calendar: the day of month, dark in the shown month, grey in the months
 * around it, and white on blue when selected.
 */
public class CustomDayView extends DayView {

    private final TextView dateTv;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateTv = (TextView) findViewById(R.id.date);
    }

    @Override
    public void refreshContent() {
        // Shows the day of month only.
        dateTv.setText(String.valueOf(day.getDate().getDay()));
        // Every branch sets both colours, so a cell that loses its selection does not keep the
        // blue background.
        switch (day.getState()) {
            case SELECT:
                dateTv.setTextColor(Color.WHITE);
                dateTv.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case CURRENT_MONTH:
                dateTv.setTextColor(Color.DKGRAY);
                dateTv.setBackgroundColor(Color.TRANSPARENT);
                break;
            // Any state other than SELECT or CURRENT_MONTH, such as days of the months around it,
            // is grey.
            default:
                dateTv.setTextColor(Color.LTGRAY);
                dateTv.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    @Override
    public IDayRenderer copy() {
        // Each copy inflates its own views from the same layout.
        return new CustomDayView(getContext(), layoutResource);
    }
}
