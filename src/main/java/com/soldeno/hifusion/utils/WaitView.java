/*
 * Shows a themed wait dialog whose content comes from a layout resource; the Dialog is built on
 * the first showWaitPop call and then reused by later show and dismiss calls. isShowing and
 * dismiss check for a null dialog, so they are safe to call before any show.
 */
package com.soldeno.hifusion.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class WaitView {

	private static final String TAG = WaitView.class.getName();
	private final Context context;
	private boolean cancelAble = true;
	private int mLayout;
	private int mStyle;
	private Dialog waitPop;

	public WaitView(Context context, boolean cancelable, int res, int style,
			int title) {
		this.context = context;
		this.cancelAble = cancelable;
		mLayout = res;
		mStyle = style;
	}

	private void createWaitPop() {
		if (waitPop == null) {
			waitPop = new Dialog(context, mStyle);
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout's root must be a LinearLayout, or this cast throws, which showWaitPop
		// swallows.
		LinearLayout layout = (LinearLayout) inflater.inflate(mLayout, null);

		waitPop.setContentView(layout);
		// Touches outside never cancel; back-press cancelling follows the constructor flag.
		waitPop.setCanceledOnTouchOutside(false);
		if (cancelAble) {
			waitPop.setCancelable(true);
		} else {
			waitPop.setCancelable(false);
		}

		waitPop.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	public void showWaitPop() {

		try {
			if (waitPop == null) {
				createWaitPop();
			}

			// Repeated calls leave an already visible dialog alone.
			if (!waitPop.isShowing()) {
				waitPop.show();
			}
		} catch (Exception e) {
			// failures while showing the dialog are ignored
		}

	}

	public boolean isShowing() {
		if (waitPop != null) {
			return waitPop.isShowing();
		}
		return false;
	}

	public void dismiss() {

		if (waitPop == null)
			return;
		try {
			if (waitPop.isShowing() && context != null) {
				// An IllegalArgumentException from dismissing is printed rather than rethrown.
				waitPop.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}
}
