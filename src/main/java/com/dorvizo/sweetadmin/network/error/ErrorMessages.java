/*
 * Turns a failed request's exception into a short message for the user, checking
 * unreachable-network types first, then timeouts, then HTTP status errors, with a generic
 * fallback.
 */
package com.dorvizo.sweetadmin.network.error;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorMessages {

    /**
     * 请求失败时给用户看的简短提示
     */
    public static String getMessage(Throwable error) {
        if (error instanceof UnknownHostException || error instanceof ConnectException) {
            return "网络不可用，请检查网络";
        }
        if (error instanceof SocketTimeoutException) {
            return "请求超时，请稍后再试";
        }
        // A 503 reply, for example, gives 服务器错误(503).
        if (error instanceof HttpStatusException) {
            return "服务器错误(" + ((HttpStatusException) error).getCode() + ")";
        }
        return "请求失败";
    }
}
