package com.soldeno.hifusion.business.my.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;
import com.soldeno.hifusion.http.HttpFileRequest;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.utils.FileUtil;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.StringUtil;
import com.soldeno.hifusion.utils.ToastX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Edits the nickname and the avatar. A picked picture is uploaded at once and its server path
 * stored; save stores the nickname and returns RESULT_OK.
 */
public class UserEditActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUESTCODE_PICK = 1;

	private ImageView imgAvatar;
	private EditText etNickName;
	private Button btnAvatar, btnSave;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_user_edit;
	}

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.user_edit));
		imgAvatar = (ImageView) findViewById(R.id.img_avatar);
		etNickName = (EditText) findViewById(R.id.et_nickname);
		btnAvatar = (Button) findViewById(R.id.btn_avatar);
		btnSave = (Button) findViewById(R.id.btn_save);
		initData();
	}

	@Override
	public void initListener() {
		btnAvatar.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void initData() {
		etNickName.setText(SharedUtil.getLoginName());
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.cacheInMemory(true)
				.displayer(new CircleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		showAvatar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_avatar:
			Intent it = new Intent(Intent.ACTION_GET_CONTENT);
			it.setType("image/*");
			startActivityForResult(it, REQUESTCODE_PICK);
			break;
		case R.id.btn_save:
			String name = etNickName.getText().toString().trim();
			if (!StringUtil.isNotEmpty(name)) {
				ToastX.show(context, getString(R.string.nickname_empty));
				break;
			}
			SharedUtil.setLoginName(name);
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_PICK && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			File file = copyToFile(data.getData());
			if (file == null) {
				ToastX.show(context, getString(R.string.avatar_read_fail));
				return;
			}
			HttpFileRequest.uploadFile(new File[] { file }, "/ci/user/upload/avator",
					new HttpFileRequest.FileRequestListener() {
						@Override
						public void onComplete(String rst) {
							if (StringUtil.isNotEmpty(rst)) {
								SharedUtil.setUserAvatar(rst);
								showAvatar();
								ToastX.show(context, getString(R.string.upload_success));
							} else {
								ToastX.show(context, getString(R.string.avatar_upload_fail));
							}
						}
					}, context);
		}
	}

	/** Copies the picked picture into a file of the app's own; null when it can't be read. */
	private File copyToFile(Uri uri) {
		File file = new File(FileUtil.getTempFileName());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 加载头像: a path without "http" is under the server root, as on the my tab. */
	private void showAvatar() {
		String avatar = SharedUtil.getUserAvatar();
		if (avatar != null) {
			imageLoader.displayImage(avatar.contains("http") ? avatar : HttpSetting.SERVER + avatar,
					imgAvatar, options);
		}
	}
}
