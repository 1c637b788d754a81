/*
 * Keeps only resultStatus from the string, parsed once in the constructor.
 */
package com.zenvolio.app.util.common;

import android.text.TextUtils;

/**
 * Result string of an Alipay payment, "resultStatus={...};memo={...};result={...}".
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        // A null or empty input returns early, leaving resultStatus null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Each segment is tested whole: "resultStatus={abc};memo={}" yields abc, and if several
        // segments match, the last one wins.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={") && resultParam.endsWith("}")) {
                resultStatus = resultParam.substring("resultStatus={".length(), resultParam.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
