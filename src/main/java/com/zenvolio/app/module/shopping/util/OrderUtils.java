/*
 * Both methods only trigger a refresh of the me page through a local broadcast and log which event
 * happened; neither stores or changes a count.
 */
package com.zenvolio.app.module.shopping.util;

import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;

public class OrderUtils {

    public static void orderWaitPayCountDelete() {
        LocalBroadcastUtils.notifyMePageDataChanged();
        LogUtils.d("OrderUtils","orderWaitPayCountDelete");
    }

    public static void orderWaitPayCountAdd() {
        LocalBroadcastUtils.notifyMePageDataChanged();
        LogUtils.d("OrderUtils","orderWaitPayCountAdd");
    }

}
