// Stand-in for the Weibo SDK's com.sina.weibo.sdk.utils.Utility: the id generator share objects are tagged with.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
