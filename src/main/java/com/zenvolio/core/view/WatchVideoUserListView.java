/*
 * Shows a row of round user avatars for a video. On the first setUser call it creates as many
 * square ImageView slots as fit the measured width. On every call it loads one avatar per slot
 * through Glide and hides slots that have no user. init reads the image size and margin that set
 * both the slot count and the slot params.
 */
package com.zenvolio.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class WatchVideoUserListView extends LinearLayout {

    private int imageWidth;
    private int marginWidth;

    public WatchVideoUserListView(Context context) {
        super(context);
        init();
    }

    public WatchVideoUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WatchVideoUserListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WatchVideoUserListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        imageWidth = getResources().getDimensionPixelOffset(R.dimen.watch_video_image);
        marginWidth = getResources().getDimensionPixelOffset(R.dimen.watch_video_image_margin);
    }

    public void setUser(List<UserRole> userRoles) {
        // Slots are created only when the row is empty, so their count is fixed by the width
        // measured at that first call; a width of zero creates none.
        if (getChildCount() <= 0) {
            int visibleViewCount = getVisibleChildCount(getMeasuredWidth());
            LayoutParams params = getChildLayoutParams();
            for (int i = 0; i < visibleViewCount; i++) {
                ImageView imageView = new ImageView(getContext());
                addView(imageView, params);
            }
        }
        // Users beyond the slot count are not shown, and a null list hides every slot.
        int size = userRoles == null ? 0 : userRoles.size();
        for (int i = 0; i < getChildCount(); i++) {
            ImageView child = (ImageView) getChildAt(i);
            if (i < size) {
                UserRole role = userRoles.get(i);
                child.setVisibility(VISIBLE);
                // Requests the image at imageWidth square, shows a placeholder while it loads,
                // center-crops it, then applies the circle crop.
                Glide.with(getContext()).load(BaseUtils.transformImageUrl(role.getImgPath(), imageWidth, imageWidth))
                        .placeholder(R.drawable.placeholder_avatar96)
                        .centerCrop()
                        .bitmapTransform(new CircleCropTransformation(getContext()))
                        .into(child);
            } else {
                child.setVisibility(GONE);
            }
        }
    }

    private int getVisibleChildCount(int width) {
        // Each slot takes the image width plus a margin on both sides. A 1000 px row with 80 px
        // images and 10 px margins fits 1000 / 100 = 10 slots, and integer division drops any
        // remainder.
        return width / (imageWidth + marginWidth * 2);
    }

    private LinearLayout.LayoutParams getChildLayoutParams() {
        LayoutParams params = new LayoutParams(imageWidth, imageWidth);
        params.leftMargin = marginWidth;
        params.rightMargin = marginWidth;
        return params;
    }
}
