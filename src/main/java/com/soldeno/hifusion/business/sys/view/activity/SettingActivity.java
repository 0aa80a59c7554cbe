package com.soldeno.hifusion.business.sys.view.activity;

import android.widget.CompoundButton;

import com.compoundbuttonview.CheckSwitchButton;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;
import com.soldeno.hifusion.utils.SharedUtil;

/**
 * App settings: whether the last bike is connected automatically at start.
 */
public class SettingActivity extends BaseActivity {

	private CheckSwitchButton btnAutoConnect;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_setting;
	}

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.setting));
		btnAutoConnect = (CheckSwitchButton) findViewById(R.id.btn_auto_connect);
		initData();
	}

	@Override
	public void initListener() {
		btnAutoConnect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedUtil.setIsAutoConncet(isChecked);
			}
		});
	}

	@Override
	public void initData() {
		btnAutoConnect.setChecked(SharedUtil.isAutoConnect());
	}
}
