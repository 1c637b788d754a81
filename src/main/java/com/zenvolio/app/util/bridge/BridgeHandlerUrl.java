/*
 * Maps URLs to app screens: handlerUrl starts a screen and returns true when a URL has the aid
 * prefix followed by 19, 24 or 26, and returns false for everything else. Each branch reads query
 * parameters through Uri, turns numeric ones into longs or ints with fallback defaults, and puts
 * them on an Intent. Matching uses startsWith, so anything after those digits still matches, and
 * the order of the checks decides which branch wins.
 */
package com.zenvolio.app.util.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvolio.app.module.outdoors.activity.ActivityActivitiyerListActivity;
import com.zenvolio.app.module.outdoors.activity.ModulePageActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.core.jsbridge.IHandlerUrl;
import com.zenvolio.core.network.websocket.utils.StringUtils;
import com.zenvolio.core.video.activity.LiveListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeHandlerUrl implements IHandlerUrl {

    @Override
    public boolean handlerUrl(Context context, String url) {
        // A URL outside the aid prefix, or with an aid other than 19, 24 or 26, falls through to
        // return false and starts nothing.
        if (url.startsWith("http://_finger.press/aid/")) { // 按 aid 路由
            if (url.startsWith("http://_finger.press/aid/19")) { // 报名者名单
                Uri uri = Uri.parse(url);

                String actIdStr = uri.getQueryParameter("actId");
                String periodStr = uri.getQueryParameter("period");
                String activityTypeStr = uri.getQueryParameter("activityType");
                String interstId = uri.getQueryParameter("iid");

                // A missing or non-numeric actId leaves -1; Long.parseLong throws
                // NumberFormatException on null as well, so an absent parameter also takes the
                // default.
                long actId = -1;
                try {
                    actId = Long.parseLong(actIdStr);
                } catch (NumberFormatException e) {
                }

                // period, activityType and iid fall back to 0 on the same failures, unlike actId's
                // -1.
                long period = 0;
                try {
                    period = Long.parseLong(periodStr);
                } catch (NumberFormatException e) {
                }

                long activityType = 0;
                try {
                    activityType = Long.parseLong(activityTypeStr);
                } catch (NumberFormatException e) {
                }

                long iid = 0;
                try {
                    iid = Long.parseLong(interstId);
                } catch (NumberFormatException e) {
                }
                // All four values go out as longs, so the receiving screen must read them with
                // getLongExtra.
                Intent intent = new Intent(context, ActivityActivitiyerListActivity.class);
                intent.putExtra("activity_id", actId);
                intent.putExtra("period", period);
                intent.putExtra("activity_type", activityType);
                intent.putExtra("activity_iid", iid);
                context.startActivity(intent);
                return true;
            }else if(url.startsWith("http://_finger.press/aid/24")){
                Uri uri = Uri.parse(url);

                String iidKey = uri.getQueryParameter("iid");
                String moduleIdKey = uri.getQueryParameter("moduleId");
                String moduleTypeKey = uri.getQueryParameter("moduleType");
                String moduleName = uri.getQueryParameter("moduleName");
                // In this branch, empty or missing values skip parsing, and any parse failure
                // keeps 0; an int value outside int range also stays 0.
                long iid = 0L;
                if (!StringUtils.isEmpty(iidKey)) {
                    try {
                        iid = Long.valueOf(iidKey);
                    } catch (Exception e) {
                    }
                }
                int moduleId = 0;
                if (!StringUtils.isEmpty(moduleIdKey)) {
                    try {
                        moduleId = Integer.valueOf(moduleIdKey);
                    } catch (Exception e) {
                    }
                }
                int moduleType = 0;
                if (!StringUtils.isEmpty(moduleTypeKey)) {
                    try {
                        moduleType = Integer.valueOf(moduleTypeKey);
                    } catch (Exception e) {
                    }
                }

                // Module type 3 opens the live list and ignores every other parameter.
                if(moduleType == 3){
                    //直播间
                    Intent intent = new Intent(context, LiveListActivity.class);
                    context.startActivity(intent);
                }else{
                    // getQueryParameter has already decoded once, so this second pass handles
                    // names that were encoded twice. For example, "%2541" arrives here as "%41"
                    // and becomes "A", and any "+" turns into a space.
                    if (moduleName != null) {
                        try {
                            moduleName = URLDecoder.decode(moduleName, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            // Not a valid encoded sequence; keep the name as Uri decoded it.
                        }
                    }
                    // iid goes out as a long, module id and type as ints, and the name as a String
                    // that may be null.
                    Intent it = new Intent(context, ModulePageActivity.class);
                    it.putExtra("iid", iid);
                    it.putExtra("module_id", moduleId);
                    it.putExtra("module_type", moduleType);
                    it.putExtra("module_name", moduleName);
                    context.startActivity(it);
                }

                return true;
            } else if (url.startsWith("http://_finger.press/aid/26")) {
                Uri uri = Uri.parse(url);
                // goodsId is passed on as a String, possibly null, without any parsing.
                String goodsId = uri.getQueryParameter("goodsId");
                Intent it = GoodsDetailActivity.newIntent(context, goodsId);
                context.startActivity(it);
                return true;
            }
        }
        return false;
    }
}
