package com.dorvizo.sweetadmin.net.request;

/**
 * Callback of an ApiClient request. Every method runs on the main thread, once the reply or the
 * failure is in: onStart() first (callers end their loading state there), then onSuccess(Object)
 * with the reply body (the JSON text, a String), or onError(Throwable) and onFailure(Throwable)
 * on a failure (IO error, HTTP status >= 400).
 */
public abstract class SimpleCallback {

    public void onStart() {
    }

    public abstract void onSuccess(Object result);

    public void onError(Throwable error) {
    }

    public void onFailure(Throwable error) {
    }
}
