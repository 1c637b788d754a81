package com.zenvolio.app.module.outdoors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app3045.R;
import com.zenvolio.core.ShellTestApplication;
import com.zenvolio.core.chat.SignedInUserRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Screens whose layouts must hold what their code adds or casts: fragment containers, the
 * share styles' pager and card, and the member form's image row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApplication.class)
public class OutdoorsScreenLayoutTest {

    @Rule
    public SignedInUserRule user = new SignedInUserRule(5, 77);

    @Test
    public void shareScreenCyclesThroughItsFourStyles() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutDoorShareBmActivity.class)
                .putExtra("club_desc", new String[]{"a.png", "b.png"})
                .putExtra("url", "http://share/1")
                .putExtra("extra_title", "分享");
        OutDoorShareBmActivity activity = Robolectric.buildActivity(OutDoorShareBmActivity.class, intent).setup().get();
        for (int i = 0; i < 4; i++) {
            activity.onAppBarRightClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(4, ((FrameLayout) activity.findViewById(com.zenvolio.core.R.id.fragmentContainer)).getChildCount());
    }

    @Test
    public void accountScreenHostsItsFragment() {
        OutDoorsAccountActivity activity = Robolectric.buildActivity(OutDoorsAccountActivity.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(com.zenvolio.core.R.id.fragmentContainer));
    }

    @Test
    public void addMemberFormOpens() {
        ActivityInfo info = new ActivityInfo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddActivityContactActivity.class)
                .putExtra("type", 1).putExtra("add", 1).putExtra("obj", info);
        AddActivityContactActivity activity = Robolectric.buildActivity(AddActivityContactActivity.class, intent).setup().get();
        assertNotNull((LinearLayout) activity.findViewById(R.id.imageLl));
    }
}
