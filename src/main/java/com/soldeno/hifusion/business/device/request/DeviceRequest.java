/*
 * Wraps the device and sub-account calls to the server. Each public method packs its arguments
 * into a JSON body of the form {"data": {...}} and posts it to a fixed path under
 * HttpSetting.SERVER through BruceHttpRequest.execute, then forwards the reply to the caller's
 * ResponseHandler. When ResponseUtil.isSucc rejects a reply, the listener throws a
 * CustomHttpException carrying the reply's msg text instead of calling handleResponse. The
 * list-fetching methods also end a Pull2RefreshListView's refresh state on every outcome, and a
 * successful device-list fetch records the current time in SharedUtil. parseJson2DeviceInfo turns
 * one reply object into a DeviceInfoBean.
 */
package com.soldeno.hifusion.business.device.request;

import android.content.Context;

import com.soldeno.hifusion.baseui.listview.Pull2RefreshListView;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBean;
import com.soldeno.hifusion.exception.CustomHttpException;
import com.soldeno.hifusion.http.BruceHttpRequest;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.http.ResponseUtil;
import com.soldeno.hifusion.listener.BruceRequestListener;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.utils.JsonHelper;
import com.soldeno.hifusion.utils.SharedUtil;

import java.util.Date;

import org.json.JSONObject;

public class DeviceRequest {

	// 服务地址
	private static final String SERVER_URL_ADDDEL_DEVICE = HttpSetting.SERVER + "/ci/dev/login/dev";
	private static final String SERVER_URL_GETDEVICELIST = HttpSetting.SERVER + "/ci/user/find/owndevs";

