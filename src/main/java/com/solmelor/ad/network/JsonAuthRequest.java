/*
 * Request subclass whose four constructors pick one of two modes through the inherited mMethod.
 * The first two pass params as the second super argument and set 1. The last two pass them as the
 * third argument, set 2 and also store them in mParams.
 */
package com.solmelor.ad.network;

import java.io.File;
import java.util.Map;

public class JsonAuthRequest<T> extends Request {
    private String mUrl;
    private Class<?> mClz;
    /**
     * Starts false and changes only through setErrorFlag.
     */
    private boolean errorFlag = false;

    public JsonAuthRequest(String url, ResponseListener<?> listener) {
        super(url, null, null, listener);
        mUrl = url;
        mMethod = 1;
    }
    public JsonAuthRequest(String url, Map<String, String> params, ResponseListener<?> listener) {
        super(url, params, null, listener);
        mUrl = url;
        mMethod = 1;
    }
    
    public JsonAuthRequest(String url, ResponseListener<?> listener, Map<String, String> params) {
        super(url, null, params, listener);
        mParams = params;
        mUrl = url;
        mMethod = 2;
    }
    /**
     * Only this constructor assigns mFile; the other three leave it alone.
     */
    public JsonAuthRequest(String url, ResponseListener<?> listener, Map<String, String> params, File file) {
        super(url, null, params, listener);
        mParams = params;
        mUrl = url;
        mMethod = 2;
        mFile = file;
    }

	public boolean isErrorFlag() {
		return errorFlag;
	}
	public void setErrorFlag(boolean errorFlag) {
		this.errorFlag = errorFlag;
	}
	@Override
	public Response parseResponse(byte[] result) {
		return null;
	}
	@Override
	public void parseResponseWithListenerType(byte[] result) {
		
	}
}
