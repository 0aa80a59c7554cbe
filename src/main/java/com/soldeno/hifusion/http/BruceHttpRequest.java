/*
 * Sends a JSON request to a method address through BaseRequest.doRequest and reports the outcome
 * to a BruceRequestListener. The response, with its "biz" member unwrapped, goes to onComplete,
 * and every failure goes to handleException as a CustomHttpException. With no network the listener
 * gets ERROR_NETWORK_CONN at once. Otherwise MyApplication.test decides whether the request runs
 * inline or in a RequestRunner task.
 */
package com.soldeno.hifusion.http;

import android.content.Context;
import android.os.AsyncTask;

import com.soldeno.hifusion.MyApplication;
import com.soldeno.hifusion.exception.CustomHttpException;
import com.soldeno.hifusion.listener.BruceRequestListener;
import com.soldeno.hifusion.utils.NetworkUtil;
import com.soldeno.hifusion.utils.StringUtil;
import com.soldeno.hifusion.utils.UtilMethod;

import org.json.JSONObject;

/**
 * <p>
 * 标  题: 普通的通讯请求模块
 * </p>
 */
public class BruceHttpRequest {

	public static void execute(JSONObject jsonObject, String method,
			BruceRequestListener listener, Context ctx) {
		execute(jsonObject, method, listener, ctx, null);
	}

	public static void execute(JSONObject jsonObject, String method,
			BruceRequestListener listener, Context ctx, HttpSetting setting) {
		if (NetworkUtil.checkNetWorkIsAvailable(MyApplication.getContext())) {
			// When MyApplication.test is 1 the call blocks the current thread and uses a fixed
			// 15000 ms timeout. It ignores setting, so no progress dialog appears.
			if (MyApplication.test == 1) {
				execute(jsonObject, method, listener, ctx, false);
			} else {
				new RequestRunner(method, listener, ctx, setting)
						.execute(jsonObject);
			}
		} else {
			listener.handleException(new CustomHttpException(
					CustomHttpException.ERROR_NETWORK_CONN));
		}
	}

	public static void execute(JSONObject jsonObject, String method,
			BruceRequestListener listener, Context ctx, boolean b) {
		JSONObject rst = null;
		try {
			// A thrown exception is reported here, once.
			rst = BaseRequest.doRequest(jsonObject, method, 15000);
		} catch (Exception e) {
			listener.handleException(new CustomHttpException(
					CustomHttpException.ERROR_NETWORK_RESP, e.getMessage()));
			return;
		}
		try {
			if (rst == null) {
				throw new CustomHttpException(
						CustomHttpException.ERROR_NETWORK_RESP);
			}
			// optJSONObject returns null when biz is not an object, so the listener can receive
			// null here.
			if (rst.has("biz")) {
				rst = rst.optJSONObject("biz");
			}
			listener.onComplete(rst);
		} catch (CustomHttpException e) {
			listener.handleException(e);
			e.printStackTrace();
		} catch (Exception e) {
			listener.handleException(new CustomHttpException(
					CustomHttpException.ERROR_RESPONSE_RESOLVE, e.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * 发送通讯请求的异步任务
	 */
	private static class RequestRunner extends
			AsyncTask<JSONObject, Void, JSONObject> {
		private Context ctx;
		private String url;
		private BruceRequestListener listener;
		private HttpSetting setting;

		public RequestRunner(String url, BruceRequestListener listener,
				Context ctx, HttpSetting setting) {
			this.ctx = ctx;
			this.url = url;
			this.listener = listener;
			this.setting = setting;
			// The dialog is shown on the constructing thread when there is no setting or the
			// setting asks for progress. A non-empty setting content replaces the default dialog
			// text.
			if (setting != null && setting.isShowProg() || setting == null) {
				if (setting != null
						&& StringUtil.isNotEmpty(setting.getContent())) {
					UtilMethod.showProgressDialog(ctx, setting.getContent());
				} else {
					UtilMethod.showProgressDialog(ctx);
				}
			}
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject rst = null;
			try {
				int timeout = 15 * 1000;
				if (setting != null) {
					timeout = setting.getTimeout();
				}
				// Errors are only printed here. The resulting null makes onPostExecute report
				// ERROR_NETWORK_RESP without the original message.
				rst = BaseRequest.doRequest(params[0], url, timeout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rst;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (result == null) {
					throw new CustomHttpException(
							CustomHttpException.ERROR_NETWORK_RESP);
				}
				if (result.has("biz")) {
					result = result.optJSONObject("biz");
				}
				listener.onComplete(result);
			} catch (CustomHttpException e) {
				listener.handleException(e);
				e.printStackTrace();
			} catch (Exception e) {
				listener.handleException(new CustomHttpException(
						CustomHttpException.ERROR_RESPONSE_RESOLVE, e
								.getMessage()));
				e.printStackTrace();
			} finally {
				// Uses the same condition as the constructor, so each dialog that was shown is
				// dismissed, including after an error.
				if (setting != null && setting.isShowProg() || setting == null) {
					UtilMethod.dismissProgressDialog(ctx);
				}
			}
		}
	}

}
