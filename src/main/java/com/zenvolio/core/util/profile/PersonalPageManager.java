/*
 * Builds intents for the personal-page activity class registered through setPersonalPageActivity.
 * Each intent carries three extras: role_id, is_system_role and from. The shorter overloads pass
 * false for the system-role flag and 0 for from.
 */
package com.zenvolio.core.util.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 朋友页跳转管理类
 */

public class PersonalPageManager {
    private static Class<? extends Activity> clazz;

    public static void setPersonalPageActivity(Class<? extends Activity> clazz){
        PersonalPageManager.clazz=clazz;
    }

    public static Intent newIntent(Context context,long roleId){
        return newIntent(context,roleId,false,0);
    }

    public static Intent newIntent(Context context,long roleId,boolean isSystemRole){
        return newIntent(context,roleId,isSystemRole,0);
    }

    public static Intent newIntent(Context context,long roleId,boolean isSystemRole,int from){
        // The target class comes from setPersonalPageActivity, so that must have been called
        // before any overload here.
        Intent intent=new Intent(context,clazz);
        intent.putExtra("role_id",roleId);
        intent.putExtra("is_system_role",isSystemRole);
        intent.putExtra("from",from);
        return intent;
    }
}