	private static final String SERVER_URL_ADDSUBACCOUNT = HttpSetting.SERVER + "/ci/user/auth/subaccount";
	private static final String SERVER_URL_DELETESUBACCOUNT = HttpSetting.SERVER + "/ci/user/delete/subaccount";
	private static final String SERVER_URL_GETSUBACCOUNT = HttpSetting.SERVER + "/ci/dev/find/subacc";
	/**
	 * Binds or unbinds a device for the phone number, chosen by optType. AddDevice passes "1" to
	 * add and "2" to delete, and both go to the same path.
	 */
	public static void addDelDevice(String mobile,String deviceNum,String optType, final ResponseHandler handler,Context ctx, HttpSetting setting){
		try {
			JSONObject data = new JSONObject();
			data.put("mobile", mobile);
			data.put("deviceNum", deviceNum);
			data.put("optType", optType);
			
			JSONObject param = new JSONObject();
			param.put("data", data);
			BruceHttpRequest.execute(param,SERVER_URL_ADDDEL_DEVICE,
					new BruceRequestListener () {
						@Override
						public void onComplete(JSONObject response) throws Exception {
							if (!ResponseUtil.isSucc(response)) {
								// Throwing here skips handleResponse, so the caller's handler only
								// ever receives replies that passed isSucc.
								throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, response.optString("msg"));
								
							}
							handler.handleResponse(response);
						}
						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
							
						}
					}, ctx, setting);
		
		} catch (Exception e) {
			// Failures while building the body or starting the request are only printed and the
			// handler gets no callback, unlike in getDevicelist and getDevicelistBack.
			e.printStackTrace();
		}
		
	}
	/**
	 * Posts mobile, deviceNum and account to the sub-account authorization path. Request building
	 * and error handling match addDelDevice.
	 */
	public static void addSubAccount(String mobile,String deviceNum,String account, final ResponseHandler handler,Context ctx, HttpSetting setting){
		try {
			JSONObject data = new JSONObject();
			data.put("mobile", mobile);
			data.put("deviceNum", deviceNum);
			data.put("account", account);
			JSONObject param = new JSONObject();
			param.put("data", data);
			BruceHttpRequest.execute(param,SERVER_URL_ADDSUBACCOUNT,
					new BruceRequestListener () {
						@Override
						public void onComplete(JSONObject response) throws Exception {
							if (!ResponseUtil.isSucc(response)) {
								throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, response.optString("msg"));
							}
							handler.handleResponse(response);
						}
						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
							
						}
					}, ctx, setting);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Sends the same body as addSubAccount, but to the sub-account delete path.
	 */
	public static void deleteSubAccount(String mobile,String deviceNum,String account, final ResponseHandler handler,Context ctx, HttpSetting setting){
		try {
			JSONObject data = new JSONObject();
			data.put("mobile", mobile);
			data.put("deviceNum", deviceNum);
			data.put("account", account);
			JSONObject param = new JSONObject();
			param.put("data", data);
			BruceHttpRequest.execute(param,SERVER_URL_DELETESUBACCOUNT,
					new BruceRequestListener () {
						@Override
						public void onComplete(JSONObject response) throws Exception {
							if (!ResponseUtil.isSucc(response)) {
								throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, response.optString("msg"));
							}
							handler.handleResponse(response);
						}
						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
							
						}
					}, ctx, setting);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * plv must be non-null, because every path, including the outer catch, calls its
	 * onRefreshComplete.
	 */
	public static void getSubAccount(String mobile,String deviceNum, final ResponseHandler handler,Context ctx, HttpSetting setting,final Pull2RefreshListView plv){
		try {
			JSONObject data = new JSONObject();
			data.put("mobile", mobile);
			data.put("deviceNum", deviceNum);
			JSONObject param = new JSONObject();
			param.put("data", data);
			BruceHttpRequest.execute(param,SERVER_URL_GETSUBACCOUNT,
					new BruceRequestListener () {
						@Override
						public void onComplete(JSONObject response) throws Exception {
							if (!ResponseUtil.isSucc(response)) {
								// Ends the refresh before throwing, since the throw skips the
								// later call.
								plv.onRefreshComplete();
								throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, response.optString("msg"));
							}
							plv.onRefreshComplete();
							handler.handleResponse(response);
						}
						@Override
						public void handleException(Exception e) {
							plv.onRefreshComplete();
							handler.handleException(e);
							
						}
					}, ctx, setting);
		
		} catch (Exception e) {
			plv.onRefreshComplete();
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Every outcome ends plv's refresh, and unlike the sub-account calls, exceptions raised before
	 * the request is sent also reach the handler.
	 */
	public static void getDevicelist(String mobile, final ResponseHandler handler,Context ctx, HttpSetting setting,final Pull2RefreshListView plv){
		try {
			JSONObject data = new JSONObject();
			data.put("mobile", mobile);
			
			JSONObject param = new JSONObject();
			param.put("data", data);
			BruceHttpRequest.execute(param,SERVER_URL_GETDEVICELIST,
					new BruceRequestListener () {
						@Override
						public void onComplete(JSONObject response) throws Exception {
							if (!ResponseUtil.isSucc(response)) {
								plv.onRefreshComplete();
								throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, response.optString("msg"));
							}
							// Stores the success time as epoch milliseconds in decimal text,
							// written only after a successful reply and before the handler runs.
							SharedUtil.setLastDeviceListUpdateTime(new Date().getTime()+"");
							plv.onRefreshComplete();
							handler.handleResponse(response);
						}
						@Override
						public void handleException(Exception e) {
							plv.onRefreshComplete();
							handler.handleException(e);
							
						}
					}, ctx, setting);
		
		} catch (Exception e) {
			plv.onRefreshComplete();
			handler.handleException(e);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends the same request as getDevicelist, for callers that have no list view to reset.
	 */
	public static void getDevicelistBack(String mobile, final ResponseHandler handler,Context ctx, HttpSetting setting){
		try {
			JSONObject data = new JSONObject();
			data.put("mobile", mobile);
			
			JSONObject param = new JSONObject();
			param.put("data", data);
			BruceHttpRequest.execute(param,SERVER_URL_GETDEVICELIST,
					new BruceRequestListener () {
						@Override
						public void onComplete(JSONObject response) throws Exception {
							if (!ResponseUtil.isSucc(response)) {
								throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, response.optString("msg"));
							}
							SharedUtil.setLastDeviceListUpdateTime(new Date().getTime()+"");
							handler.handleResponse(response);
						}
						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
							
						}
					}, ctx, setting);
		
		} catch (Exception e) {
			handler.handleException(e);
			e.printStackTrace();
		}
		
	}

	/**
	 * 解析json数据成bean对象
	 * 
	 * @param obj json数据
	 * @return 解析出的bean，obj为null时返回null
	 */
	public static DeviceInfoBean parseJson2DeviceInfo(JSONObject obj) {
		DeviceInfoBean deviceInfo = null;
		if (obj != null) {
			deviceInfo = JsonHelper.parseJson(obj.toString(), DeviceInfoBean.class);
		}
		return deviceInfo;
	}
	
}
