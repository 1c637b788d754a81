/*
 * Routes actions and cards to the IProtocolHandler class registered through setProtocolClass. Each
 * call makes a fresh handler by reflection. When the handler returns false, a toast asks the user
 * to update to the latest version.
 */
package com.zenvolio.core.util.protocol;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.BaseUtils;

public class ProtocolHandleManager {
    private static Class<? extends IProtocolHandler> clazz;

    public static void setProtocolClass(Class<? extends IProtocolHandler> clazz) {
        ProtocolHandleManager.clazz = clazz;
    }

    public static void handleEvent(SuperActivity context, OperateAction operateAction) {
        // A null action or an aid of 0 is dropped silently: no handler is built and no toast is
        // shown.
        if (operateAction == null || operateAction.getAid() == 0) {
            return;
        }
        try {
            // newInstance needs a public no-argument constructor and a class already set through
            // setProtocolClass. Instantiation or access errors are only printed, with no toast.
            boolean handleStatus = clazz.newInstance().handleEvent(context, operateAction);
            if (!handleStatus) {
                BaseUtils.showToast(context, "当前版本过低，请更新到最新版本");
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void goToDetail(SuperActivity context, CommonCard card) {
        try {
            // This uses the same reflective path as handleEvent, but the card goes to the handler
            // without any null check.
            boolean handleStatus = clazz.newInstance().goToDetail(context, card);
            if (!handleStatus) {
                BaseUtils.showToast(context, "当前版本过低，请更新到最新版本");
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
