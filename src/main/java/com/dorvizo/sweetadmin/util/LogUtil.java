/*
 * Accepts tag-and-message log calls and drops them; callers still pay for building the message
 * strings.
 */
package com.dorvizo.sweetadmin.util;

// 日志输出已关闭，以下方法不做任何事
public class LogUtil {

    public static void logWarn(String TAG, String msg) {
    }

    public static void logDebug(String TAG, String msg) {
    }

    public static void logError(String TAG, String msg) {
    }
}
