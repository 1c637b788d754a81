// Stands in for com.v7lin.android.env.EnvResManager (v7lin's skin library): holds the skin setup
// and the checker that decides whether a skin applies.
package com.v7lin.android.env;

import com.v7lin.android.env.impl.SharedPrefSetup;

public class EnvResManager {

    private static final EnvResManager GLOBAL = new EnvResManager();

    private SharedPrefSetup envSetup;
    private SkinChecker skinChecker;

    public static EnvResManager getGlobal() {
        return GLOBAL;
    }

    public void setEnvSetup(SharedPrefSetup envSetup) {
        this.envSetup = envSetup;
    }

    public void setSkinChecker(SkinChecker skinChecker) {
        this.skinChecker = skinChecker;
    }
}
