/*
 * Each addHeart call adds a new heart TextView as a child pinned to the bottom right corner and
 * starts its own view animation on it. The hearts share only the Random and the colour table, so
 * any number can be in flight at once. The animation's end listener removes each heart, so
 * finished hearts do not pile up as children.
 */
package com.zenvolio.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Area over a video where each like sends a heart of a random colour floating up from the bottom
 * right; the heart fades out and is removed at the top.
 */
public class HeartFlyView extends FrameLayout {
    private static final int[] COLORS = {0xFFFF4C6A, 0xFFFF9A2E, 0xFFFFD12E, 0xFF4CD964, 0xFF2EB6FF, 0xFFB04CFF};
    private final Random random = new Random();

    public HeartFlyView(Context context) {
        super(context);
    }

    public HeartFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextSize(24);
        heart.setTextColor(COLORS[random.nextInt(COLORS.length)]);
        heart.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        addView(heart, params);
        // Sideways drift stays within a quarter of the width either way: with width 400 and
        // nextFloat 0.9, 0.4 * 400 / 2 = 80 px to the right.
        float drift = (random.nextFloat() - 0.5f) * getWidth() / 2f;
        heart.animate().translationY(-getHeight()).translationX(drift).alpha(0f)
                .setDuration(2000 + random.nextInt(1000))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(heart);
                    }
                }).start();
    }
}
