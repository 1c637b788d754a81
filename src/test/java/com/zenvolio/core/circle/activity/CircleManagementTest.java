/*
 * Checks what the circle settings screen shows to a manager (club role 2) and to a plain member
 * (club role 3), and the rank rule that CircleAllMembersActivity.canForbid applies to muting. Each
 * settings check signs in through AppRule and starts CircleSettingActivity with the ids of circle
 * 9 and the role in the intent. The assertions then read only the visibility of the views for each
 * management entry and for the quit button.
 */
package com.zenvolio.core.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenvolio.core.R;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.chat.activity.ChatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Who may manage a circle, by club role: 1 the creator (CirclesJobsTest), 2 a manager, 3 a member.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleManagementTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void managerMutesAndLimitsButAppointsNoManagers() {
        // A manager sees the management block and the mute entry but not the entry for appointing
        // managers, and unlike the creator may still quit.
        CircleSettingActivity settings = open(2);
        assertEquals(View.VISIBLE, visibility(settings, R.id.ll_manager));
        assertEquals(View.VISIBLE, visibility(settings, R.id.ll_set_forbid));
        assertEquals(View.GONE, visibility(settings, R.id.ll_set_manager));
        assertEquals(View.VISIBLE, visibility(settings, R.id.quit_club_btn));
    }

    @Test
    public void memberManagesNothing() {
        CircleSettingActivity settings = open(3);
        assertEquals(View.GONE, visibility(settings, R.id.ll_manager));
        assertEquals(View.VISIBLE, visibility(settings, R.id.quit_club_btn));
    }

    @Test
    public void onlyLowerRanksCanBeMuted() {
        // Across these cases canForbid passes only when the first role number is strictly smaller
        // than the second: 1 over 2 and 3, and 2 over 3. Equal ranks (2,2 and 3,3) and a higher
        // rank (2,1) are refused.
        assertTrue(CircleAllMembersActivity.canForbid(1, 2));
        assertTrue(CircleAllMembersActivity.canForbid(1, 3));
        assertTrue(CircleAllMembersActivity.canForbid(2, 3));
        assertFalse(CircleAllMembersActivity.canForbid(2, 2));
        assertFalse(CircleAllMembersActivity.canForbid(2, 1));
        assertFalse(CircleAllMembersActivity.canForbid(3, 3));
    }

    /**
     * Signs in before the activity is started, so the screen is created with a session. The
     * channel id is derived from the same circle id 9 through ChatActivity.getClubChatChannelId,
     * which keeps the two extras consistent.
     */
    private CircleSettingActivity open(int clubRole) {
        app.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleSettingActivity.class);
        intent.putExtra("apiCid", 9L);
        intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(9L));
        intent.putExtra("club_role", clubRole);
        return app.start(intent);
    }

    /**
     * A layout without the id makes findViewById return null, so this throws NullPointerException
     * instead of failing an assertion.
     */
    private static int visibility(CircleSettingActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }
}
