/*
 * Sends one Request and returns the raw Apache HttpResponse, reporting I/O failures as
 * IOException.
 */
package com.solmelor.ad.network;

import java.io.IOException;

import org.apache.http.HttpResponse;

public interface HttpWorker {
    public abstract HttpResponse doHttpRequest(Request<?> request) throws IOException;
}
