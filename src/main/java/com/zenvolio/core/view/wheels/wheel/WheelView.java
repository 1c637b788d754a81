/*
 * Draws a strip of adapter rows, three above and three below currentItem, so five rows fill the
 * view with one spare row beyond each edge. buildItems creates the strip in an off-screen
 * LinearLayout. measureItems sizes it and takes the first row's height as the row height. onDraw
 * shifts the strip so the current row lies between the selector lines. Touch moves change
 * scrollingOffset and step currentItem across whole rows, and release snaps by half a row. Adapter
 * changes reset itemHeight through dataObserver.
 */
package com.zenvolio.core.view.wheels.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvolio.core.view.wheels.adapters.WheelViewAdapter;

/**
 * Vertical picker wheel: shows five rows of its adapter with the current item in the middle,
 * between two selector lines. Dragging moves the current item one row per row height dragged;
 * on release it settles on the nearest row. The current item always lies within the adapter.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Shadow gradient runs from opaque dark at the edge to transparent toward the middle.
     */
    private static final int[] SHADOWS_COLORS = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private final LinearLayout itemsLayout;
    /**
     * Adapter index of the strip's first row, currentItem - 3. It can be negative.
     */
    private int firstItem;
    /**
     * 0 means not measured yet, and getItemHeight then measures again.
     */
    private int itemHeight = 0;
    /**
     * Pixels the strip is dragged from its rest position. Positive is downward.
     */
    private int scrollingOffset = 0;
    private float lastTouchY;
    private boolean drawShadows = true;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineMargin = 0;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clearing itemHeight makes the next getItemHeight build and measure the rows again.
            itemHeight = 0;
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(1f);
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter is unregistered so its changes no longer redraw this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Pulls currentItem into the new adapter's range, or to 0 when the adapter is empty.
        setCurrentItem(currentItem);
        dataObserver.onChanged();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /**
     * The lines above and below the current item: inset lineMargin px from each side, in
     * lineColor, lineWidth px thick.
     */
    public void setLineSelector(int lineMargin, int lineColor, float lineWidth) {
        this.lineMargin = lineMargin;
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects index, moved into 0..count-1 when it lies outside.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        if (count == 0) {
            currentItem = 0;
            return;
        }
        // Example: count 10 and index 15 give 9, and index -2 gives 0.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            currentItem = index;
            scrollingOffset = 0;
            invalidate();
        }
    }

    private void buildItems() {
        itemsLayout.removeAllViews();
        firstItem = currentItem - VISIBLE_ITEMS / 2 - 1;
        // VISIBLE_ITEMS / 2 + 1 is 3, so the strip has seven rows. For currentItem 0 that is -3
        // through 3, with empty items for -3 to -1.
        for (int i = firstItem; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
            View view = null;
            if (viewAdapter != null && i >= 0 && i < viewAdapter.getItemsCount()) {
                view = viewAdapter.getItem(i, null, itemsLayout);
            }
            if (view == null && viewAdapter != null) {
                view = viewAdapter.getEmptyItem(null, itemsLayout);
            }
            if (view != null) {
                itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void measureItems(int width) {
        // Width is exact and height unspecified, so each row takes its natural height. The layout
        // call places the rows so the strip can be drawn.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        if (itemsLayout.getChildCount() > 0) {
            // Every row is taken to be as tall as the first.
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    private int getItemHeight() {
        if (itemHeight <= 0) {
            buildItems();
            measureItems(Math.max(getWidth(), 1));
        }
        // With no rows measured, falls back to a fifth of the view's height.
        return itemHeight > 0 ? itemHeight : getHeight() / VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        buildItems();
        measureItems(Math.max(width, 1));
        // Five rows plus vertical padding. The width is the spec's size whatever its mode.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Rebuilt on every draw because touch moves change currentItem without calling
        // setCurrentItem.
        buildItems();
        measureItems(getWidth());
        int rowHeight = getItemHeight();
        int center = getHeight() / 2;
        // Row (currentItem - firstItem) of the strip is centered, shifted by the drag so far.
        int top = center - rowHeight / 2 - (currentItem - firstItem) * rowHeight + scrollingOffset;
        // Example: height 250 and rowHeight 50 give center 125 and top = 125 - 25 - 150 + 0 = -50,
        // so strip row 3 spans 100 to 150, between the two lines.
        canvas.save();
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();

        float lineTop = center - rowHeight / 2f;
        float lineBottom = center + rowHeight / 2f;
        canvas.drawLine(lineMargin, lineTop, getWidth() - lineMargin, lineTop, linePaint);
        canvas.drawLine(lineMargin, lineBottom, getWidth() - lineMargin, lineBottom, linePaint);

        if (drawShadows) {
            // One and a half rows, so each shadow covers the outermost row and half of the next.
            int shadowHeight = (int) (1.5 * rowHeight);
            topShadow.setBounds(0, 0, getWidth(), shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            // Events are consumed even when the wheel cannot move.
            return true;
        }
        int rowHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollingOffset += (int) (event.getY() - lastTouchY);
                lastTouchY = event.getY();
                // Dragging up (negative offset) brings the next items into the middle.
                while (scrollingOffset <= -rowHeight && currentItem < viewAdapter.getItemsCount() - 1) {
                    scrollingOffset += rowHeight;
                    currentItem++;
                }
                // At the first or last item the loops stop, so the offset keeps growing and the
                // strip follows the finger past the end.
                while (scrollingOffset >= rowHeight && currentItem > 0) {
                    scrollingOffset -= rowHeight;
                    currentItem--;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps one more row only when the drag is strictly past half a row. Example:
                // rowHeight 60 and a 150 px upward drag: the move loop steps twice and leaves -30,
                // and -30 < -30 is false, so there is no third step.
                if (scrollingOffset < -rowHeight / 2 && currentItem < viewAdapter.getItemsCount() - 1) {
                    currentItem++;
                } else if (scrollingOffset > rowHeight / 2 && currentItem > 0) {
                    currentItem--;
                }
                // The offset is dropped, so the strip jumps to rest without animation.
                scrollingOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
