/*
 * Writes values of each supported type through the overloaded put and reads them back with the
 * matching typed getter. The second test checks the two ways of clearing a key, null and remove.
 */
package com.zenvolio.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilsTest {

    @Test
    public void valuesComeBackUnderTheTypeTheyWerePutWith() {
        SharedPreferencesUtils.put("login_token", "t-1");
        SharedPreferencesUtils.put("current_role_id", 12L);
        SharedPreferencesUtils.put("textsize", 2);
        // The cast selects the float overload of put, since 22.5 alone is a double.
        SharedPreferencesUtils.put("lat7", (float) 22.5);
        SharedPreferencesUtils.put("first_login", false);

        assertEquals("t-1", SharedPreferencesUtils.getString("login_token", null));
        assertEquals(12L, SharedPreferencesUtils.getLong("current_role_id", 0));
        assertEquals(2, SharedPreferencesUtils.getInt("textsize", 1));
        // A delta of 0 works because 22.5 is exact in binary floating point.
        assertEquals(22.5f, SharedPreferencesUtils.getFloat("lat7", 0), 0f);
        assertFalse(SharedPreferencesUtils.getBoolean("first_login", true));
        // Keys never put give the caller's default.
        assertTrue(SharedPreferencesUtils.getBoolean("TipsTrip", true));
    }

    @Test
    public void nullAndRemoveClearTheKey() {
        SharedPreferencesUtils.put("account_bind_phone", "13800000000");
        // Putting null for an existing key clears it, so getString falls back to the caller's
        // default, here null.
        SharedPreferencesUtils.put("account_bind_phone", null);
        assertNull(SharedPreferencesUtils.getString("account_bind_phone", null));

        SharedPreferencesUtils.put("invite_interest_id9", 5);
        SharedPreferencesUtils.remove("invite_interest_id9");
        // After remove, getInt gives the caller's default 0 instead of the 5 put earlier.
        assertEquals(0, SharedPreferencesUtils.getInt("invite_interest_id9", 0));
    }
}
