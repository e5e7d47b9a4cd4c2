/*
 * Mutable raw-reply holder: status defaults to 200 and result to an empty array rather than null;
 * the negative constants fall outside HTTP statuses.
 */
package com.solmelor.ad.network;

public class ResponseResult {
    public int status = 200;
    public String msg;
    public byte[] result = new byte[0];
    public final static int SUCCESS = 200;
    public final static int SUCESS_RANGE = 206;
    public final static int ERROR = -2;
    public final static int NETWORK_UNAVAILABLE = -1;
}
