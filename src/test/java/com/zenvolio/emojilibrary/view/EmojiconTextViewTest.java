/*
 * Sets text mixing a Chinese character, a single emoji, a keycap sequence, a two-code-point flag
 * and a plain "#1" on an EmojiconTextView. It checks that exactly three EmojiconSpans cover the
 * right char ranges with the expected drawable ids.
 */
package com.zenvolio.emojilibrary.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;

import com.zenvolio.emojilibrary.EmojiconSpan;
import com.zenvolio.emojilibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiconTextViewTest {

    @Test
    public void emojiCodesBecomeImageSpansOfTheCommittedDrawables() {
        Context context = RuntimeEnvironment.getApplication();
        EmojiconTextView view = new EmojiconTextView(context);
        // U+1F603 lies above the BMP, so it takes two chars.
        String smile = new String(Character.toChars(0x1F603));
        // The flag is two regional indicator code points, four chars in all.
        String china = new String(Character.toChars(0x1F1E8)) + new String(Character.toChars(0x1F1F3));

        // Char positions: 好 at 0, the smile at 1-3, # plus U+20E3 at 3-5, the flag at 5-9, then #
        // and 1 at 9 and 10.
        view.setText("好" + smile + "#\u20e3" + china + "#1");

        Spanned text = (Spanned) view.getText();
        EmojiconSpan[] spans = text.getSpans(0, text.length(), EmojiconSpan.class);
        // "#" and "1" without the keycap mark stay text.
        assertEquals(3, spans.length);
        assertSpan(text, spans, 1, 3, 0x7f020402, R.drawable.emoji_1f603);
        assertSpan(text, spans, 3, 5, 0x7f0201b7, R.drawable.emoji_0023);
        assertSpan(text, spans, 5, 9, 0x7f0201d6, R.drawable.emoji_1f1e8_1f1f3);
        // The resource apk gives those ids to the drawables of the same names.
        assertEquals("emoji_1f603", context.getResources().getResourceEntryName(R.drawable.emoji_1f603));
        assertEquals("emoji_1f1e8_1f1f3", context.getResources().getResourceEntryName(0x7f0201d6));
    }

    /**
     * First asserts that the R field equals the literal id passed in. It then finds the span
     * starting at start and checks its end and resource id.
     */
    private static void assertSpan(Spanned text, EmojiconSpan[] spans, int start, int end, int committedId, int rId) {
        assertEquals(committedId, rId);
        for (EmojiconSpan span : spans) {
            if (text.getSpanStart(span) == start) {
                assertEquals(end, text.getSpanEnd(span));
                assertEquals(committedId, span.getResourceId());
                return;
            }
        }
        // No span begins at the expected start.
        throw new AssertionError("no span at " + start);
    }
}
