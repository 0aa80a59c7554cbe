/*
 * Sends a JSON request to a method address on an AsyncTask and passes the response, with its "biz"
 * member unwrapped, to a RequestListener. Failures are not reported as errors. A request error
 * shows a toast and the listener gets null, and with no network only a toast appears.
 */
package com.soldeno.hifusion.http;

import android.content.Context;
import android.os.AsyncTask;

import com.soldeno.hifusion.MyApplication;
import com.soldeno.hifusion.utils.NetworkUtil;
import com.soldeno.hifusion.utils.ToastUtil;
import com.soldeno.hifusion.utils.UtilMethod;

import org.json.JSONObject;

/**
 * <p>
 * 标  题: hos的请求模块
 * </p>
 */
public class HttpRequest {

	public static void execute(JSONObject jsonObject, String method, RequestListener listener, Context ctx) {
		execute(jsonObject, method, listener, ctx, null);
	}

	public static void execute(JSONObject jsonObject, String method, RequestListener listener, Context ctx, HttpSetting setting) {
		if (NetworkUtil.checkNetWorkIsAvailable(MyApplication.getContext())) {
			// The progress dialog appears in the constructor, before the task starts.
			new RequestRunner(method, listener, ctx, setting).execute(jsonObject);
		} else {
			ToastUtil.showMessage(ctx, "无法连接到网络，请检查网络设置");
		}
	}
	
	/**
	 * hos通讯接口
	 */
	public interface RequestListener {
		void onComplete(JSONObject result);
	}
	
	/**
	 * 发送通讯请求的异步任务
	 */
	private static class RequestRunner extends AsyncTask<JSONObject, Void, JSONObject> {
		private Context ctx;
		private String url;
		private RequestListener listener;
		private HttpSetting setting;

		public RequestRunner(String url, RequestListener listener, Context ctx, HttpSetting setting) {
			this.ctx = ctx;
			this.url = url;
			this.listener = listener;
			this.setting = setting;
			if (setting != null && setting.isShowProg() || setting == null) {
				UtilMethod.showProgressDialog(ctx);
			}
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject rst = null;
			try {
				// The 15000 ms default applies only when no setting is given.
				int timeout = 15 * 1000;
				if (setting != null) {
					timeout = setting.getTimeout();
				}
				rst = BaseRequest.doRequest(params[0], url, timeout);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showMessage(ctx, "网络请求失败");
			}
			return rst;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A biz member that is not an object becomes null through optJSONObject, the same as a
			// failed request.
			if(result != null && result.has("biz")){
				result = result.optJSONObject("biz");
			}
			if (listener != null) {
				listener.onComplete(result);
			}
			// Matches the constructor's show condition, so the dialog opened there is closed after
			// the listener returns.
			if (setting != null && setting.isShowProg() || setting == null) {
				UtilMethod.dismissProgressDialog(ctx);
			}
		}
	}
	
}
