package zhy.com.highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.CircleLightShape;
import zhy.com.highlight.shape.RectLightShape;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HighLightTest {

    @Test
    public void guideStepsThroughItsHighlightsThenGoesAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();

        HighLight highLight = new HighLight(activity)
                .autoRemove(false)
                .intercept(true)
                .enableNext()
                .addHighLight(android.R.id.content, android.R.layout.simple_list_item_1,
                        new OnBottomPosCallback(10), new CircleLightShape())
                .addHighLight(android.R.id.content, android.R.layout.simple_list_item_1,
                        new OnLeftPosCallback(-10), new RectLightShape());
        highLight.show();
        assertTrue(highLight.isShowing());
        assertEquals(children + 1, decor.getChildCount());
        ViewGroup overlay = (ViewGroup) decor.getChildAt(children);
        assertEquals(View.VISIBLE, overlay.getChildAt(0).getVisibility());
        assertEquals(View.GONE, overlay.getChildAt(1).getVisibility());

        highLight.next();
        assertEquals(View.GONE, overlay.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, overlay.getChildAt(1).getVisibility());

        highLight.next();
        assertFalse(highLight.isShowing());
        assertEquals(children, decor.getChildCount());
    }
}
