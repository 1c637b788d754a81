package com.zenvolio.core.view.tag;

import android.content.Context;
import android.widget.CheckedTextView;

/**
 * The view of one tag; checked follows the tag, so a background selector can show it.
 */
public class TagView extends CheckedTextView {

    /**
     * Only a code constructor exists, so this view can't be inflated from a layout.
     */
    public TagView(Context context) {
        super(context);
    }
}
