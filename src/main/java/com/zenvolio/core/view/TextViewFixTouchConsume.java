/*
 * onTouchEvent clears linkHit, lets the TextView run its movement method, and returns linkHit
 * unless asTextView is set. When LocalLinkMovementMethod is that movement method, it sets linkHit
 * on a link hit. A touch off a link therefore returns false, and the parent row can take it. The
 * movement method is one lazily made shared instance.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with clickable links that, with {@link LocalLinkMovementMethod}, consumes only touches
 * on a link, so a touch elsewhere reaches the list row under it. setAsTextView(true) makes it
 * consume its touches like a plain TextView (e.g. for its own long click).
 */
public class TextViewFixTouchConsume extends TextView {
    private boolean linkHit;
    private boolean asTextView = false;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAsTextView(boolean asTextView) {
        this.asTextView = asTextView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean res = super.onTouchEvent(event);
        // Returning false on the down event means this view gets no later events of that gesture,
        // so only link touches stay here.
        return asTextView ? res : linkHit;
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Converts the touch to text-layout coordinates by removing padding and adding
                // scroll: x 50 with 10 px left padding and no scroll gives 40.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // Querying from the touched offset to itself returns the clickable spans that
                // cover that character.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else {
                        // On down the link's text is selected as press feedback; the click itself
                        // runs on up.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).linkHit = true;
                    }
                    return true;
                }
                Selection.removeSelection(buffer);
            }
            // Moves, cancels and touches off a link go to the standard Touch handling, which
            // scrolls the text; on up or down off a link the selection is cleared first.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
