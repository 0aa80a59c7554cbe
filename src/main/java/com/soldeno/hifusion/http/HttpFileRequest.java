/*
 * Uploads files and downloads a file on AsyncTasks, showing a progress dialog around each unless
 * the HttpSetting turns it off. With no network, both entry points only show a toast and never
 * call the listener. An upload posts to HttpSetting.SERVER plus method and hands the listener the
 * response's result string, or an empty string on any failure. A download uses the url as given
 * and hands the listener the File, or null on failure.
 */
package com.soldeno.hifusion.http;

import android.content.Context;
import android.os.AsyncTask;

import com.soldeno.hifusion.MyApplication;
import com.soldeno.hifusion.utils.NetworkUtil;
import com.soldeno.hifusion.utils.ToastUtil;
import com.soldeno.hifusion.utils.UtilMethod;

import java.io.File;

import org.json.JSONObject;

/**
 * <p>
 * 标  题: 文件请求模块
 * </p>
 */
public class HttpFileRequest {

	public static void uploadFile(File[] files, String method, FileRequestListener listener, Context ctx){
		uploadFile(files, method, listener, ctx, null);
	}
	
	public static void uploadFile(File[] files, String method, FileRequestListener listener, Context ctx, HttpSetting setting) {
		if (NetworkUtil.checkNetWorkIsAvailable(MyApplication.getContext())) {
			JSONObject sj = new JSONObject();
			// The envelope built here is {"d":{"biz":{}}} and travels as params[0], with the files
			// as params[1]. doInBackground casts them in that order.
			sj = RequestUtil.RequestProtocol("base.uploadfile", sj);
			new RequestRunner(HttpSetting.SERVER + method, listener, ctx, setting).execute(sj,files);
		} else {
			ToastUtil.showMessage(ctx, "无法连接到网络，请检查网络设置");
		}
	}
	
	/**
	 * 上传文件结果回调接口
	 */
	public interface FileRequestListener {
		void onComplete(String rst);
	}
	
	/**
	 * 发送通讯请求的异步任务
	 */
	private static class RequestRunner extends AsyncTask<Object, Void, JSONObject> {
		private Context ctx;
		private String url;
		private FileRequestListener listener;
		private HttpSetting setting;

		public RequestRunner(String url, FileRequestListener listener, Context ctx, HttpSetting setting) {
			this.ctx = ctx;
			this.url = url;
			this.listener = listener;
			this.setting = setting;
			if (setting != null && setting.isShowProg() || setting == null) {
				UtilMethod.showProgressDialog(ctx);
			}
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject rst = null;
			try {
				JSONObject obj = (JSONObject) params[0];
				File files[] = (File[]) params[1];
				// Uploads default to 60000 ms. Any HttpSetting replaces this, and one built from
				// only a flag carries 10000 ms.
				int timeout = 60 * 1000;
				if (setting != null) {
					timeout = setting.getTimeout();
				}
				rst = BaseRequest.doRequest(files, url, timeout);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showMessage(ctx, "网络请求失败");
			}
			return rst;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			String rst = "";
			// optString also reads a numeric code, so both 200 and "200" count as success. A
			// missing response or any other code leaves rst empty.
			if(result != null && "200".equals(result.optString("code"))){
				rst = result.optString("result");
			}
			// The listener may be null. The dialog is still dismissed afterwards.
			if (listener != null) {
				listener.onComplete(rst);
			}
			if (setting != null && setting.isShowProg() || setting == null) {
				UtilMethod.dismissProgressDialog(ctx);
			}
		}
	}
	
	public static void loadFile(JSONObject jsonObject, String url, FileLoadRequestListener listener, Context ctx){
		loadFile(jsonObject, url, listener, ctx, null);
	}

	public static void loadFile(JSONObject jsonObject, String url, FileLoadRequestListener listener, Context ctx, HttpSetting setting) {
		if (NetworkUtil.checkNetWorkIsAvailable(MyApplication.getContext())) {
			new LoadRequestRunner(url, listener, ctx, setting).execute(jsonObject);
		} else {
			ToastUtil.showMessage(ctx, "无法连接到网络，请检查网络设置");
		}
	}
	
	public interface FileLoadRequestListener {
		void onComplete(File img);
		void onProgress(int progress);
	}
	
	/**
	 * 加载文件的异步任务
	 */
	private static class LoadRequestRunner extends AsyncTask<JSONObject, Void, File> {
		private String url;
		private FileLoadRequestListener listener;
		private Context ctx;
		private HttpSetting setting;

		public LoadRequestRunner(String url, FileLoadRequestListener listener, Context ctx, HttpSetting setting) {
			this.ctx = ctx;
			this.url = url;
			this.listener = listener;
			this.setting = setting;
			if (setting != null && setting.isShowProg() || setting == null) {
				UtilMethod.showProgressDialog(ctx);
			}
		}

		@Override
		protected File doInBackground(JSONObject... params) {
			File rst = null;
			try {
				// The listener is handed to BaseRequest.doRequest along with the request. A thrown
				// exception leaves rst null, and that null reaches onComplete.
				rst = BaseRequest.doRequest(params[0], url, listener);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showMessage(ctx, "网络请求失败");
			}
			return rst;
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			// The listener is notified first, then the dialog is dismissed under the same
			// condition used when it was shown.
			if (listener != null) {
				listener.onComplete(result);
			}
			if (setting != null && setting.isShowProg() || setting == null) {
				UtilMethod.dismissProgressDialog(ctx);
			}
		}
	}

}
