// Stands in for com.v7lin.android.env.impl.SharedPrefSetup (v7lin's skin library): keeps the
// skin path in shared preferences.
package com.v7lin.android.env.impl;

import android.content.Context;

public class SharedPrefSetup {

    private static final SharedPrefSetup GLOBAL = new SharedPrefSetup();

    public static SharedPrefSetup getGlobal() {
        return GLOBAL;
    }

    public void setSkinPath(Context context, String skinPath) {
        context.getSharedPreferences("env_skin", Context.MODE_PRIVATE).edit()
                .putString("skin_path", skinPath).apply();
    }
}
