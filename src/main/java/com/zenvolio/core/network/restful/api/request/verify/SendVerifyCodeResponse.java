/*
 * Response adding an int status and a String message, which are 0 and null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.verify;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class SendVerifyCodeResponse extends AbstractResponse {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
