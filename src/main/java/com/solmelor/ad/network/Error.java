/*
 * Network failure type that extends Throwable and pairs a numeric code from the constants below
 * with a text description. Constructors can also wrap an underlying cause. The msg_ strings are
 * ready-made descriptions to pass in.
 */
package com.solmelor.ad.network;

/**
 * 网络错误统一封装
 */
public class Error extends Throwable {
    public static final int NETWORK_ERROR = 1;//网络连接错误
    public static final int SERVER_ERROR = 2;//服务器返回错误信息
    public static final int PARSE_ERROR = 3;//返回解析错误
    
    public static final int UNKNOWN_ERROR = 4;	//不能识别的错误
    public static final int JSON_ERROR = 5;	//JSON解析错误
    
    /**
     * Both fields are public and mutable, so callers can change them directly as well as through
     * setErrorDescription.
     */
    public int               errorCode;
    public String            errorDescription;
    
    public static final String msg_INVALIDATE              = "invalidate";
    public static final String msg_SUCCESS                 = "success";
    public static final String msg_FAILURE                 = "failure";
    public static final String msg_ERROR                   = "error";
    public static final String msg_NETWORK_UNAVAILABLE     = "network unavailable";
    public static final String msg_ERROR_RESULT_NULL       = "result is null or status is not 200";
    public static final String msg_SUCCESS_NO_DATA         = "sucess but not data return";
    
    /**
     * The description defaults to the empty string, not null, so getErrorDescription returns ""
     * until it is set.
     */
    public Error(int errorCode){
    	this(errorCode, "");
    }
    
    public Error(int errorCode, String errorDescription){
    	this.errorCode = errorCode;
    	this.errorDescription = errorDescription;
    }
    
    /**
     * Passing the cause to super keeps it available through getCause() alongside the code and
     * description.
     */
    public Error(Throwable throwable, int errorCode, String errorDescription) {
        super(throwable);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
    
    public Error(Throwable throwable, int errorCode) {
        super(throwable);
        this.errorCode = errorCode;
        this.errorDescription = "";
    }
    

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

}
