/*
 * Callback pair for a request's outcome; both methods take the same type T.
 */
package com.solmelor.ad.network;

public interface ResponseListener<T> {
    public abstract void onSuccess(T response);

    public abstract void onError(T response);
}
