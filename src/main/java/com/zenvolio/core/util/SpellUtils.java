package com.zenvolio.core.util;

import java.nio.charset.Charset;

/**
 * Pinyin initials of Chinese text, for index letters of contact lists.
 */
public class SpellUtils {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * GB2312 orders its first-level Hanzi by pinyin: the code where each initial's run starts,
     * with the letters they stand for, and the end of that level.
     */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    /**
     * There are 23 letters, one per start; i, u and v are absent because no pinyin syllable begins
     * with them.
     */
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();
    private static final int END = 0xD7FA;

    /**
     * Each Chinese character becomes the lower-case initial of its pinyin; other characters stay
     * as they are (a character it cannot place too).
     */
    public static String converterToFirstSpell(String chines) {
        if (chines == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : chines.toCharArray()) {
            builder.append(firstLetter(c));
        }
        return builder.toString();
    }

    private static char firstLetter(char c) {
        // ASCII passes through, so letters and digits keep their case.
        if (c < 0x80) {
            return c;
        }
        // A character GB2312 cannot encode comes back as a one-byte replacement and is kept as it
        // is.
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return c;
        }
        // The two bytes are joined unsigned and big-endian: 0xC4, 0xE3 give 0xC4E3.
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        // Codes outside the first level, such as punctuation, stay unchanged.
        if (code < STARTS[0] || code > END) {
            return c;
        }
        // Finds the last start not above the code: 0xC4E3 is at least 0xC4C3 (index 12) and below
        // 0xC5B6, giving 'n'.
        for (int i = STARTS.length - 1; i >= 0; i--) {
            if (code >= STARTS[i]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
