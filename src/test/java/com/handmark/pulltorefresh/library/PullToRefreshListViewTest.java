/*
 * Exercises PullToRefreshListView under Robolectric: pulls that do or do not pass the refresh
 * threshold, the DISABLED mode against a programmatic startLoad, and the last-item listener when
 * scrolling comes to rest. The listeners registered in setUp only count calls, and each test
 * asserts on those counters. showItems gives the list real children by measuring and laying it
 * out, and drag replays a full touch gesture through dispatchTouchEvent.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView listView;
    private int refreshes;
    private int lastItemCalls;

    @Before
    public void setUp() {
        listView = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes++;
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                lastItemCalls++;
            }
        });
    }

    /**
     * Without the exact 480x800 measure and layout, the list would have no laid-out rows, and
     * neither pulling nor last-item checks would have anything to act on.
     */
    private void showItems(int count) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add("item " + i);
        }
        listView.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, items));
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
    }

    /**
     * One down event, ten evenly spaced moves and one up event. For example, drag(100, 700) moves
     * through y = 160, 220, … 700, with event times 10 ms apart.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingDownFarEnoughCallsTheRefreshListenerUntilComplete() {
        showItems(3);

        // A 40 px pull is expected to stay below the refresh threshold, so no refresh starts.
        drag(100, 140);
        assertEquals(0, refreshes);
        assertFalse(listView.isRefreshing());

        // A 600 px pull passes the threshold: the listener runs once and the view stays refreshing
        // until onRefreshComplete.
        drag(100, 700);
        assertEquals(1, refreshes);
        assertTrue(listView.isRefreshing());

        listView.onRefreshComplete();
        assertFalse(listView.isRefreshing());
    }

    @Test
    public void disabledModeAndStartLoad() {
        showItems(3);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(100, 700);
        assertEquals(0, refreshes);

        // DISABLED blocked the touch pull above, yet startLoad still starts a refresh and calls
        // the listener.
        listView.startLoad(true);
        assertEquals(1, refreshes);
        assertTrue(listView.isRefreshing());
    }

    @Test
    public void scrollComingToRestAtTheEndCallsTheLastItemListener() {
        showItems(100);
        ListView list = listView.getRefreshableView();
        // At rest at the top of 100 rows, the last row is not visible, so no call is expected.
        listView.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, lastItemCalls);

        // Selecting row 99 needs another measure and layout before the last row is actually shown;
        // only then does the idle event count.
        list.setSelection(99);
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        listView.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, lastItemCalls);
    }
}
