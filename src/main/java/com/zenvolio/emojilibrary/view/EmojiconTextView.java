package com.zenvolio.emojilibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvolio.emojilibrary.EmojiconHandler;
import com.zenvolio.emojilibrary.R;

/**
 * TextView that shows the emoji of its text as images (see {@link EmojiconHandler}). Attributes:
 * emojiconSize (default: the text size), emojiconTextStart and emojiconTextLength (the part of the
 * text to scan, default all), emojiconUseSystemDefault (keep the system's emoji).
 */
public class EmojiconTextView extends TextView {
    private int mEmojiconSize;
    /**
     * Scan from 0; -1 length means to the end of the text.
     */
    private int mTextStart = 0;
    private int mTextLength = -1;
    private boolean mUseSystemDefault = false;

    public EmojiconTextView(Context context) {
        super(context);
        init(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Set first, so the code-only constructor (attrs null) also has a size.
        mEmojiconSize = (int) getTextSize();
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
            mTextStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
            mTextLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
            mUseSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
            a.recycle();
        }
        // The constructor's own setText ran before the attributes were read.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is passed through unchanged.
        if (!TextUtils.isEmpty(text)) {
            // The builder is a copy, so the caller's CharSequence is left as it was.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, mEmojiconSize, mTextStart, mTextLength, mUseSystemDefault);
            text = builder;
        }
        super.setText(text, type);
    }

    /**
     * Affects only text set afterwards. EmojiAdapter therefore calls it before setText.
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        mUseSystemDefault = useSystemDefault;
    }
}
