package com.dorvizo.sweetadmin.network.error;

import java.io.IOException;

/**
 * A reply with an HTTP status of 400 or more.
 */
public class HttpStatusException extends IOException {

    private final int code;

    public HttpStatusException(int code) {
        super("HTTP " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
