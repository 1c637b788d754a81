package com.zenvolio.core.view.dialog;

import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog whose callback is this package's OnDateSetListener; month is 0-based as in
 * DatePicker. theme 0 uses the context's dialog theme.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth);
    }

    /**
     * listener may be null; the chosen date is then ignored.
     */
    public DatePickerDialog(Context context, int theme, final OnDateSetListener listener, int year, int month, int dayOfMonth) {
        // The platform callback is wrapped to hand the same values to this package's listener.
        super(context, theme, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    listener.onDateSet(view, y, m, d);
                }
            }
        }, year, month, dayOfMonth);
    }
}
