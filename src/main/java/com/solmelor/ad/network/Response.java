/*
 * Holds either a result or an Error. Each constructor sets one field and nulls the other.
 * isSuccess tests only whether error is null, so a success built with a null result still counts
 * as success.
 */
package com.solmelor.ad.network;

public class Response<T> {
    public final T result;
    public final Error error;

    public static <T> Response<T> success(T result) {
        return new Response<T>(result);
    }

    public static <T> Response<T> error(Error error) {
        return new Response<T>(error);
    }

    public Response(T result) {
        this.result = result;
        this.error = null;
    }

    public Response(Error error) {
        this.result = null;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
