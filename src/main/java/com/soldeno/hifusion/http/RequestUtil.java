package com.soldeno.hifusion.http;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 标  题: 通讯协议工具
 * </p>
 */
public class RequestUtil {
	/** 私有,常用通讯协议 */
	public static String PLAIN = "PLAIN";
	/** 私有,常用通讯协议 */
	public static String DES = "3DES";
	public static String DEV_TYPE_ANDROID = "1";//Android
	public static String STS_NORMAL = "0";//正常

	/**
	 * 通讯协议，公有不带uid和cid
	 * @param sid
	 * @param biz
	 * @return
	 */
	public static JSONObject RequestProtocol(String sid, JSONObject biz){
		String bid = businessIdUtil();
		String uid = "";
		String cid = ""; 
		String sts = STS_NORMAL;
		String rmk = "";
		String ver = "1";//当前系统版本
		String token = "";
		String btype = DEV_TYPE_ANDROID;
		// Only biz is written; bid, uid, cid, sts, rmk, ver, token and btype are computed but
		// dropped by the full overload.
		return RequestProtocol(PLAIN, bid, uid, cid, sid, sts, rmk, ver, token, btype, biz);
	}
	
	/**
	 * 通讯协议，公有不带uid和cid
	 * @param sid
	 * @param biz
	 * @return
	 */
	private static JSONObject RequestProtocol(String sid, JSONArray biz){
		String bid = businessIdUtil();
		String uid = "";
		String cid = ""; 
		String sts = STS_NORMAL;
		String rmk = "";
		String ver = "1";//当前系统版本
		String token = "";
		String btype = DEV_TYPE_ANDROID;
		return RequestProtocol(PLAIN, bid, uid, cid, sid, sts, rmk, ver, token, btype, biz);
	}
	
	/**
	 * 通讯协议，公有不带uid和cid
	 * @param type
	 * @param sid
	 * @param biz
	 * @return
	 */
	public static JSONObject RequestProtocol(String type, String sid, JSONObject biz){
		String bid = businessIdUtil();
		String uid = "";
		String cid = ""; 
		String sts = STS_NORMAL;
		String rmk = "";
		String ver = "1";//当前系统版本
		String token = "";
		String btype = DEV_TYPE_ANDROID;
		return RequestProtocol(type, bid, uid, cid, sid, sts, rmk, ver, token, btype, biz);
	}
	
	/**
	 * 通讯协议，公有不带uid和cid
	 * @param type
	 * @param sid
	 * @param biz
	 * @return
	 */
	private static JSONObject RequestProtocol(String type, String sid, JSONArray biz){
		String bid = businessIdUtil();
		String uid = "";
		String cid = ""; 
		String sts = STS_NORMAL;
		String rmk = "";
		String ver = "1";//当前系统版本
		String token = "";
		String btype = DEV_TYPE_ANDROID;
		return RequestProtocol(type, bid, uid, cid, sid, sts, rmk, ver, token, btype, biz);
	}
	
	/**
	 * 通讯协议：只把biz包装为 {"d":{"biz":biz}}，其余参数不写入请求
	 * @param biz must for request,biz has no data with null
	 * @return 出错时为null
	 */
	private static JSONObject RequestProtocol(String type, String bid, String uid, 
			String cid, String sid, String sts, String rmk, String ver, String token, String btype,
			JSONObject biz) {
		JSONObject sc;
		try {
			sc = new JSONObject();
			JSONObject d = new JSONObject();
			// A null biz is not stored by JSONObject.put, giving {"d":{}}.
			d.put("biz", biz);
			sc.put("d", d);
		} catch (JSONException e) {
			// Callers receive null here and must check for it before sending.
			sc = null;
			e.printStackTrace();
		}
		return sc;

	}
	
	/**
	 * 通讯协议：只把biz包装为 {"d":{"biz":biz}}，其余参数不写入请求
	 * @param biz must for request,biz has no data with null
	 * @return 出错时为null
	 */
	private static JSONObject RequestProtocol(String type, String bid, String uid, 
			String cid, String sid, String sts, String rmk, String ver, String token, String btype,
			JSONArray biz) {
		JSONObject sc;
		try {
			sc = new JSONObject();
			JSONObject d = new JSONObject();
			d.put("biz", biz);
			sc.put("d", d);
		} catch (JSONException e) {
			sc = null;
			e.printStackTrace();
		}
		return sc;

	}
	
	/**
	 * 工具 业务id：日期+5位随机数
	 * 
	 * @return
	 */
	public static String businessIdUtil() {
		Date currnet = new Date();
		// A new formatter per call, so the shared SimpleDateFormat thread-safety problem does not
		// arise.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String datepart = sdf.format(currnet);
		String RandomSource = "0123456789";
		char[] src = RandomSource.toCharArray();
		Random ran = new Random();
		StringBuffer randompart = new StringBuffer(); 
		// Five random digits after a 14-digit timestamp give a 19-character id, e.g.
		// 2024010112000042917; ids in the same second can collide with odds 1 in 100000.
		for (int i = 0; i < 5; i++) {
			randompart.append(src[ran.nextInt(src.length)]);
		}
		return datepart.concat(randompart.toString());
	}
}
