/*
 * Answers feature switches from the current user's role and from string resources. Weibo sharing
 * needs its key resource to be non-empty, and QQ sharing needs both of its key resources to be
 * non-empty.
 */
package com.zenvolio.core.config;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.request.account.InterestMenuItem;
import com.zenvolio.core.util.GuestUtils;

import java.util.List;

public class FunctionConfig {

    /**
     * 判断用户角色是否禁止发言（菜单中有类型 2 的项时允许）
     */
    public static boolean isForbiddenFeedShare(long currentIid) {
        // A guest is always forbidden, before the role is looked up.
        if(GuestUtils.isGuest()) return true;

        List<InterestMenuItem> bottomItems =   BaseApplication.getCurrentUserRole(currentIid).getInterest().getMenuInfo();
        if(bottomItems!=null&&bottomItems.size()>0){
            for(int i=0;i<bottomItems.size();i++){
                // One type-2 item anywhere in the menu is enough to allow sharing.
                if(bottomItems.get(i).getType()== 2){
                    return false;
                }
            }
            return true;
        }else{
            // A null or empty menu allows sharing, whereas a non-empty menu without a type-2 item
            // forbids it.
            return false;
        }
    }

    /**
     * 判断是否支持微博分享
     */
    public static boolean isSupportWeiboShare() {
        String weiboKey = BaseApplication.getContext().getString(R.string.weibo_key);
        return !TextUtils.isEmpty(weiboKey);
    }

    /**
     * 判断是否支持QQ分享
     */
    public static boolean isSupportQQShare() {
        String qqKey = BaseApplication.getContext().getString(R.string.qq_key);
        String qqKeyConfig = BaseApplication.getContext().getString(R.string.qq_key_config);
        // Either key being empty disables QQ sharing.
        return !TextUtils.isEmpty(qqKey) && !TextUtils.isEmpty(qqKeyConfig);
    }
}
