/*
 * A pull-to-refresh header for swipetoloadlayout that shows a status text and an image following
 * the pull distance. onMove maps the pull fraction to one of 37 frame drawables, or, when
 * BaseApplication.getCurrentIid() returns 1000, to a scaled CloudDrawable instead. onRefresh swaps
 * in an AnimationDrawable and starts it; onReset stops it, and onPrepare, onComplete and onReset
 * clear the text.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.handmark.pulltorefresh.library.internal.CloudDrawable;

public class RefreshHeaderView extends LinearLayoutCompat implements SwipeRefreshTrigger, SwipeTrigger {
    private ImageView imageView;
    private TextView textView;
    private CloudDrawable cloudDrawable;

    /**
     * Frames in pull order; setAnimationImage clamps its index into this array's 37 entries.
     */
    private int[] imgs = new int[]{
            R.drawable.pulling_load1,
            R.drawable.pulling_load2,
            R.drawable.pulling_load3,
            R.drawable.pulling_load4,
            R.drawable.pulling_load5,
            R.drawable.pulling_load6,
            R.drawable.pulling_load7,
            R.drawable.pulling_load8,
            R.drawable.pulling_load9,
            R.drawable.pulling_load10,
            R.drawable.pulling_load11,
            R.drawable.pulling_load12,
            R.drawable.pulling_load13,
            R.drawable.pulling_load14,
            R.drawable.pulling_load15,
            R.drawable.pulling_load16,
            R.drawable.pulling_load17,
            R.drawable.pulling_load18,
            R.drawable.pulling_load19,
            R.drawable.pulling_load20,
            R.drawable.pulling_load21,
            R.drawable.pulling_load22,
            R.drawable.pulling_load23,
            R.drawable.pulling_load24,
            R.drawable.pulling_load25,
            R.drawable.pulling_load26,
            R.drawable.pulling_load27,
            R.drawable.pulling_load28,
            R.drawable.pulling_load29,
            R.drawable.pulling_load30,
            R.drawable.pulling_load31,
            R.drawable.pulling_load32,
            R.drawable.pulling_load33,
            R.drawable.pulling_load34,
            R.drawable.pulling_load35,
            R.drawable.pulling_load36,
            R.drawable.pulling_load37};

    public RefreshHeaderView(Context context) {
        this(context, null, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout becomes the only child, holding the image and text views looked up
        // below.
        removeAllViews();
        View mine = View.inflate(getContext(), R.layout.layout_refresh_header_view, null);
        addView(mine);
        cloudDrawable = new CloudDrawable(context);
        imageView = (ImageView) mine.findViewById(R.id.iv);
        textView = (TextView) mine.findViewById(R.id.tv);
    }

    @Override
    public void onRefresh() {
        textView.setText("刷新中...");
        imageView.setImageResource(R.drawable.pulling_load);
        // The cast requires pulling_load to resolve to an AnimationDrawable; the field keeps it so
        // onReset can stop it.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }
    AnimationDrawable animationDrawable;
    private void setAnimationImage(int i) {
        // Clamping covers pulls past full height and negative offsets, e.g. an index of 46 becomes
        // 36.
        if (i < 0) {
            i = 0;
        }
        if (i > imgs.length - 1) {
            i = imgs.length - 1;
        }
        if (BaseApplication.getCurrentIid() != 1000) {
            imageView.setImageResource(imgs[i]);
        } else {
            // The cloud drawable is installed only if it is not already showing, so repeated moves
            // keep one instance and only its scale changes; its height is set from the image
            // view's measured width.
            if (!(imageView.getDrawable() instanceof CloudDrawable)) {
                cloudDrawable.setViewHeight(imageView.getMeasuredWidth());
                imageView.setImageDrawable(cloudDrawable);
            }
        }
    }

    @Override
    public void onPrepare() {
        textView.setText("");
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        //0-37
        int i = (int) ((1.0f * yScrolled / getHeight()) * 37);
        if (!isComplete) {
            // While dragging, reaching the header's full height switches the prompt to the release
            // text; a finished pull shows the completion text.
            if (yScrolled >= getHeight()) {
                textView.setText("松开后刷新");
            } else {
                textView.setText("向下拉刷新");
            }
        } else {
            textView.setText("完成");
        }
        // The same pull fraction drives the cloud's scale even when frame images are showing.
        cloudDrawable.setScale(1.0f * yScrolled / getHeight());
        setAnimationImage(i);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        textView.setText("");
    }

    @Override
    public void onReset() {
        textView.setText("");
        // No animation exists yet if a refresh was never started
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }
}
