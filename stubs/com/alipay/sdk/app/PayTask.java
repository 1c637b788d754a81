// Stand-in for the Alipay SDK's PayTask (billing): no payment is ever made; pay answers "cancelled"
// (resultStatus 6001) unless a test has set the next answer itself.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID = "resultStatus={6001};memo={未支付};result={}";

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next pay call (then it is unpaid again). */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    /**
     * orderInfo is ignored here, unlike the real SDK, which pays it.
     */
    public synchronized String pay(String orderInfo, boolean showPayLoading) {
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : UNPAID;
            nextResult = null;
            return result;
        }
    }
}
