package com.soldeno.hifusion.business.sys.view.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

	private TextView tvAppName, tvVersion;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_about;
	}

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.about));
		tvAppName = (TextView) findViewById(R.id.tv_app_name);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		initData();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		tvAppName.setText(getString(R.string.app_name));
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tvVersion.setText(getString(R.string.about_version, version));
	}
}
