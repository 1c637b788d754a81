package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout that reports the soft keyboard: when its height shrinks it reports
 * {@link #KEYBOARD_STATE_SHOW} (-3), when it grows back {@link #KEYBOARD_STATE_HIDE} (-2).
 */
public class KeyboardLayout extends FrameLayout {
    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    private KeyBoardChangeListener listener;

    public interface KeyBoardChangeListener {
        void onKeyBoardStateChange(int state);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept; a new one replaces it, and null stops the reports.
     */
    public void setOnkbdStateListener(KeyBoardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (oldh 0) is no keyboard change.
        if (listener == null || oldh == 0 || h == oldh) {
            return;
        }
        // Any shrink counts as shown and any growth as hidden, including size changes from other
        // causes. A change in width only reports nothing.
        listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
    }
}
