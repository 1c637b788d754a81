package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Comment text whose links take the touch while the rest of the touch goes to the parent row.
 */
public class CommentTextViewFixTouchConsume extends TextView {

    public CommentTextViewFixTouchConsume(Context context) {
        super(context);
    }

    public CommentTextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
