// Stands in for com.baidu.trace.model.BaseResponse (Baidu track SDK): status 0 means success.
package com.baidu.trace.model;

public class BaseResponse {

    protected int status;
    protected String message;

    public BaseResponse() {
    }

    public BaseResponse(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
