// Stands in for com.v7lin.android.env.app.EnvSkinActivity (v7lin's skin library): the base
// activity of skinned screens, here a plain support FragmentActivity (no skin resources applied).
package com.v7lin.android.env.app;

import android.support.v4.app.FragmentActivity;

public class EnvSkinActivity extends FragmentActivity {
}
