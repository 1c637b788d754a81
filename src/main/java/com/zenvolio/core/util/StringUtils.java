/*
 * Checks whether a string is an 11-digit mobile number with an accepted prefix, and formats an
 * 11-character string into 3-4-4 groups.
 */
package com.zenvolio.core.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final StringBuffer STRING_BUFFER = new StringBuffer();

    public static boolean isPhoneNumber(String numbers) {
        boolean b = false;
        try {
            // The prefix must be 13x, 170–178, 15x other than 154, or 18x, followed by exactly
            // eight digits. A null input throws inside matcher and is caught, so the result is
            // false.
            Pattern p = Pattern.compile("^((13[0-9])|(17[0-8])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
            Matcher m = p.matcher(numbers);
            b = m.matches();
        } catch (Exception e) {
        }
        return b;
    }

    public static String getPhoneType(String numbers) {
        // The shared static buffer is cleared on each call. "13812345678" gives "138 - 1234 -
        // 5678"; empty, null or non-11-character input gives "".
        STRING_BUFFER.setLength(0);
        if (!TextUtils.isEmpty(numbers) && numbers.length() == 11) {
            STRING_BUFFER.append(numbers.substring(0, 3));
            STRING_BUFFER.append(" - ");
            STRING_BUFFER.append(numbers.substring(3, 7));
            STRING_BUFFER.append(" - ");
            STRING_BUFFER.append(numbers.substring(7, 11));
        }
        return STRING_BUFFER.toString();
    }
}
