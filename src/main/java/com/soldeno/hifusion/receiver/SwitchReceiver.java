/*
 * Opens StartActivity whenever any broadcast reaches this receiver; the incoming intent's action
 * and extras are ignored.
 */
package com.soldeno.hifusion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldeno.hifusion.business.sys.view.activity.StartActivity;

/**
 * 收到广播后在新任务中启动StartActivity
 */
public class SwitchReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		Intent it = new Intent(context,StartActivity.class);
		// Required because the receiver's context is not an activity.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(it);
	}
}
