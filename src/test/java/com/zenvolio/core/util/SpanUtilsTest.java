/*
 * Checks how SpanUtils strips operate tags from text and where it places clickable spans on URLs
 * and reply names.
 */
package com.zenvolio.core.util;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpanUtilsTest {

    /**
     * The operate tag wraps JSON whose con field is the link text, 我. The 来贺喜 after the tag is
     * plain text.
     */
    private static final String TEXT = "<a>{\"con\":\"我\",\"color\":\"#E26AFA\",\"aid\":26,\"p\":\"{}\"}</a>来贺喜";

    @Test
    public void operateTagsShowTheirLinkText() {
        // The WithLink variant keeps the tag's con text, while the plain variant drops the whole
        // tag. Text without tags comes back unchanged.
        assertEquals("我来贺喜", SpanUtils.removeOperateTagsWithLink(TEXT));
        assertEquals("来贺喜", SpanUtils.removeOperateTags(TEXT));
        assertEquals("无标签", SpanUtils.removeOperateTagsWithLink("无标签"));
    }

    @Test
    public void chatLinksAndReplyNamesAreClickable() {
        Spanned chat = SpanUtils.getChatSpanned("看 http://example.com/a 吧");
        ClickableSpan[] links = chat.getSpans(0, chat.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The URL starts at index 2, after 看 and a space, and its 20 characters end at index 22.
        assertEquals(2, chat.getSpanStart(links[0]));
        assertEquals(22, chat.getSpanEnd(links[0]));

        Spanned reply = SpanUtils.getSpannedComment("好", "小明", 3);
        // The 回复 prefix is two characters, so the clickable name 小明 spans 2 to 4.
        assertEquals("回复小明：好", reply.toString());
        ClickableSpan[] names = reply.getSpans(0, reply.length(), ClickableSpan.class);
        assertEquals(1, names.length);
        assertEquals(2, reply.getSpanStart(names[0]));
        assertEquals(4, reply.getSpanEnd(names[0]));
        // A null name gives the comment alone, with no prefix and no span.
        assertEquals("好", SpanUtils.getSpannedComment("好", null, 0).toString());
    }
}
