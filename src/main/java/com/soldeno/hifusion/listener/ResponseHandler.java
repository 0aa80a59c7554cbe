/*
 * Base handler that leaves responses to subclasses and gives errors a default path.
 * CustomHttpException messages are shown as a toast, other exceptions print their stack trace, and
 * any other object is logged.
 */
package com.soldeno.hifusion.listener;

import android.util.Log;

import com.soldeno.hifusion.exception.CustomHttpException;
import com.soldeno.hifusion.MyApplication;
import com.soldeno.hifusion.utils.ToastUtil;

public abstract class ResponseHandler implements IResponseHandler {
	abstract public void handleResponse(Object obj);

	@Override
	public void handleException(Object obj) {
		
		if (obj instanceof CustomHttpException) {
			String msg = ((CustomHttpException) obj).getMessage();
			ToastUtil.showMessage(MyApplication.getContext(), msg);
		} else if (obj instanceof Exception) {
			((Exception) obj).printStackTrace();
		}else{
			Log.e("ccqx", obj.toString());
		}
	}

}
