/*
 * Starts three outdoors screens through AppRule after the @Before sign-in and checks their views
 * once running: the share screen's container after four app-bar taps, the account screen's hosted
 * fragment, and the member form's image row. Casting a looked-up view throws if the layout gives
 * that id another view type.
 */
package com.zenvolio.app.module.outdoors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screens whose layouts must hold what their code adds or casts: fragment containers, the
 * share styles' pager and card, and the member form's image row.
 */
@RunWith(RobolectricTestRunner.class)
public class OutdoorsScreenLayoutTest {

    @Rule
    public final AppRule app = new AppRule();

    @Before
    public void signIn() {
        app.signIn();
    }

    @Test
    public void shareScreenCyclesThroughItsFourStyles() {
        // The intent is built by hand so that club_desc (an array of two image names), url and
        // extra_title are present when the screen starts.
        OutDoorShareBmActivity activity = app.start(new Intent(RuntimeEnvironment.getApplication(), OutDoorShareBmActivity.class)
                .putExtra("club_desc", new String[]{"a.png", "b.png"})
                .putExtra("url", "http://share/1")
                .putExtra("extra_title", "分享"));
        // Each pass taps the app-bar right action, then idles the looper so that tap's work
        // finishes before the next tap.
        for (int i = 0; i < 4; i++) {
            activity.onAppBarRightClick();
            app.idle();
        }
        // Four taps leave four children in the container, so each style added along the way is
        // still attached.
        assertEquals(4, ((FrameLayout) activity.findViewById(com.zenvolio.core.R.id.fragmentContainer)).getChildCount());
    }

    @Test
    public void accountScreenHostsItsFragment() {
        OutDoorsAccountActivity activity = app.start(OutDoorsAccountActivity.class);
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(com.zenvolio.core.R.id.fragmentContainer));
    }

    @Test
    public void addMemberFormOpens() {
        AddActivityContactActivity activity = app.start(new Intent(RuntimeEnvironment.getApplication(), AddActivityContactActivity.class)
                .putExtra("type", 1).putExtra("add", 1).putExtra("obj", new ActivityInfo()));
        assertNotNull((LinearLayout) activity.findViewById(R.id.imageLl));
    }
}
