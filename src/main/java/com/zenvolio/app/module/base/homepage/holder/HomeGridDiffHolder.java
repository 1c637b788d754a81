/*
 * Binds a home section made of a single-row, horizontally scrolling grid of child entries plus up
 * to two tail images underneath. onBindViewHolder calls the base setTitle, then builds a fresh
 * HomeChildTypeAdapter and sizes the grid so each entry takes a quarter of the screen width. It
 * then adjusts padding from the title and fills the tail images through setData. A tap on a tail
 * image hands that entry's action to ProtocolHandleManager. The constructor links the scroll view
 * to its left and right arrow views.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.view.common.AnimationRatioImageView;
import com.zenvolio.app.view.common.ScrollListenerHorizontalScrollView;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.MyGridView;

public class HomeGridDiffHolder extends OutDoorBaseHolder {
    private final View layoutBottom;
    private final AnimationRatioImageView twoItem;
    public final ImageView leftIv;
    public final ImageView rightIv;
    public final ScrollListenerHorizontalScrollView scrollView;
    public final MyGridView gridView;
    private final AnimationRatioImageView oneItem;
    private int spaceing;

    public HomeGridDiffHolder(View itemView) {
        super(itemView);
        gridView = itemView.findViewById(R.id.gridView);
        leftIv = itemView.findViewById(R.id.leftIv);
        rightIv = itemView.findViewById(R.id.rightIv);
        scrollView = itemView.findViewById(R.id.scrollView);
        layoutBottom = itemView.findViewById(R.id.layout_bottom);
        oneItem = itemView.findViewById(R.id.one_item);
        twoItem = itemView.findViewById(R.id.two_item);
        scrollView.setLeftArrow(leftIv);
        scrollView.setRightArrow(rightIv);
        rootView.setTag(this);
        // 11 dp is converted to pixels once here and reused as top and bottom grid padding on each
        // bind.
        spaceing = DeviceUtils.dip2px(11);
    }

    public void onBindViewHolder(final HomeTypeContent htc, SuperActivity context, DisplayMetrics displayMetrics, RoundedCornersTransformation transformation) {
        setTitle(htc, context);
        HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(context);
        gridView.setAdapter(adapter);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Each entry gets widthPixels / 4 and the grid width is that times the count, all in one
        // row. E.g. 1080 px and 6 entries give 270 each and a 1620 px grid that scrolls inside the
        // horizontal scroll view. When content is null the grid keeps its previous width and
        // column count.
        if (htc.getContent() != null) {
            int dishtypes = htc.getContent().size();
            int itemW = displayMetrics.widthPixels / 4;
            params.width = itemW * dishtypes;
            gridView.setLayoutParams(params);
            gridView.setNumColumns(dishtypes);
        }
        // A missing title adds spacing on top; a missing title or an empty description adds
        // spacing at the bottom.
        if (htc.getTitle() == null) {
            gridView.setPadding(gridView.getPaddingLeft(), spaceing, gridView.getPaddingRight(), gridView.getPaddingBottom());
        }
        if (htc.getTitle() == null || TextUtils.isEmpty(htc.getTitle().getDesc())) {
            gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), spaceing);
        }
        adapter.setTransformation(transformation);
        adapter.setHomeTypeContent(htc);
        // Both tail images start invisible, keeping their space, and setData reveals only those
        // with data, so at most the first two tail entries show.
        oneItem.setVisibility(View.INVISIBLE);
        twoItem.setVisibility(View.INVISIBLE);
        if(htc.getTailContent()!=null&&htc.getTailContent().size()>0){
            layoutBottom.setVisibility(View.VISIBLE);
            setData(htc.getTailContent().get(0),context,oneItem);
            if(htc.getTailContent().size()>1){
                setData(htc.getTailContent().get(1),context,twoItem);
            }
        }else {
            layoutBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the image visible, loads it center-cropped over a plain color placeholder, and binds a
     * click that dispatches the entry's action through the given activity.
     */
    private void setData(final HomeItemContent hic, final SuperActivity context, AnimationRatioImageView img) {
        img.setVisibility(View.VISIBLE);
        Glide.with((Activity)context)
                .load(hic.getImage())
                .placeholder(R.color.default_img)
                .centerCrop()
                .into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, hic.getAction());
            }
        });
    }
}
