/*
 * Builds a measured and laid-out WheelView over five string items, then checks that setCurrentItem
 * clamps its index and that a simulated drag settles on the expected item.
 */
package com.zenvolio.core.view.wheels;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolio.core.view.wheels.adapters.ArrayWheelAdapter;
import com.zenvolio.core.view.wheels.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * Uses five items with a minimum text height of 40 in a wheel 300 px wide. The unspecified
     * height lets the wheel choose its own, and layout with the measured size gives getHeight a
     * value for the drag test.
     */
    private WheelView wheel() {
        Context context = RuntimeEnvironment.getApplication();
        WheelView wheel = new WheelView(context);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(context, new String[]{"1人", "2人", "3人", "4人", "5人"});
        adapter.setTextMinHeight(40);
        wheel.setViewAdapter(adapter);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        return wheel;
    }

    @Test
    public void theCurrentItemStaysWithinTheItems() {
        WheelView wheel = wheel();
        // 9 clamps to the last index, 4, and -1 clamps to 0.
        wheel.setCurrentItem(9);
        assertEquals(4, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(0, wheel.getCurrentItem());
    }

    @Test
    public void draggingUpTwoRowsAndAHalfSettlesThreeItemsOn() {
        WheelView wheel = wheel();
        // The test treats a fifth of the wheel's height as one row.
        int row = wheel.getHeight() / 5;
        touch(wheel, MotionEvent.ACTION_DOWN, 200);
        // Moves up 2.75 rows from y 200, since row*3/4 is three quarters of a row. The wheel
        // settles on the nearest item, three rows from item 0.
        touch(wheel, MotionEvent.ACTION_MOVE, 200 - row * 2 - row * 3 / 4);
        touch(wheel, MotionEvent.ACTION_UP, 200 - row * 2 - row * 3 / 4);
        assertEquals(3, wheel.getCurrentItem());
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with x fixed at 100 and meta state 0.
        // onTouchEvent is called directly, bypassing dispatch, and recycle returns the event to
        // the pool afterwards.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
