// Stand-in for the Baidu API Store SDK's ApiCallBack: the answer to an ApiStoreSDK call, on the main thread.
package com.baidu.apistore.sdk;

public interface ApiCallBack {
	void onSuccess(int status, String responseString);

	void onComplete();

	void onError(int status, String responseString, Exception e);
}
