package com.zenvolio.core.network.restful.api;

import com.google.gson.annotations.SerializedName;

/**
 * The fields every backend reply carries: whether it succeeded, and on failure an error code with
 * a message, refined by a sub code and sub message (e.g. sub_code "need_login"). Requests that
 * need no more than these use it as their response class.
 */
public class AbstractResponse {

    /**
     * A primitive, so a reply without this key reads as false.
     */
    @SerializedName("success")
    private boolean success;
    /**
     * The string fields stay null when the reply omits their keys, so check isSuccess before
     * relying on them.
     */
    @SerializedName("error_code")
    private String errorCode;
    @SerializedName("msg")
    private String msg;
    @SerializedName("sub_code")
    private String subCode;
    @SerializedName("sub_msg")
    private String subMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }
}
