/*
 * HttpClient relays each xUtils outcome here except cancellation, which has no method of its own.
 */
package com.velrevex.wkt.http;

/**
 * The answer to one request, in xUtils' CommonCallback shape: onSuccess or onError, then always
 * onFinished, on the main thread.
 */
public interface ResponseCallback {

    void onSuccess(String result);

    void onError(Throwable ex, boolean isOnCallback);

    void onFinished();
}
