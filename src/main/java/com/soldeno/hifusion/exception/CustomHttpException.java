/*
 * Wraps a failed HTTP request in a numeric error code plus a user-facing Chinese message built by
 * makeMessage. Each constructor builds the message first, then stores the code, then logs the
 * message at error level under the tag "ccqx". Codes other than the five constants are still
 * accepted and fall back to the generic undefined-error text.
 */
package com.soldeno.hifusion.exception;

import android.util.Log;

import com.soldeno.hifusion.utils.StringUtil;

/**
 * <p>
 * 标  题: 网络请求异常
 * </p>
 */
public class CustomHttpException extends Exception {
    private static final long serialVersionUID = -5707488559302275407L;
    public static final int ERROR_NETWORK_CONN = 10001;
    public static final int ERROR_NETWORK_RESP = 10002;
    public static final int ERROR_RESPONSE_RESOLVE = 10003;
    public static final int ERROR_RESPONSE_END = 99999;
    public static final int ERROR_RESPONSE_STATUS = 10004;//响应数据状态码异常
	private int errorCode = 0;


	public int getErrorCode() {
        return errorCode;
    }

    public CustomHttpException(int errorCode) {
    	super(makeMessage(errorCode));
    	this.errorCode = errorCode;
        Log.e("ccqx", "CustomHttpException:"+getMessage());
    }
    
    public CustomHttpException(int errorCode, String exception) {
        super(makeMessage(errorCode, exception));
        this.errorCode = errorCode;
        Log.e("ccqx", "CustomHttpException:"+getMessage());
    }
    
    /**
	 * 获得异常信息
	 * @param errorCode
	 * @return
	 */
    public static String makeMessage(int errorCode,String exception){
    	String errmsg = "";
    	// Non-empty server text replaces the status-code default. Otherwise the default text and
    	// the extra text are joined by CRLF: (10002, "timeout") gives 网络请求失败, a line break, then
    	// timeout. A null extra text is appended as the word null.
    	if(errorCode == ERROR_RESPONSE_STATUS && StringUtil.isNotEmpty(exception)){
    		errmsg = exception;
    	}else{
    		errmsg = makeMessage(errorCode)+"\r\n"+exception;
    	}
		return errmsg;
    }
	
	/**
	 * 获得异常信息
	 * @param errorCode
	 * @return
	 */
	public static String makeMessage(int errorCode) {
		String errmsg = "";
		switch (errorCode) {
		case ERROR_NETWORK_CONN:
			errmsg = "无法连接到网络，请检查网络设置";
			break;
		case ERROR_NETWORK_RESP:
			errmsg = "网络请求失败";
			break;
		case ERROR_RESPONSE_RESOLVE:
			errmsg = "数据处理出错";
			break;
		case ERROR_RESPONSE_END:
			errmsg = "已经是最后一页了";
			break;
		case ERROR_RESPONSE_STATUS:
			errmsg = "响应数据状态码异常";
			break;
		default:
			errmsg = "未定义的异常";
			break;
		}
		return errmsg;
	}
}
