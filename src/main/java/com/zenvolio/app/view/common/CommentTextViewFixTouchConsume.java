/*
 * Finds the ClickableSpan under a touch point and handles the touch only when there is one. The
 * span's onClick runs on ACTION_UP, and every event over a span returns true. Touches that miss
 * every span return false, so the parent row receives them.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Comment text whose links (e.g. the replied-to name) take a tap on them, while any other touch is
 * left to the row it sits in.
 */
public class CommentTextViewFixTouchConsume extends TextView {

    public CommentTextViewFixTouchConsume(Context context) {
        super(context);
    }

    public CommentTextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = findSpan(event);
        if (span == null) {
            // Returning false without calling super hands the whole gesture to the parent;
            // TextView's own touch handling never runs in this view.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            span.onClick(this);
        }
        return true;
    }

    private ClickableSpan findSpan(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) {
            return null;
        }
        // Converts the touch point into layout coordinates by removing the padding and adding the
        // scroll, because the layout starts at the padded origin.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        // When several spans overlap at the character offset, only the first one is used.
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
