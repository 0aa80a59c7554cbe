package com.soldeno.hifusion.baseui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldeno.hifusion.R;
import com.soldeno.hifusion.utils.NetworkUtil;
import com.soldeno.hifusion.utils.WaitView;

/**
 * A screen: its layout is set, then initView and initListener run; each screen calls its own
 * initData.
 */
public abstract class BaseActivity extends Activity implements BaseInterface {
	protected Context context;
	private WaitView waitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The layout must be set before initView, which looks its views up with findViewById.
		setContentView(getLayoutResID());
		initView();
		initListener();
	}

	/** Wires the title bar; with hasBack its back button finishes the screen, else it is hidden. */
	public void initTitleBar(boolean hasBack) {
		// The layout must contain title_back and title_text, or findViewById returns null and
		// these calls throw.
		View back = findViewById(R.id.title_back);
		back.setVisibility(hasBack ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setTitleText(String title) {
		((TextView) findViewById(R.id.title_text)).setText(title);
	}

	public void showWaitDialog() {
		// Made once per screen and reused by later calls.
		if (waitView == null) {
			waitView = new WaitView(this, true, R.layout.widget_wait,
					R.style.widget_dialog_confim, 0);
		}
		waitView.showWaitPop();
	}

	public void dimissWaitDialog() {
		// Does nothing if showWaitDialog was never called.
		if (waitView != null) {
			waitView.dismiss();
		}
	}

	public boolean checkNetwork() {
		return NetworkUtil.checkNetWorkIsAvailable(this);
	}
}
