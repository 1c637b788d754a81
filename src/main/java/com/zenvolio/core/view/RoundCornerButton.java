/*
 * A Button whose rounded background and text colors are built from custom attributes, plus an
 * optional drawable painted at its center. init reads each color with 0 as the default and treats
 * 0 as not set. It turns the set colors into a StateListDrawable of rounded GradientDrawables and
 * a ColorStateList, both ordered disabled, pressed, selected, then default. The center drawable is
 * tracked through setCenterDrawable, kept in step with the button's drawable state, and drawn
 * after the button's own content.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenvolio.core.R;

public class RoundCornerButton extends Button {
    private Drawable drawableCenter;

    public RoundCornerButton(Context context) {
        this(context, null);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        // customButtonStyle is the default style for super only; init passes 0 for both
        // default-style arguments, so that style does not feed the rcb attributes.
        this(context, attrs, R.attr.customButtonStyle);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // 获取自定义属性，用TypedArray获取
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundCornerButton, 0, 0);
        // Because 0 means absent, a fully transparent color can't be chosen for any of these.
        int cornerRadius = a.getDimensionPixelOffset(R.styleable.RoundCornerButton_rcbCornerRadius, 0);
        int backgroundColor = a.getColor(R.styleable.RoundCornerButton_rcbBackgroundColor, 0);
        int backgroundColorPressed = a.getColor(R.styleable.RoundCornerButton_rcbBackgroundColorPressed, 0);
        int backgroundColorDisabled = a.getColor(R.styleable.RoundCornerButton_rcbBackgroundColorDisabled, 0);
        int backgroundColorSelected = a.getColor(R.styleable.RoundCornerButton_rcbBackgroundColorSelected, 0);
        int textColor = a.getColor(R.styleable.RoundCornerButton_rcbTextColor, 0);
        int textColorPressed = a.getColor(R.styleable.RoundCornerButton_rcbTextColorPressed, 0);
        int textColorDisabled = a.getColor(R.styleable.RoundCornerButton_rcbTextColorDisabled, 0);
        int textColorSelected = a.getColor(R.styleable.RoundCornerButton_rcbTextColorSelected, 0);
        Drawable drawableCenter = a.getDrawable(R.styleable.RoundCornerButton_rcbDrawableCenter);
        a.recycle();

        StateListDrawable drawable = null;
        // A StateListDrawable uses the first entry whose state set matches, so the order of the
        // addState calls sets the priority: disabled wins over pressed, and pressed over selected.
        if (backgroundColorDisabled != 0) {
            GradientDrawable gradientDrawablePressed = new GradientDrawable();
            gradientDrawablePressed.setColor(backgroundColorDisabled);
            gradientDrawablePressed.setCornerRadius(cornerRadius);
            drawable = new StateListDrawable();
            drawable.addState(new int[]{-android.R.attr.state_enabled},gradientDrawablePressed);
        }
        if (backgroundColorPressed != 0) {
            GradientDrawable gradientDrawablePressed = new GradientDrawable();
            gradientDrawablePressed.setColor(backgroundColorPressed);
            gradientDrawablePressed.setCornerRadius(cornerRadius);
            if (drawable == null) {
                drawable = new StateListDrawable();
            }
            drawable.addState(new int[]{android.R.attr.state_pressed},gradientDrawablePressed);
        }
        if (backgroundColorSelected != 0) {
            GradientDrawable gradientDrawablePressed = new GradientDrawable();
            gradientDrawablePressed.setColor(backgroundColorSelected);
            gradientDrawablePressed.setCornerRadius(cornerRadius);
            if (drawable == null) {
                drawable = new StateListDrawable();
            }
            drawable.addState(new int[]{android.R.attr.state_selected},gradientDrawablePressed);
        }
        if (backgroundColor != 0) {
            GradientDrawable gradientDrawablePressed = new GradientDrawable();
            gradientDrawablePressed.setColor(backgroundColor);
            gradientDrawablePressed.setCornerRadius(cornerRadius);
            if (drawable == null) {
                drawable = new StateListDrawable();
            }
            // An empty state set matches every state, so this default has to be added last;
            // without a default color, a button in none of the listed states gets no background
            // from this list.
            drawable.addState(new int[]{},gradientDrawablePressed);
        }

        // There are four slots, one per text color attribute; i counts how many were filled, in
        // the same priority order as the background.
        int[][] states = new int[4][];
        int[] colors = new int[4];
        int i = 0;
        if (textColorDisabled != 0) {
            states[i] = new int[]{-android.R.attr.state_enabled};
            colors[i] = textColorDisabled;
            i++;
        }
        if (textColorPressed != 0) {
            states[i] = new int[]{android.R.attr.state_pressed};
            colors[i] = textColorPressed;
            i++;
        }
        if (textColorSelected != 0) {
            states[i] = new int[]{android.R.attr.state_selected};
            colors[i] = textColorSelected;
            i++;
        }
        if (textColor != 0) {
            states[i] = new int[]{};
            colors[i] = textColor;
            i++;
        }
        // With no background color set, the button keeps the background from its style.
        if (drawable != null) {
            setBackgroundDrawable(drawable);
        }
        // With no text color set, the text color from the style is left alone.
        if (i != 0) {
            ColorStateList colorStateList;
            // The arrays are cut to the i filled entries so no empty slots reach ColorStateList;
            // e.g. only pressed and default colors give i = 2 and two-entry arrays.
            if (i < states.length) {
                int[][] newStates = new int[i][];
                int[] newColors = new int[i];
                for (int j = 0; j < i; j++) {
                    newStates[j] = states[j];
                    newColors[j] = colors[j];
                }
                colorStateList = new ColorStateList(newStates, newColors);
            }else {
                colorStateList = new ColorStateList(states, colors);
            }
            setTextColor(colorStateList);
        }
        setCenterDrawable(drawableCenter);
    }

    /**
     * A resource id of 0 clears the center drawable.
     */
    public void setCenterDrawableResource(@DrawableRes int resId) {
        if (resId == 0) {
            setCenterDrawable(null);
        }else {
            setCenterDrawable(ContextCompat.getDrawable(getContext(), resId));
        }
    }

    public void setCenterDrawable(Drawable drawable) {
        // Detaching the old drawable stops it from invalidating or scheduling work on this view
        // after it is replaced.
        if (drawableCenter != null) {
            drawableCenter.setCallback(null);
            unscheduleDrawable(drawableCenter);
        }

        final int[] state = getDrawableState();
        if (drawable != null) {
            if (drawable.isStateful()) {
                drawable.setState(state);
            }

            // Bounds start at the origin with the intrinsic size; onDraw centers them by
            // translating the canvas.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.setCallback(this);
        }

        drawableCenter = drawable;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final int[] state = getDrawableState();

        // Keeps a stateful center drawable matching the button's pressed, enabled and selected
        // states.
        if (drawableCenter != null && drawableCenter.isStateful()) {
            drawableCenter.setState(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawableCenter != null) {
            Rect bounds = drawableCenter.getBounds();
            canvas.save();
            // The shift is the integer half of the leftover space; e.g. a width of 200 and a
            // 48-pixel drawable shift it by 76. save and restore keep the shift from leaking into
            // later drawing.
            canvas.translate((getWidth() - bounds.right)/2, (getHeight() - bounds.bottom)/2);
            drawableCenter.draw(canvas);
            canvas.restore();
        }
    }
}
