/*
 * Binds a home section that shows all its items in a single grid row inside a horizontal scroll
 * view with left and right arrow images. Each item's width comes from the screen width divided by
 * the section's items-per-screen count. The grid's total width and column count are set from the
 * number of items, so items beyond one screen are reached by scrolling. A new HomeChildTypeAdapter
 * is created on every bind and receives the radius flag, image transformation and section data.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.view.common.ScrollListenerHorizontalScrollView;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.MyGridView;

public class SingleItemGridViewFunctionRowViewHolder extends OutDoorBaseHolder {

    public final MyGridView gridView;
    public final ImageView leftIv;
    public final ImageView rightIv;
    public final ScrollListenerHorizontalScrollView scrollView;
    /**
     * Extra top or bottom grid padding of 11dp, converted to pixels once at construction.
     */
    private int spaceing;

    public SingleItemGridViewFunctionRowViewHolder(View itemView) {
        super(itemView);
        gridView = (MyGridView) itemView.findViewById(R.id.gridView);
        leftIv = (ImageView) itemView.findViewById(R.id.leftIv);
        rightIv = (ImageView) itemView.findViewById(R.id.rightIv);
        scrollView = (ScrollListenerHorizontalScrollView) itemView.findViewById(com.zenvolio.app3045.R.id.scrollView);
        scrollView.setLeftArrow(leftIv);
        scrollView.setRightArrow(rightIv);
        // Stores this holder as the root view's tag, so code holding only the view can reach the
        // holder.
        rootView.setTag(this);
        spaceing = DeviceUtils.dip2px(11);
    }

    public void onBindViewHolder(HomeTypeContent htc, SuperActivity context, RoundedCornersTransformation transformation) {
        setTitle(htc, context);
        HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(context);
        gridView.setAdapter(adapter);
        adapter.setRadius(htc.isSetRadius());
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (htc.getContent() != null) {
            int dishtypes = htc.getContent().size();
            //全部屏幕宽度，固定有几个
            int count = htc.getNumOfRow();
            if (htc.getType() == 33) {
                if (rootView != null)
                    rootView.setBackgroundColor(0);
                count = 3;
            }
            if (count == 0) {
                count = 4;
            }
            // Example: a 1080-pixel screen with 20 pixels of spacing and count 4 gives itemW 265.
            // With 6 items the grid becomes 1590 pixels wide with 6 columns.
            int itemW = (DeviceUtils.getScreenWidth() - context.getResources()
                    .getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)) / count;
            params.width = itemW * dishtypes;
            gridView.setLayoutParams(params);
            // One column per item keeps every item on one row. With null content the width and
            // columns from the previous bind stay.
            gridView.setNumColumns(dishtypes);
        }
        // Without a title, top padding is added. Without a title or without a desc, bottom padding
        // is added. Neither case resets padding set by an earlier bind.
        if (htc.getTitle() == null) {
            gridView.setPadding(gridView.getPaddingLeft(), spaceing,
                    gridView.getPaddingRight(), gridView.getPaddingBottom());
        }
        if (htc.getTitle() == null || TextUtils.isEmpty(htc.getTitle().getDesc())) {
            gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(),
                    gridView.getPaddingRight(), spaceing);
        }
        adapter.setTransformation(transformation);
        adapter.setHomeTypeContent(htc);
    }
}
