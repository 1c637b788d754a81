/*
 * Draws a vertical strip of 28 index entries and turns a touch into the entry under the finger.
 * onDraw and onTouchEvent split the height into the same equal slices. The chosen index links the
 * two methods, so the touched entry draws blue until the finger lifts or the gesture is cancelled.
 */
package com.zenvolio.core.city.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside the city list: touching a letter reports it and shows it in the overlay
 * text until the finger lifts.
 */
public class SideLetterBar extends View {

    /**
     * Slot 0, "定位", is the entry that CityListAdapter.getLetterPosition maps to the locate row.
     */
    private static final String[] LETTERS = {"定位", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int chosen = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public SideLetterBar(Context context) {
        super(context);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
        // Hidden at once, so it appears only after a letter is touched.
        overlay.setVisibility(GONE);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height == 0) {
            return;
        }
        // A height of 560 gives each entry a 20 px slice.
        float singleHeight = height / (float) LETTERS.length;
        // The text size is also capped by width: with 20 px slices and a width of 40, it is
        // min(14, 16) = 14.
        paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.4f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.GRAY);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits a fifth of a slice above the slice's bottom, for example 16 for
            // slot 0 with 20 px slices.
            float y = singleHeight * (i + 1) - singleHeight * 0.2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch at y 100 on a height of 560 maps to (int) (100 / 560 * 28) = 5, which is "E".
        // The cast truncates toward zero, so a touch slightly above the top still gives 0. A touch
        // past the bottom gives 28 or more, which the range check drops.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moving within the same slot reports nothing; only a change of slot reaches the
                // listener and the overlay.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    if (overlay != null) {
                        overlay.setText(LETTERS[index]);
                        overlay.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Returning true keeps the rest of the gesture, so the MOVE and UP events arrive here.
        return true;
    }
}
