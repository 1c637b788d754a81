/*
 * Maps a pinyin string to the index heading it is grouped under: an uppercased Latin first letter,
 * a fixed label for a leading 0 or 1, and "#" for anything else.
 */
package com.zenvolio.core.city.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    public static String getFirstLetter(String

    pinyin) {
        // Null or empty input gets the same label as a leading "0".
        if (TextUtils.isEmpty(pinyin)) {
            return "定位";
        }
        // Only the first character is tested, so "b2" gives "B" and "9a" gives "#".
        String c = pinyin.substring(0, 1);
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        if (p.matcher(c).matches()) {
            return c.toUpperCase();
        } else {
            if ("0".equals(c)) {
                return "定位";
            } else if ("1".equals(c)) {
                return "热门";
            } else{
                return "#";
            }
        }
    }
}
