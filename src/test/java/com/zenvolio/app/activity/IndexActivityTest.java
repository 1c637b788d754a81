package com.zenvolio.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.zenvolio.app.fragment.ProfileFragmentV2;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.ShellTestApplication;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.index.IndexManager;
import com.zenvolio.core.view.TabBottomTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: one bottom tab per menu item of the current role's interest, each opening its
 * page; an "action" from a protocol link opens the tab of that menu type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApplication.class)
public class IndexActivityTest {

    @Before
    public void setUp() throws Exception {
        RequestManager.init(RuntimeEnvironment.getApplication());
        IndexManager.setIndexActivity(IndexActivity.class);
        UserRole role = new Gson().fromJson("{\"id\":5,\"uid\":7,\"interestId\":2,\"nickname\":\"n\","
                + "\"interest\":{\"iid\":2,\"iname\":\"x\",\"menuInfo\":[{\"type\":1},{\"type\":4},{\"type\":99}]}}",
                UserRole.class);
        List<UserRole> roles = new ArrayList<>(Collections.singletonList(role));
        Field list = BaseApplication.class.getDeclaredField("userRoleList");
        list.setAccessible(true);
        list.set(null, roles);
        BaseApplication.setCurrentIid(2);
    }

    @Test
    public void tabsFollowTheMenuAndOpenTheirPages() {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).create().start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabBottomTool tabs = activity.getTabBottomTool();

        // Menu type 99 has no page, so it gets no tab.
        assertEquals(2, tabs.getChildCount());
        assertEquals("首页", ((TabBottomTool.TabChildView) tabs.getChildAt(0)).getName());
        assertEquals("我的", ((TabBottomTool.TabChildView) tabs.getChildAt(1)).getName());
        assertTrue(visiblePage(activity) instanceof HomeFragment);

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(visiblePage(activity) instanceof ProfileFragmentV2);
    }

    @Test
    public void actionOpensTheTabOfThatType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
        intent.putExtra("action", 4);
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, intent).create().start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(visiblePage(activity) instanceof ProfileFragmentV2);
    }

    private Fragment visiblePage(IndexActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getId() == com.zenvolio.app3045.R.id.main_content && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
