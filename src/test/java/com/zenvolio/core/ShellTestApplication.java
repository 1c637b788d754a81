package com.zenvolio.core;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseApplication for the shell's tests. Its onCreate only hands the static helpers their
 * context: BaseApplication.onCreate itself loads the recorder's native libraries and starts the
 * network and skin setup, which these tests do not need. logout records how it was called.
 */
public class ShellTestApplication extends BaseApplication {

    public final List<Boolean> logouts = new ArrayList<>();

    @Override
    public void onCreate() {
        context = getApplicationContext();
    }

    @Override
    public void logout(Context context, boolean bUserLoginOut) {
        logouts.add(bUserLoginOut);
    }

    @Override
    public Intent getRescueTaskIntent(Context context, long com_interest_id) {
        return null;
    }

    @Override
    public void startRunActivity(Context context) {
    }
}
