/*
 * Rows are built once, on the first showMenuContent call, from the item list as it is then, and
 * are reused after that; updateUserRole refreshes their names and selected mark from
 * BaseApplication's current role. showMenuContent disables the listener's home button, and only
 * hiddeView enables it again.
 */
package com.zenvolio.app.third.slide;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu rows, one per item: built into the listener's container on first show, then faded in
 * (the rows from start to end) and out. A tap on a row asks the listener which screen switches,
 * and that screen changes to the row's role; the menu then hides.
 */
public class ViewAnim<T extends Resourceble> {

    /**
     * Fade length per row; neighbouring rows start half of this apart.
     */
    private static final long ANIMATION_MS = 150;

    public interface ViewAnimatorListener {
        /**
         * The returned screen receives changeRole in switchItem, so it must be non-null.
         */
        Shotable onSwitch(Resourceble slideMenuItem, Shotable screenShotable, int position);

        void disableHomeButton();

        void enableHomeButton();

        void addViewToContainer(View view);
    }

    private final IndexActivity activity;
    private final List<T> items;
    private final Shotable shotable;
    private final DrawerLayout drawerLayout;
    private final ViewAnimatorListener listener;
    private final List<TextView> rows = new ArrayList<>();

    public ViewAnim(IndexActivity activity, List<T> items, Shotable shotable, DrawerLayout drawerLayout,
                    ViewAnimatorListener listener) {
        this.activity = activity;
        this.items = items;
        this.shotable = shotable;
        this.drawerLayout = drawerLayout;
        this.listener = listener;
    }

    public void showMenuContent(int start, int end) {
        listener.disableHomeButton();
        // An empty rows list is the build trigger, so items added later get no row.
        if (rows.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                // A final copy, so each click listener keeps its own index.
                final int position = i;
                TextView row = new TextView(activity);
                row.setGravity(Gravity.CENTER_VERTICAL);
                // A twentieth of the screen width on every side: a screen 1080 px wide gives 54
                // px.
                int padding = activity.getResources().getDisplayMetrics().widthPixels / 20;
                row.setPadding(padding, padding, padding, padding);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchItem(position);
                    }
                });
                rows.add(row);
                listener.addViewToContainer(row);
            }
            updateUserRole();
        }
        for (int i = 0; i < rows.size(); i++) {
            TextView row = rows.get(i);
            row.setVisibility(View.VISIBLE);
            // All rows become visible, but only indexes from start to end inclusive fade in; the
            // rest appear at once.
            if (i >= start && i <= end) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(ANIMATION_MS);
                // With start 0, rows 0, 1 and 2 get offsets of 0, 75 and 150 ms (long integer
                // division).
                fadeIn.setStartOffset(ANIMATION_MS * (i - start) / 2);
                row.startAnimation(fadeIn);
            }
        }
    }

    /**
     * Shows each row's name, and marks the row of the role in use.
     */
    public void updateUserRole() {
        // Bounded by both lists, so a size mismatch skips the extra entries.
        for (int i = 0; i < rows.size() && i < items.size(); i++) {
            UserRole role = items.get(i).getRole();
            UserRole current = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid());
            rows.get(i).setText(items.get(i).getName());
            // Selected only when both roles are non-null and their ids match.
            rows.get(i).setSelected(role != null && current != null && role.getId() == current.getId());
        }
    }

    /**
     * INVISIBLE rather than GONE, so the rows keep their space in the container.
     */
    public void hiddeView() {
        for (TextView row : rows) {
            row.setVisibility(View.INVISIBLE);
        }
        listener.enableHomeButton();
    }

    private void switchItem(int position) {
        T item = items.get(position);
        // The target is resolved before hiding, and changeRole runs last, after the drawer closes;
        // a null drawer is skipped.
        Shotable target = listener.onSwitch(item, shotable, position);
        hiddeView();
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        target.changeRole(item.getRole(), true);
    }
}
