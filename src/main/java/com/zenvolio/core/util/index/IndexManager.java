/*
 * Holds the home activity class set through setIndexActivity, so newIntent can build an intent for
 * it without naming the concrete class.
 */
package com.zenvolio.core.util.index;

import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.activity.BaseIndexActivity;

/**
 * 首页跳转类
 */

public class IndexManager {
    private static Class<? extends BaseIndexActivity> clazz;

    public static Class<? extends BaseIndexActivity> getClazz() {
        return clazz;
    }

    public static void setIndexActivity(Class<? extends BaseIndexActivity> clazz){
        IndexManager.clazz=clazz;
    }

    /**
     * The intent targets whatever class is stored, so setIndexActivity must run first.
     */
    public static Intent newIntent(Context context){
        return new Intent(context,clazz);
    }
}
