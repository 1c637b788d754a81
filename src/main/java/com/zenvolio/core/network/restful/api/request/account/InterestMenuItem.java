/*
 * Holds a single read-only int type, which defaults to 0.
 */
package com.zenvolio.core.network.restful.api.request.account;

public class InterestMenuItem {

    private int type;

    public int getType() {
        return type;
    }
}
