package com.zenvolio.emojilibrary;

import android.content.Context;
import android.text.Spannable;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns emoji characters in a text into image spans. The images are the drawables named emoji_
 * plus the code points in hex, e.g. emoji_1f603, or
 * emoji_1f1e8_1f1f3 for a flag (two regional indicators) and emoji_0023 for the keycap "#\u20e3".
 */
public final class EmojiconHandler {
    /** Drawable ids by code point key ("1f603", "1f1e8_1f1f3"); 0 where there is no image. */
    private static final Map<String, Integer> sEmojis = new HashMap<>();

    private EmojiconHandler() {
    }

    private static Integer lookup(Context context, String key) {
        // The map is static and shared by every caller, so lookups are serialised.
        synchronized (sEmojis) {
            Integer id = sEmojis.get(key);
            if (id == null) {
                id = context.getResources().getIdentifier("emoji_" + key, "drawable", context.getPackageName());
                // Misses are cached as 0, so getIdentifier runs only once per key.
                sEmojis.put(key, id);
            }
            return id != 0 ? id : null;
        }
    }

    private static Integer lookup(Context context, int codePoint) {
        // At least four hex digits: 0x23 gives "0023" and 0x1f603 gives "1f603".
        return lookup(context, String.format("%04x", codePoint));
    }

    /**
     * Replaces the emoji found in text[index, index + length) (length -1: to the end) with spans
     * of size emojiSize. With useSystemDefault the text keeps the system's own emoji.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int index, int length, boolean useSystemDefault) {
        if (useSystemDefault || text == null) {
            return;
        }
        int textLength = text.length();
        // The end is clamped to the text. With a text of 10, index 4 and length 3 it is 7, while
        // length 20 or -1 gives 10.
        int textLengthToProcess = length < 0 || index + length > textLength ? textLength : index + length;

        // Spans from an earlier pass inside the range are removed so a changed text is scanned afresh.
        EmojiconSpan[] old = text.getSpans(index, textLengthToProcess, EmojiconSpan.class);
        for (EmojiconSpan span : old) {
            // Spans reaching outside the range are kept.
            if (text.getSpanStart(span) >= index && text.getSpanEnd(span) <= textLengthToProcess) {
                text.removeSpan(span);
            }
        }

        int skip;
        for (int i = index; i < textLengthToProcess; i += skip) {
            int unicode = Character.codePointAt(text, i);
            skip = Character.charCount(unicode);
            Integer icon = null;
            // The second letter must lie inside the range. A lone indicator, or a pair with no
            // image, gets no span.
            if (unicode >= 0x1F1E6 && unicode <= 0x1F1FF && i + skip < textLengthToProcess) {
                // A flag is a pair of regional indicator letters.
                int second = Character.codePointAt(text, i + skip);
                icon = lookup(context, String.format("%04x_%04x", unicode, second));
                if (icon != null) {
                    // The pair is consumed only when it has an image. Otherwise the second letter
                    // is examined again as its own start.
                    skip += Character.charCount(second);
                }
            } else if (unicode < 0x80) {
                // Plain ASCII turns into an image only as a keycap: the character then U+20E3.
                if (i + skip < textLengthToProcess && text.charAt(i + skip) == '\u20e3') {
                    icon = lookup(context, unicode);
                    if (icon != null) {
                        // U+20E3 is a single char, so the span grows by one.
                        skip += 1;
                    }
                }
            } else {
                icon = lookup(context, unicode);
                // A following variation selector belongs to the emoji.
                if (icon != null && i + skip < textLengthToProcess && text.charAt(i + skip) == '\ufe0f') {
                    skip += 1;
                }
            }
            if (icon != null) {
                // The span covers the whole sequence, including any keycap mark or variation
                // selector.
                text.setSpan(new EmojiconSpan(context, icon, emojiSize), i, i + skip, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
