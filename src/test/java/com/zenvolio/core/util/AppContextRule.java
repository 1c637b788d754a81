package com.zenvolio.core.util;

import com.zenvolio.core.BaseApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Gives the static helpers that read BaseApplication.getContext() the test's application.
 */
public class AppContextRule extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        Field context = BaseApplication.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }
}
