package com.zenvolio.emojilibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zenvolio.emojilibrary.EmojiconHandler;
import com.zenvolio.emojilibrary.R;

/**
 * EditText that shows the emoji typed or inserted into it as images; the text itself keeps the
 * emoji characters. Same attributes as {@link EmojiconTextView} except the text range.
 */
public class EmojiconEditText extends EditText {
    private int mEmojiconSize;
    private boolean mUseSystemDefault = false;

    public EmojiconEditText(Context context) {
        super(context);
        // Without attributes the images take the text size, and the system emoji stay off.
        mEmojiconSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        // When the attribute is absent, the size defaults to the text size.
        mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
        mUseSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
        a.recycle();
        // The text from XML was set before the size was known, so setting it again now gives it
        // its images.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the super constructor too, before the size is known.
        if (mEmojiconSize > 0) {
            // Scans the whole text on every change: start 0 and length -1, as in
            // EmojiconTextView's defaults.
            EmojiconHandler.addEmojis(getContext(), getText(), mEmojiconSize, 0, -1, mUseSystemDefault);
        }
    }
}
