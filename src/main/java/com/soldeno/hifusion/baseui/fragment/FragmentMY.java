/*
 * Profile screen that shows the stored login name and a round avatar, with rows that open the user
 * editor, settings and about screens. initView binds the views and calls initData, which builds
 * the image options, sets up the ImageLoader singleton and loads the avatar. onResume reloads the
 * name and avatar so changes made in other screens appear on return. onActivityResult refreshes
 * the name after the editor returns.
 */
package com.soldeno.hifusion.baseui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseFragment;
import com.soldeno.hifusion.business.my.view.activity.UserEditActivity;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.business.sys.view.activity.AboutActivity;
import com.soldeno.hifusion.business.sys.view.activity.SettingActivity;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.ToastX;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FragmentMY extends BaseFragment {

	private RelativeLayout btnEdit, btnSetting, btnAbout;

	private TextView tvNickName;

	/**
	 * Request codes: EXIT_CODE is used for the settings screen and CHANGE_CODE for the editor.
	 * Only CHANGE_CODE is checked in onActivityResult.
	 */
	private static final int EXIT_CODE = 102;
	private static final int CHANGE_CODE = 202;

	private ImageView userface = null;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	public void initView() {
		btnEdit = (RelativeLayout) getActivity().findViewById(
				R.id.user_layout_user_setting);
		btnSetting = (RelativeLayout) getActivity().findViewById(
				R.id.user_layout_soft_setting);
		btnAbout = (RelativeLayout) getActivity().findViewById(
				R.id.user_layout_about);
		tvNickName = (TextView) getActivity().findViewById(R.id.tv_nickname);
		userface = (ImageView) getActivity().findViewById(R.id.userface);

		initData();
	}

	@Override
	public void initListener() {

		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startEdit();
			}

		});

		btnAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getActivity(), AboutActivity.class);
				startActivity(it);
			}
		});

		btnSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getActivity(), SettingActivity.class);
				startActivityForResult(it, EXIT_CODE);
			}
		});
	}

	private void startEdit() {
		Intent it = new Intent();
		it.setClass(getActivity(), UserEditActivity.class);
		// Started on the fragment, so the result is delivered to this class's onActivityResult.
		super.startActivityForResult(it, CHANGE_CODE);
	}

	@Override
	public void initData() {
		tvNickName.setText(SharedUtil.getLoginName());
		imageLoader = ImageLoader.getInstance();

		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				// 设置图片正在下载是显示的图片
				.showImageOnLoading(R.drawable.default_head)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_head)
				// 设置下载过的图片是否缓存在内存中
				.cacheInMemory(true)
				// 把图片转换圆形显示
				.displayer(new CircleBitmapDisplayer())
				// 设置下载过的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Initialization runs before initHead, so the singleton fetched into imageLoader is
		// configured before displayImage is called.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(getActivity()));
		initHead();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the imageLoader and options set in initData, so initView must have run first.
		initHead();
		tvNickName.setText(SharedUtil.getLoginName());
	}

	/** 加载头像 */
	void initHead() {
		// A null avatar loads nothing and the view keeps its current image. A value without "http"
		// is treated as a server path: "/img/a.png" becomes HttpSetting.SERVER + "/img/a.png".
		if (SharedUtil.getUserAvatar() != null) {
			if (!SharedUtil.getUserAvatar().contains("http")) {
				imageLoader.displayImage(
						HttpSetting.SERVER
								+ SharedUtil.getUserAvatar(), userface, options);
			} else {
				imageLoader.displayImage(SharedUtil.getUserAvatar(), userface,
						options);
			}
		}
	}

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_my;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the editor re-reads the login name; other results change nothing
		// here.
		if (requestCode == CHANGE_CODE && resultCode == Activity.RESULT_OK) {
			tvNickName.setText(SharedUtil.getLoginName());
			ToastX.show(getActivity(), "this");
		}
	}

}
