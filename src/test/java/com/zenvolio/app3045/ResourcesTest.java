/*
 * Checks, under Robolectric, that the app runs under its own package name and that its
 * R.string.app_name is the same resource as core's R.string.app_name, with the same id and the
 * same text.
 */
package com.zenvolio.app3045;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void theBuiltResourceApkIsWhatTheAppReads() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.zenvolio.app3045", context.getPackageName());
        assertEquals(context.getString(R.string.app_name), context.getString(com.zenvolio.core.R.string.app_name));
        assertEquals(R.string.app_name, com.zenvolio.core.R.string.app_name);
    }
}
