/*
 * Judges success or a special status from a response object by checking known keys in a fixed
 * order.
 */
package com.soldeno.hifusion.http;

import org.json.JSONObject;

/**
 * <p>
 * 标  题: 响应数据处理类
 * </p>
 */
public class ResponseUtil {

	public static boolean isSucc(JSONObject obj){
		boolean succ = true;
		// Keys are tried in the order returnCode (1), succ, SUCC, code (200), and the first one
		// present decides. For example, {"code":200,"succ":false} is false, and a response with
		// none of these keys is false.
		if(obj.has("returnCode")){
			int code = obj.optInt("returnCode");
			if(code != 1){
				succ = false;
			}
		}else if(obj.has("succ")){
			succ = obj.optBoolean("succ");
		}else if(obj.has("SUCC")){
			succ = obj.optBoolean("SUCC");
		}else if(obj.has("code")){
			int code = obj.optInt("code");
			if(code != 200){
				succ = false;
			}
		}else{
			succ = false;
		}
		return succ;
	}
	
	public static boolean isOther(JSONObject obj) {
		boolean isother = false;
		if(obj.has("code")){
			int code = obj.optInt("code");
			if(code == 100){
				isother = true;
			}
		}
		return isother;
	}
	
	public static boolean isError(JSONObject obj) {
		boolean iserror = false;
		if(obj.has("code")){
			int code = obj.optInt("code");
			if(code == 300){
				iserror = true;
			}
		}
		return iserror;
	}
}
