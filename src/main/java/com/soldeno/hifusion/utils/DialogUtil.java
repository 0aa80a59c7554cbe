/*
 * Wraps one non-cancellable progress dialog per instance: showDialog creates and shows it with a
 * message, and closeDialog dismisses it and clears the reference.
 */
package com.soldeno.hifusion.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	private final Context context;
	private ProgressDialog progressDialog;
	
	public DialogUtil(Context context){
		this.context = context;
	}
	
	public void closeDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			// Clearing the field makes a second closeDialog call do nothing.
			progressDialog = null;
		}
	}
	
	public void showDialog(String message){
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
