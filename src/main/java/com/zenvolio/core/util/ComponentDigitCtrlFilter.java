package com.zenvolio.core.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an input take only digits, with one decimal point and at most decimalDigits digits after
 * it when allowDecimal is true.
 */
public class ComponentDigitCtrlFilter implements InputFilter {

    private boolean allowDecimal;
    private int decimalDigits;

    public ComponentDigitCtrlFilter(boolean allowDecimal, int decimalDigits) {
        this.allowDecimal = allowDecimal;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Checks the whole text as it would be after the edit, not only the inserted part.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        String pattern = allowDecimal ? "\\d*(\\.\\d{0," + decimalDigits + "})?" : "\\d*";
        // A leading '.' is refused, while "" and "12." pass; with 2 decimal digits "12.345" fails.
        if (result.matches(pattern) && !result.startsWith(".")) {
            // null accepts the edit; returning the replaced part of dest keeps the old text and so
            // rejects it.
            return null;
        }
        return dest.subSequence(dstart, dend);
    }
}
