// Stand-in for the Baidu API Store SDK's ApiStoreSDK: an HTTP call with the parameters as query, sent to the system property apistore.server when set.
package com.baidu.apistore.sdk;

import android.os.Handler;
import android.os.Looper;

import com.baidu.apistore.sdk.network.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class ApiStoreSDK {
	/**
	 * Runs the request on a background thread; the callback gets onSuccess (status 200) or onError, then
	 * onComplete, on the main thread. With apistore.server set (e.g. http://127.0.0.1:18089) it replaces the
	 * URL's scheme, host and port.
	 */
	public static void execute(final String url, final String method, final Parameters parameters, final ApiCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				URL target = new URL(url);
				String server = System.getProperty("apistore.server");
				StringBuilder address = new StringBuilder(server != null ? server : target.getProtocol() + "://" + target.getAuthority()).append(target.getPath());
				char separator = '?';
				for (Map.Entry<String, String> p : parameters.entrySet()) {
					address.append(separator).append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
					separator = '&';
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
				connection.setRequestMethod(method);
				final int status = connection.getResponseCode();
				InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
				final String body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
				connection.disconnect();
				main.post(() -> {
					if (status == HttpURLConnection.HTTP_OK) {
						callBack.onSuccess(status, body);
					} else {
						callBack.onError(status, body, null);
					}
					callBack.onComplete();
				});
			} catch (final IOException e) {
				main.post(() -> {
					callBack.onError(-1, null, e);
					callBack.onComplete();
				});
			}
		}).start();
	}
}
