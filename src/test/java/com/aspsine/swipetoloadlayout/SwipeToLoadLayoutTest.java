package com.aspsine.swipetoloadlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeToLoadLayoutTest {

    static class Header extends View implements SwipeTrigger, SwipeRefreshTrigger {
        final List<String> calls = new ArrayList<>();

        Header(Context context) {
            super(context);
        }

        @Override public void onRefresh() { calls.add("refresh"); }
        @Override public void onPrepare() { calls.add("prepare"); }
        @Override public void onMove(int y, boolean isComplete, boolean automatic) { }
        @Override public void onRelease() { calls.add("release"); }
        @Override public void onComplete() { calls.add("complete"); }
        @Override public void onReset() { calls.add("reset"); }
    }

    private SwipeToLoadLayout layout;
    private Header header;
    private int refreshes;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        layout = new SwipeToLoadLayout(context);
        header = new Header(context);
        layout.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100));
        layout.addView(new View(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    @Test
    public void setRefreshingStartsAndEndsARefresh() {
        layout.setRefreshing(true);
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing());
        assertTrue(header.calls.contains("refresh"));

        layout.setRefreshing(false);
        assertFalse(layout.isRefreshing());
        assertEquals("reset", header.calls.get(header.calls.size() - 1));
    }

    @Test
    public void onlyAPullPastTheHeaderRefreshes() {
        drag(100, 200);
        assertEquals(0, refreshes);
        drag(100, 500);
        assertEquals(1, refreshes);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
