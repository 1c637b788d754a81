/*
 * Builds a horizontal bottom bar of tabs from a list of TabRes descriptors, inflating one
 * TabChildView per entry and sizing it by its isNoFinger and isBig flags. One click listener
 * routes each tab by its view id: some ids launch a screen or only notify the listener, and every
 * other tab becomes the selected one. The selection is held in selectView. changeMapHeight must
 * run before selectView is replaced, because it deselects the previous tab and shrinks the bar
 * back when leaving tab26. Tab26 also swaps its small image for a big one and makes the bar taller
 * while it is selected.
 */
package com.zenvolio.core.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;

import java.util.List;

/**
 * 底部导航栏
 */

public class TabBottomTool extends LinearLayout{
    private LayoutInflater inflater;
    private Context context;
    /**
     * Currently selected tab, or null until a click or setItemSelect picks one; changeMapHeight
     * reads it as the previous selection.
     */
    private TabChildView selectView;
    private OnItemSelect listner;
    public void setListner(OnItemSelect listner) {
        this.listner = listner;
    }

    public TabBottomTool(Context context) {
        this(context, null);
    }

    public TabBottomTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces all tabs, and a null list leaves the bar empty. Each entry's list position becomes
     * its index, which setChecked later passes back to setItemSelect.
     */
    public void setTabItem(List<TabRes> items) {
        removeAllViews();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TabRes tr = items.get(i);
                addTabItem(tr, i);
            }
        }
    }

    public void addTabItem(TabRes tab) {
        // Appends the tab at the end, using the current child count as its index.
        addTabItem(tab, getChildCount());
    }

    public void addTabItem(TabRes tab, int i) {
        // Inflated without a parent, so the layout's own root params are not applied and the
        // params built below decide the size. The layout's root must be a TabChildView or this
        // cast throws.
        TabChildView view = (TabChildView) inflater.inflate(R.layout.main_item_tab, null);
        LayoutParams layoutParams;
        if (tab.isNoFinger) {
            if (tab.isBig) {
                // A weight of 1.4 against 1 for the others means one big tab beside four normal
                // ones takes 1.4 / 5.4, about 26% of the width, and it uses the taller big-bar
                // height.
                layoutParams = new LayoutParams(0, getResources().getDimensionPixelOffset(R.dimen.main_big_bottom_bar_height), 1.4f);
                view.setBackgroundResource(R.drawable.main_tab_shadow_circularity);
            } else {
                layoutParams = new LayoutParams(0, getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_view_height), 1);
                view.setBackgroundResource(R.drawable.main_tab_shadow_beeline);
                view.setPadding(0, DeviceUtils.dip2px(7.34f), 0, DeviceUtils.dip2px(5.67f));
            }
        } else {
            layoutParams = new LayoutParams(0, getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_view_height), 1);
        }
        // init must run before the view is clicked or selected, since it looks up the image and
        // title views that setSelected uses.
        view.init(this, tab,i);
        addView(view, layoutParams);
        // The view takes the descriptor's id so the click listener and changeMapHeight can tell
        // tabs apart by comparing against R.id.main_tab values.
        view.setId(tab.getId());
        view.setOnClickListener(mTabClickListener);
    }

    private OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TabChildView view = (TabChildView) v;
            // A tab flagged startLogin is gated by GuestUtils.checkLogin; when that returns true
            // the click ends here, with no selection and no callback.
            if (view.res.isStartLogin() && GuestUtils.checkLogin(context)) {
                return;
            }
            if (view.getId() == R.id.main_tab20) {
                // Requires the bar's context to be an Activity, otherwise this cast throws.
                BaseApplication app = (BaseApplication) ((Activity) context).getApplication();
                app.startRunActivity(context);
            } else if (view.getId() == R.id.main_tab29) {
                // This tab notifies the listener but is not marked selected, so selectView keeps
                // the previous tab.
                if (listner != null) {
                    listner.onItemSelectListener(view);
                }
            } else if (view.getId() == R.id.main_tab24) {
                Intent intent = new Intent(context, AliLiveRecorderActivity.class);
                context.startActivity(intent);
            } else {
                // Runs before the new tab is marked selected, because it deselects selectView; if
                // the same tab is clicked again it is deselected there and reselected just below.
                changeMapHeight(view);
                if (1000L == BaseApplication.getCurrentIid()) {
                    if (view.getId() == R.id.main_tab26) {
                        // Tab26 animates its big image, because selecting it hides the small one.
                        playAnimation(view.getBigImg());
                    } else {
                        playAnimation(view.getImg());
                    }
                }
                view.setSelected(true);
                selectView = view;
                if (listner != null) {
                    listner.onItemSelectListener(view);
                }
            }
        }
    };

    private void playAnimation(View view) {
        AnimatorSet animSet = new AnimatorSet();
        // Both axes go 1.2, 0.8, 1.15, then 1 over 300 ms, so each of the three steps takes about
        // 100 ms and the view ends at its normal size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 0.8f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 0.8f, 1.15f, 1f);
        animSet.play(scaleX).with(scaleY);
        animSet.setDuration(300);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.start();
    }

    /**
     * Sets the bar height and background for the tab about to be selected, then deselects the old
     * one. The bar must already have layout params, which it gets once it is added to a parent.
     */
    private void changeMapHeight(TabChildView view) {
        if (view.getId() == R.id.main_tab26) {
            ViewGroup.LayoutParams rootParams = getLayoutParams();
            rootParams.height = getResources().getDimensionPixelOffset(R.dimen.main_map_bottom_bar_height);
            setLayoutParams(rootParams);
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.main_map_bottom_bar_height);
            view.setLayoutParams(layoutParams);
            setBackgroundResource(R.color.transparent);
        } else {
            // The bar gets the shadow background only for a tab whose isNoFinger is false and only
            // while the current iid is 1000; in every other case it is transparent.
            if (!view.isNoFinger() && 1000L == BaseApplication.getCurrentIid()) {
                setBackgroundResource(R.drawable.main_tab_shadow_beeline);
            } else {
                setBackgroundResource(R.color.transparent);
            }
        }
        if (selectView != null) {
            selectView.setSelected(false);
            // When leaving tab26, the heights return to normal and tab26 is re-initialised.
            // Tab26's own params are changed, not the new tab's.
            if (selectView.getId() == R.id.main_tab26 && view.getId() != R.id.main_tab26) {
                ViewGroup.LayoutParams rootParams = getLayoutParams();
                rootParams.height = getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_view_height);
                setLayoutParams(rootParams);
                LayoutParams layoutParams = (LayoutParams) selectView.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_view_height);
                selectView.setLayoutParams(layoutParams);
                selectView.init(this, selectView.res, selectView.index);
            }
        }
    }

    /**
     * Selects a tab by index without firing the listener, unlike a click. Only indices below the
     * child count are handled, and larger values are ignored.
     */
    public void setItemSelect(int i) {
        if (i < getChildCount()) {
            View view = getChildAt(i);
            changeMapHeight((TabChildView) view);
            view.setSelected(true);
            selectView = (TabChildView) view;
        }
    }

    public View getSelectView() {
        return selectView;
    }

    public static interface OnItemSelect {
        public void onItemSelectListener(TabChildView view);
    }

    /**
     * One tab cell; its image, title, big image and unread badge are child views of the inflated
     * main_item_tab layout, found by id in init.
     */
    public static class TabChildView extends LinearLayout {
        private ImageView img;
        private ImageView bigImg;
        private TextView title;
        private TextView unreadTv;
        private TabRes res;
        private int index;
        private TabBottomTool rootView;

        public TabChildView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Can be called again on the same view, as changeMapHeight does for tab26, to reapply the
         * image, scale type and gravity from res.
         */
        public void init(TabBottomTool rootView, TabRes res, int i) {
            this.res = res;
            this.img = (ImageView) findViewById(R.id.tab_img);
            this.title = (TextView) findViewById(R.id.tab_title);
            this.bigImg = (ImageView) findViewById(R.id.tab_big_img);
            title.setText(res.text);
            if (res.isNoFinger) {
                if (res.isBig) {
                    // Resizes the image params in place to 53.34 dp square; the cast requires the
                    // image's parent in the layout to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
                    layoutParams.width = DeviceUtils.dip2px(53.34f);
                    layoutParams.height = DeviceUtils.dip2px(53.34f);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    img.setImageResource(res.img);
                    title.setVisibility(View.GONE);
                } else {
                    setGravity(Gravity.BOTTOM);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    img.setImageResource(res.img);
                }
            } else {
                setGravity(Gravity.BOTTOM);
                img.setImageResource(res.img);
                img.setScaleType(ImageView.ScaleType.FIT_END);
            }
            // The big image is loaded only for tab26 and only when a nonzero resource was set;
            // zero means none.
            if (res.getId() == R.id.main_tab26 && res.getBigImg() > 0) {
                bigImg.setImageResource(res.getBigImg());
                bigImg.setScaleType(ImageView.ScaleType.FIT_END);
            }
            setTag(res.getType());
            this.unreadTv = (TextView) findViewById(R.id.unread_tv);
            this.rootView = rootView;
            this.index = i;
        }

        public ImageView getImg() {
            return img;
        }

        public ImageView getBigImg() {
            return bigImg;
        }

        public TextView getUnreadTv() {
            return unreadTv;
        }

        public String getName() {
            return res != null ? res.getText() : "";
        }

        public boolean isNoFinger() {
            // With no descriptor yet, a tab counts as no-finger, which matches TabRes's default.
            return res != null ? res.isNoFinger() : true;
        }

        /**
         * Changes only the image and title selection state. For tab26 it also shows the big image
         * and hides the small one while selected, and reverses that when deselected.
         */
        @Override
        public void setSelected(boolean selected) {
            img.setSelected(selected);
            title.setSelected(selected);
            if (selected && getId() == R.id.main_tab26) {
                bigImg.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
            } else if (!selected && getId() == R.id.main_tab26) {
                bigImg.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The argument is not read. The call routes through the parent's setItemSelect using the
         * index given to init, so init must have run first.
         */
        public void setChecked(boolean checked) {
            if (!isSelected()) {
                rootView.setItemSelect(index);
            }
        }
    }

    /**
     * Plain descriptor for one tab. The enclosing classes read its private fields such as img,
     * text and isNoFinger directly, and img has a setter but no getter.
     */
    public static class TabRes {
        private int img;
        private int bigImg;
        private String text;
        private int type;
        private int id;
        private boolean isBig;
        /**
         * Defaults to true, so a tab uses the shadowed sizing in addTabItem unless
         * setNoFinger(false) is called.
         */
        private boolean isNoFinger = true;
        private boolean startLogin;

        public int getBigImg() {
            return bigImg;
        }

        public void setBigImg(int bigImg) {
            this.bigImg = bigImg;
        }

        public boolean isStartLogin() {
            return startLogin;
        }

        public void setStartLogin(boolean startLogin) {
            this.startLogin = startLogin;
        }

        public boolean isBig() {
            return isBig;
        }

        public void setIsBig(boolean isBig) {
            this.isBig = isBig;
        }

        public boolean isNoFinger() {
            return isNoFinger;
        }

        public void setNoFinger(boolean isNoFinger) {
            this.isNoFinger = isNoFinger;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg(int img) {
            this.img = img;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
