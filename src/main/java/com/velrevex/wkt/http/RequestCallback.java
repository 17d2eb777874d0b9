/*
 * fetchServerTime passes only a non-null time to onSuccess.
 */
package com.velrevex.wkt.http;

/**
 * The server's time, which every signed request needs; onFailure when it could not be had.
 */
public interface RequestCallback {

    void onSuccess(String time);

    void onFailure();
}
