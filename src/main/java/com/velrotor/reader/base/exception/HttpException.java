package com.velrotor.reader.base.exception;

import java.io.IOException;

/**
 * An HTTP answer outside 2xx, with its status code.
 */
public class HttpException extends IOException {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        // The status code, e.g. 404, kept for callers to branch on.
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
