/*
 * Keeps, in a static field, the activity class registered as the order-confirmation screen;
 * getClazz returns null until setOrderConfirmActivity is called.
 */
package com.zenvolio.core.order;

import android.app.Activity;

/**
 * 相关标志Manager
 */

public class OrderManager {
    private static Class<? extends Activity> clazz;

    public static Class<? extends Activity> getClazz(){
        return clazz;
    }

    /**
     * 设置确认订单页面
     * @param clazz 确认订单页
     */
    public static void setOrderConfirmActivity(Class<? extends Activity> clazz){
        OrderManager.clazz = clazz;
    }
}
