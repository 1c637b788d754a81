/*
 * Builds in code a horizontal, scrollable row of tiles, one per BusinessItem, each a 60 dp square
 * image loaded by Glide over a single-line title. setRecommedList stores the list and redraws the
 * row, and onCreateView draws it as well, so the list may be set before or after the view exists.
 * A tap passes the item to openItem, which picks the screen or dialog by the item's type. An empty
 * or null list hides the whole row.
 */
package com.zenvolio.app.module.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.trip.dialog.ClubDetailDialog;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.bean.BusinessItem;

import java.util.List;

/**
 * What a live recommends (events, clubs, homestays), in a row; a tap opens the item.
 */
public class RecommendFragment extends SuperFragment {

    private LinearLayout itemsLayout;
    private LiveInfo liveInfo;
    private List<BusinessItem> recommendList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scrollView = new HorizontalScrollView(getActivity());
        itemsLayout = new LinearLayout(getActivity());
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(itemsLayout);
        // rootView must be set before showItems runs, because showItems toggles its visibility.
        rootView = scrollView;
        showItems();
        return rootView;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    /**
     * May run before onCreateView; showItems then returns early, and the view draws the list once
     * it is created.
     */
    public void setRecommedList(List<BusinessItem> recommendList) {
        this.recommendList = recommendList;
        showItems();
    }

    private void showItems() {
        if (itemsLayout == null) {
            return;
        }
        // Clearing first lets repeated calls rebuild the row instead of appending duplicate tiles.
        itemsLayout.removeAllViews();
        if (recommendList == null || recommendList.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        // Tile edge in pixels; at a density of 2 it is 120 px, which gives 15 px of padding (size
        // / 8) on every side.
        int size = DeviceUtils.dip2px(60);
        for (final BusinessItem item : recommendList) {
            LinearLayout itemView = new LinearLayout(getActivity());
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setPadding(size / 8, size / 8, size / 8, size / 8);
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(item.getImage()).centerCrop().into(image);
            itemView.addView(image, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(getActivity());
            title.setText(item.getTitle());
            // Capping the width at the image size keeps a long title from widening the tile.
            title.setMaxWidth(size);
            title.setSingleLine(true);
            itemView.addView(title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(item);
                }
            });
            itemsLayout.addView(itemView);
        }
    }

    /**
     * Type 1 is an event, 2 a club and 3 a homestay; the key is the item's id.
     */
    private void openItem(BusinessItem item) {
        // Keys are parsed as long for types 1 and 3, so a non-numeric key throws
        // NumberFormatException; any type other than 1 to 3 is ignored.
        if (item.getType() == 1) {
            Intent it = new Intent(getActivity(), EventInfoActivity.class);
            it.putExtra("id", Long.parseLong(item.getKey()));
            it.putExtra("extra_title", item.getTitle());
            startActivity(it);
        } else if (item.getType() == 2) {
            new ClubDetailDialog(activity, item.getTitle(), item.getDesc(), item.getImage(), item.getKey()).show();
        } else if (item.getType() == 3) {
            BNBDetailActivity.startActivity(Long.parseLong(item.getKey()), getActivity());
        }
    }
}
