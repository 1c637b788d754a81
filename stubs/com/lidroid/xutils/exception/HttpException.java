// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the failure a transfer reports.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
