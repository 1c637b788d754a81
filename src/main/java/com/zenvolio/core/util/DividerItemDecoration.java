/*
 * Draws a drawable divider below each RecyclerView item and, optionally, one above the first item
 * and one below the last, and reserves matching space for them. getItemOffsets sets how many
 * pixels of top or bottom space each item gets, and onDraw paints the drawables into that space.
 * Both pick the height the same way: the explicit height when it is nonzero, otherwise the
 * drawable's intrinsic height. The header and footer dividers reuse the same Drawable instance as
 * the normal divider. Positions are judged against the adapter's item count, so an adapter must be
 * attached.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 列表项之间的分割线
     */
    private Drawable divider;

    /**
     * 列表头部分割线，不显示时为null
     */
    private Drawable firstDivider;

    /**
     * 列表尾部分割线，不显示时为null
     */
    private Drawable lastDivider;

    /**
     * 设置此项以传递分割线高度(px)，不设置则取图片帧大小
     * 如果头尾多个分割线，则都将使用此高度值
     */
    private int dividerHeight;

    /**
     * 设置此项以传递头部分割线高度(px)，不设置则取图片帧大小
     */
    private int firstDividerHeight;

    /**
     * 设置此项以传递尾部分割线高度(px)，不设置则取图片帧大小
     */
    private int lastDividerHeight;

    /**
     * 分割线高度取图片帧大小
     *
     * @param context              上下文
     * @param dividerDrawableResId 分割线图片
     * @param showHeaderDivider    显示头部分割线
     * @param showFooterDivider    显示尾部分割线
     */
    public DividerItemDecoration(@NonNull Context context, @DrawableRes int dividerDrawableResId,
                                 boolean showHeaderDivider, boolean showFooterDivider) {
        // firstDivider and lastDivider stay null unless their flags are set, and null is how
        // onDraw and getItemOffsets know to skip them.
        divider = ContextCompat.getDrawable(context, dividerDrawableResId);
        if (showHeaderDivider) firstDivider = divider;
        if (showFooterDivider) lastDivider = divider;
    }

    /**
     * @param context              上下文
     * @param dividerDrawableResId 分割线图片
     * @param dividerHeight        值>0; 分割线占控件高度.单位px
     * @param showHeaderDivider    显示头部分割线
     * @param showFooterDivider    显示尾部分割线
     */
    public DividerItemDecoration(@NonNull Context context, @DrawableRes int dividerDrawableResId, int dividerHeight,
                                 boolean showHeaderDivider, boolean showFooterDivider) {
        this(context, dividerDrawableResId, showHeaderDivider, showFooterDivider);
        // A height of 0 means "use the intrinsic height", so the header and footer heights are
        // copied only when those dividers are shown.
        this.dividerHeight = dividerHeight;
        if (showHeaderDivider) firstDividerHeight = dividerHeight;
        if (showFooterDivider) lastDividerHeight = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the content width inside the padding. For example, a width of 1080 with
        // 24px of padding on each side draws from 24 to 1056.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i <= childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean isFirstPosition = isFirstPosition(child, parent);
            boolean isLastPosition = false;
            if (isLastPosition(child, parent)) {
                isLastPosition = true;
                if (lastDivider != null) {
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + (lastDividerHeight != 0 ? lastDividerHeight :
                            lastDivider.getIntrinsicHeight());

                    lastDivider.setBounds(left, top, right, bottom);
                    lastDivider.draw(c);
                }
                // Returning here ends the whole loop, not just this child, so children iterated
                // after the last adapter item get no divider. A last item that is also the first
                // (a one-item list) carries on so it can still get its header divider.
                if (!isFirstPosition) return;
            }

            // The last item gets the footer divider instead of the normal one, which matches the
            // bottom space getItemOffsets reserves for it.
            if (!isLastPosition && divider != null) {
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + (dividerHeight != 0 ? dividerHeight :
                        divider.getIntrinsicHeight());

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (firstDivider != null && isFirstPosition) {
                // The header divider sits above the first child's top margin. For example, top 40
                // with topMargin 8 and height 2 draws it from 30 to 32, inside the top offset that
                // getItemOffsets reserved.
                int bottom = child.getTop() - params.topMargin;
                int top = bottom - (firstDividerHeight != 0 ? firstDividerHeight :
                        firstDivider.getIntrinsicHeight());

                firstDivider.setBounds(left, top, right, bottom);
                firstDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean isFirstPosition = isFirstPosition(view, parent);
        // For the last item the bottom space is the footer height, left unset when there is no
        // footer, and the method stops here unless the item is also the first.
        if (isLastPosition(view, parent)) {
            if (lastDivider != null) outRect.bottom = lastDividerHeight != 0 ?
                    lastDividerHeight : lastDivider.getIntrinsicHeight();
            if (!isFirstPosition) return;
        }

        if (firstDivider != null && isFirstPosition) outRect.top = firstDividerHeight != 0 ?
                firstDividerHeight : firstDivider.getIntrinsicHeight();

        // In a one-item list this line runs after the footer line above and overwrites its bottom
        // value with the normal divider height.
        if (divider != null) outRect.bottom = dividerHeight != 0 ? dividerHeight :
                divider.getIntrinsicHeight();
    }

    private boolean isFirstPosition(View view, RecyclerView parent) {
        // Views without an adapter position report -1 here, so they never count as first.
        return parent.getChildAdapterPosition(view) == 0;
    }

    private boolean isLastPosition(View view, RecyclerView parent) {
        // Requires the parent to have an adapter. For example, with 10 items only position 9
        // counts as last.
        return parent.getChildAdapterPosition(view) ==
                parent.getAdapter().getItemCount() - 1;
    }
}
