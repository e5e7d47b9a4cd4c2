package com.solmelor.ad.network;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * An HTTP request of the ad SDK: its address (with the query parameters appended), its method (1 GET,
 * 2 POST), the form body of a POST, a file to upload with it, and the listener for the reply.
 */
public abstract class Request<T> {

	int mMethod = 1;
	Map<String, String> mParams;
	File mFile;
	public ResponseListener mResponseListener;
	private final String mUrl;

	public Request(String url, Map<String, String> query, Map<String, String> body, ResponseListener l) {
		mUrl = query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + encode(query);
		mParams = body;
		mResponseListener = l;
	}

	public String getUrl() {
		return mUrl;
	}

	/** The parameters as an URL-encoded form. */
	static String encode(Map<String, String> params) {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return form.toString();
	}

	public abstract Response<T> parseResponse(byte[] result);

	public abstract void parseResponseWithListenerType(byte[] result);
}
