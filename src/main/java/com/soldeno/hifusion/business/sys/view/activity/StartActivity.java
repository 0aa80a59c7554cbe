package com.soldeno.hifusion.business.sys.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;
import com.soldeno.hifusion.baseui.MainActivity;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.StringUtil;
import com.soldeno.hifusion.utils.ToastX;

/**
 * Launcher: a signed-in user goes straight to MainActivity; otherwise signs in with a mobile
 * number (a plain stand-in for the sign-in service).
 */
public class StartActivity extends BaseActivity {
	private EditText etPhone;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_start;
	}

	@Override
	public void initView() {
		etPhone = (EditText) findViewById(R.id.et_phone);
		initData();
	}

	@Override
	public void initListener() {
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString().trim();
				if (!StringUtil.isPhoneNum(phone)) {
					ToastX.show(context, getString(R.string.input_right_phone));
					return;
				}
				SharedUtil.setPhone(phone);
				SharedUtil.setAccountID(phone);
				if (!StringUtil.isNotEmpty(SharedUtil.getLoginName())) {
					SharedUtil.setLoginName(phone);
				}
				SharedUtil.setIsLogin(true);
				openMain();
			}
		});
	}

	@Override
	public void initData() {
		if (SharedUtil.isLogin()) {
			openMain();
		}
	}

	private void openMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
