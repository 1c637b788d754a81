// Stands in for com.v7lin.android.env.SkinChecker (v7lin's skin library): decides whether a skin
// path may be applied.
package com.v7lin.android.env;

import android.content.Context;

public interface SkinChecker {

    boolean isSkinValid(Context themeContext, String skinPath);
}
