// Stand-in for the Baidu auto-update SDK's BDAutoUpdateSDK: there is no update service, so each check ends with no update.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		// Answers at once, before returning; Baidu's check answers later.
		callback.onCheckComplete();
	}
}
