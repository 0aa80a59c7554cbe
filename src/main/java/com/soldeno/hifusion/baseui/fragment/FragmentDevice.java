/*
 * Shows a vehicle controller's state and sends it control commands over Bluetooth from one
 * fragment. A button press fills the SendControlPackaging singleton and hands its bytes to
 * DataManager. DataManager calls back on signal strength, controller data and connection events;
 * those callbacks only post a message code to the handler, which reads TravelManager and
 * ControllerDataParse and repaints the views. setBlueConnectImg switches the whole screen between
 * its connected and disconnected looks, and it enables or disables the command buttons. Every view
 * field is only set in initView, so the other methods assume it has already run.
 */
package com.soldeno.hifusion.baseui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseFragment;
import com.soldeno.hifusion.baseui.MainActivity;
import com.soldeno.hifusion.baseui.widget.ConfirmDialog;
import com.soldeno.hifusion.bluetooth.manager.ControllerDataParse;
import com.soldeno.hifusion.bluetooth.manager.DataManager;
import com.soldeno.hifusion.bluetooth.manager.SendControlPackaging;
import com.soldeno.hifusion.business.device.view.activity.DeviceSetting;
import com.soldeno.hifusion.business.device.view.activity.MyDevices;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.ToastX;

/**
 * Serves as its own click and long-click listener and as the receiver of three DataManager
 * callbacks; it registers for those in onResume and initCallback, not in initView.
 */
public class FragmentDevice extends BaseFragment implements View.OnClickListener,
		View.OnLongClickListener, DataManager.BlueRSSICallback,
		DataManager.ConfigControllerDataCallback,
		DataManager.ConnectStatusCallback {
	/** 我的摩托的按钮 */
	private ImageView btnMyDevices;
	/** 我的摩托的设置image */
	private ImageView btnDevicesSetting;
	/** 设防的按钮 */
	private RelativeLayout btnShefang;
	/** 撤防的按钮 */
	private RelativeLayout btnChefang;
	/** 启动的按钮 */
	private RelativeLayout btnQidong;
	/** 寻车的按钮 */
	private RelativeLayout btnXunche;
	/** 开灯的按钮 */
	private RelativeLayout btnXuandangKai;
	/** 关灯的按钮 */
	private RelativeLayout btnXuandengGuan;

	/**
	 * Icons that swap between a coloured (caise) and a grey (hui) drawable to show whether the
	 * matching state is on.
	 */
	private ImageView imgShefang;
	private ImageView imgChefang;
	private ImageView imgQidong;
	private ImageView imgXunche;
	private ImageView imgXuandangKai;
	private ImageView imgXuandengGuan;

	private TextView tvPower;

	/**
	 * Status tiles: the background turns red while the matching fault flag is set and is white
	 * otherwise.
	 */
	private View imgAlarm;
	private View imgZhengdong;
	private View imgGuoliu;
	private View imgGuoya;
	private View imgQianya;
	private View imgXihuo;
	private View imgGuore;
	private View imgGuadang;

	/**
	 * Labels on the status tiles: white on a red tile, grey on a white one.
	 */
	private TextView tvAlarm;
	private TextView tvZhengdong;
	private TextView tvGuoliu;
	private TextView tvGuoya;
	private TextView tvQianya;
	private TextView tvXihuo;
	private TextView tvGuore;
	private TextView tvGuadang;
	// 信号
	private ImageView img_rssi;

	private TextView tv_connect_state;
	/**
	 * True while an alarm dialog is on screen, so repeated controller updates with the alarm still
	 * set open no further dialogs; either dialog button clears it.
	 */
	private boolean alarmDialog = false;
	/**
	 * Vibration length in milliseconds, as taken by Vibrator.vibrate(long).
	 */
	private static final long VIBRATE_DURATION = 200L;

	@Override
	public void initView() {
		// Views are looked up through the activity, so the fragment's layout must already be in
		// the activity's view hierarchy; findViewById returns null otherwise, and initListener
		// would then fail.
		btnMyDevices = (ImageView) getActivity().findViewById(R.id.btn_my_motos);
		tv_connect_state = (TextView) getActivity().findViewById(
				R.id.tv_connect_state2);
		img_rssi = (ImageView) getActivity().findViewById(R.id.img_rssi);
		btnDevicesSetting = (ImageView) getActivity().findViewById(
				R.id.btn_device_setting);
		btnShefang = (RelativeLayout) getActivity()
				.findViewById(R.id.btn_shefang);
		btnChefang = (RelativeLayout) getActivity()
				.findViewById(R.id.btn_chefang);
		btnQidong = (RelativeLayout) getActivity().findViewById(R.id.btn_qidong);
		btnXunche = (RelativeLayout) getActivity().findViewById(R.id.btn_xunche);
		btnXuandangKai = (RelativeLayout) getActivity().findViewById(
				R.id.btn_open_light);
		btnXuandengGuan = (RelativeLayout) getActivity().findViewById(
				R.id.btn_close_light);

		imgShefang = (ImageView) getActivity().findViewById(
				R.id.btnImg_shefang);
		imgChefang = (ImageView) getActivity().findViewById(
				R.id.btnImg_chefang);
		imgQidong = (ImageView) getActivity().findViewById(
				R.id.btnImg_qidong);
		imgXunche = (ImageView) getActivity().findViewById(
				R.id.btnImg_xunche);
		imgXuandangKai = (ImageView) getActivity().findViewById(
				R.id.btnImg_open_light);
		imgXuandengGuan = (ImageView) getActivity().findViewById(
				R.id.btnImg_close_light);

		imgAlarm = getActivity().findViewById(R.id.stateImg_alarm);
		imgZhengdong = getActivity().findViewById(R.id.stateImg_zhengdong);
		imgGuoliu = getActivity().findViewById(R.id.stateImg_guoliu);
		imgGuoya = getActivity().findViewById(R.id.stateImg_guoya);
		imgQianya = getActivity().findViewById(R.id.stateImg_qianya);
		imgXihuo = getActivity().findViewById(R.id.stateImg_guzhang);
		imgGuore = getActivity().findViewById(R.id.stateImg_guore);
		imgGuadang = getActivity().findViewById(R.id.stateImg_guadang);

		tvAlarm = (TextView) getActivity().findViewById(R.id.stateTv_alarm);
		tvZhengdong = (TextView) getActivity().findViewById(R.id.stateTv_zhengdong);
		tvGuoliu = (TextView) getActivity().findViewById(R.id.stateTv_guoliu);
		tvGuoya = (TextView) getActivity().findViewById(R.id.stateTv_guoya);
		tvQianya = (TextView) getActivity().findViewById(R.id.stateTv_qianya);
		tvXihuo = (TextView) getActivity().findViewById(R.id.stateTv_guzhang);
		tvGuore = (TextView) getActivity().findViewById(R.id.stateTv_guore);
		tvGuadang = (TextView) getActivity().findViewById(R.id.stateTv_guadang);

		tvPower = (TextView) getActivity().findViewById(R.id.tv_power);
		// Buttons start disabled; initData then calls refreshView, which enables them only if a
		// connection already exists.
		btnShefang.setEnabled(false);
		btnChefang.setEnabled(false);
		btnQidong.setEnabled(false);
		btnXunche.setEnabled(false);
		btnXuandangKai.setEnabled(false);
		btnXuandengGuan.setEnabled(false);
		initData();
	}

	@Override
	public void initListener() {
		btnMyDevices.setOnClickListener(this);
		btnDevicesSetting.setOnClickListener(this);
		// Arm, disarm and start take both a short and a long press; find and the two light buttons
		// take only a short press.
		btnShefang.setOnClickListener(this);
		btnShefang.setOnLongClickListener(this);
		btnChefang.setOnClickListener(this);
		btnChefang.setOnLongClickListener(this);
		btnQidong.setOnClickListener(this);
		btnQidong.setOnLongClickListener(this);
		btnXunche.setOnClickListener(this);
		btnXuandangKai.setOnClickListener(this);
		btnXuandengGuan.setOnClickListener(this);
	}

	@Override
	public void initData() {
		refreshView();
	}

	/**
	 * 根据连接状态刷新界面
	 */
	private void refreshView() {
		// Only the connected case is handled here; the disconnected look comes from
		// setBlueConnectImg(false).
		if (TravelManager.getInstance().isConnected()) {
			btnMyDevices.setImageResource(R.drawable.moto_connect);
			// The label is the connected string followed directly by the saved device name.
			tv_connect_state.setText(getString(R.string.blue_connected)
					+ SharedUtil.getNowBluetoothName());
			tvPower.setTextColor(getResources().getColor(R.color.black_text));
			btnShefang.setEnabled(true);
			btnChefang.setEnabled(true);
			btnQidong.setEnabled(true);
			btnXunche.setEnabled(true);
			btnXuandangKai.setEnabled(true);
			btnXuandengGuan.setEnabled(true);
		}

	}

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_device2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_motos:
			Intent it = new Intent();
			it.setClass(getActivity(), MyDevices.class);
			// Started through the activity, so the result with request code TRAVEL_DEVICE goes to
			// the activity's onActivityResult, not to this fragment's.
			getActivity().startActivityForResult(it, TravelManager.TRAVEL_DEVICE);
			break;
		case R.id.btn_device_setting:
			if (TravelManager.getInstance().isConnected()) {
				Intent it2 = new Intent();
				it2.setClass(getActivity(), DeviceSetting.class);
				startActivity(it2);
			} else {
				ToastX.show(getActivity(), getString(R.string.please_connect));
			}

			break;
		case R.id.btn_shefang:
			// Without a connection only the toast is shown and nothing is sent.
			if (!TravelManager.getInstance().isConnected()) {
				ToastX.show(getActivity(), getString(R.string.please_connect));
				break;
			}
			// A short press passes false and a long press passes true to the same setter; in both
			// cases the whole packaged data of the singleton is sent.
			SendControlPackaging.getInstance().setAlarm(false);
			DataManager.getInstance().sendMessageForControl(
					SendControlPackaging.getInstance().getData());
			break;
		case R.id.btn_chefang:
			SendControlPackaging.getInstance().setNoAlarm(false);
			DataManager.getInstance().sendMessageForControl(
					SendControlPackaging.getInstance().getData());
			break;
		case R.id.btn_qidong:
			SendControlPackaging.getInstance().setStart(false);
			DataManager.getInstance().sendMessageForControl(
					SendControlPackaging.getInstance().getData());
			break;
		case R.id.btn_xunche:
			// Find takes no flag and has no long-press form.
			SendControlPackaging.getInstance().setFind();
			DataManager.getInstance().sendMessageForControl(
					SendControlPackaging.getInstance().getData());
			break;
		case R.id.btn_open_light:
			// Light on and light off both call setColorLight and differ only in the flag.
			SendControlPackaging.getInstance().setColorLight(
					true);
			DataManager.getInstance().sendMessageForControl(
					SendControlPackaging.getInstance().getData());
			break;
		case R.id.btn_close_light:
			SendControlPackaging.getInstance().setColorLight(
					false);
			DataManager.getInstance().sendMessageForControl(
					SendControlPackaging.getInstance().getData());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shefang:
			SendControlPackaging.getInstance().setAlarm(true);
			DataManager.getInstance().sendMessageForControl(
					SendControlPackaging.getInstance().getData());
			playVibrate();
			break;
		case R.id.btn_chefang:
			SendControlPackaging.getInstance().setNoAlarm(true);
			DataManager.getInstance().sendMessageForControl(
					SendControlPackaging.getInstance().getData());
			playVibrate();
			break;
		case R.id.btn_qidong:
			SendControlPackaging.getInstance().setStart(true);
			DataManager.getInstance().sendMessageForControl(
					SendControlPackaging.getInstance().getData());
			playVibrate();
			break;
		default:
			break;
		}
		// Returning true consumes the long press, so onClick does not fire as well and only the
		// true variant of the command is sent.
		return true;
	}
	/**
	 * Unlike onResume, this registers the connection callback whatever the current tab is, and it
	 * does not register the RSSI callback.
	 */
	public void initCallback() {
		DataManager.getInstance().setmConfigControllerDataCallback(this);
		DataManager.getInstance().setmConnectStatusCallback(this);
		setBlueConnectImg(TravelManager.getInstance().isConnected());

	}

	/**
	 * isConnect is unboxed at the first test, so a null argument throws a NullPointerException.
	 */
	public void setBlueConnectImg(Boolean isConnect) {
		if (!isConnect) {
			btnMyDevices.setImageResource(R.drawable.moto_disconnect);
			tv_connect_state.setText(getString(R.string.unconnect));
			btnShefang.setEnabled(false);
			btnChefang.setEnabled(false);
			btnQidong.setEnabled(false);
			btnXunche.setEnabled(false);
			btnXuandangKai.setEnabled(false);
			btnXuandengGuan.setEnabled(false);

			// The voltage reads "N/A" in grey, and the arm, disarm, start and find icons return to
			// their grey drawables.
			tvPower.setTextColor(getResources().getColor(R.color.gray_9a9a9a));
			tvPower.setText("N/A");
			imgShefang.setImageResource(R.drawable.hui1);
			imgChefang.setImageResource(R.drawable.hui2);
			imgQidong.setImageResource(R.drawable.hui10);
			imgXunche.setImageResource(R.drawable.hui3);
			
			// Every fault tile goes back to white, the same look as when the flag is clear.
			imgAlarm.setBackgroundColor(getResources().getColor(
					R.color.white_background));
			imgZhengdong.setBackgroundColor(getResources().getColor(
					R.color.white_background));
			imgGuoliu.setBackgroundColor(getResources().getColor(
					R.color.white_background));
			imgGuoya.setBackgroundColor(getResources().getColor(
					R.color.white_background));
			imgQianya.setBackgroundColor(getResources().getColor(
					R.color.white_background));
			imgXihuo.setBackgroundColor(getResources().getColor(
					R.color.white_background));
			imgGuore.setBackgroundColor(getResources().getColor(
					R.color.white_background));
			imgGuadang.setBackgroundColor(getResources().getColor(
					R.color.white_background));
			// The labels go back to grey with their white tiles, as when no fault is flagged.
			for (TextView tv : new TextView[] {tvAlarm, tvZhengdong, tvGuoliu, tvGuoya,
					tvQianya, tvXihuo, tvGuore, tvGuadang}) {
				tv.setTextColor(getResources().getColor(R.color.gray_9a9a9a));
			}
			// The signal icon drops to its lowest image.
			cleanBoard();
		} else {
			// The connected branch leaves the icons and tiles alone; they keep their last look
			// until the next controller data message repaints them.
			btnMyDevices.setImageResource(R.drawable.moto_connect);
			tv_connect_state.setText(getString(R.string.blue_connected)
					+ SharedUtil.getNowBluetoothName());
			btnShefang.setEnabled(true);
			btnChefang.setEnabled(true);
			btnQidong.setEnabled(true);
			btnXunche.setEnabled(true);
			btnXuandangKai.setEnabled(true);
			btnXuandengGuan.setEnabled(true);
			tvPower.setTextColor(getResources().getColor(R.color.black_text));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void rssiResult() {
		// Only posts code 0; the repaint itself runs in the handler.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void result() {
		// Posts code 1 so the handler reads the freshly parsed controller data and repaints.
		handler.sendEmptyMessage(1);
	}

	/**
	 * Maps signal strength in steps of about 9 to one of eight icons, checked in order. Example:
	 * -55 fails the first test and passes the second, giving blue6; -60 fails the first two and
	 * passes the third, giving blue5; -90 gives blue2. At -113 or lower no branch matches and the
	 * icon is left as it was.
	 */
	private void refreshBlueRssi(int rssi) {
		if (rssi > -50) {
			img_rssi.setImageResource(R.drawable.blue7);
		} else if (rssi <= -50 && rssi > -59) {
			img_rssi.setImageResource(R.drawable.blue6);
		} else if (rssi <= -49 && rssi > -68) {
			img_rssi.setImageResource(R.drawable.blue5);
		} else if (rssi <= -68 && rssi > -77) {
			img_rssi.setImageResource(R.drawable.blue4);
		} else if (rssi <= -77 && rssi > -86) {
			img_rssi.setImageResource(R.drawable.blue3);
		} else if (rssi <= -86 && rssi > -95) {
			img_rssi.setImageResource(R.drawable.blue2);
		} else if (rssi <= -95 && rssi > -104) {
			img_rssi.setImageResource(R.drawable.blue1);
		} else if (rssi <= -104 && rssi > -113) {
			img_rssi.setImageResource(R.drawable.blue0);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				refreshBlueRssi(TravelManager.getInstance().getRssi());
			}
			if (msg.what == 1) {
				// Formatted in the default locale with one decimal place, so a voltage of 48.26
				// shows as "48.3V".
				tvPower.setText(String.format("%.1f",
						ControllerDataParse.getInstance().getVotage())
						+ "V");
				imgShefang.setImageResource(ControllerDataParse.getInstance()
						.isShefang() ? R.drawable.caise1 : R.drawable.hui1);
				// The disarm icon is the inverse of isShefang: it is coloured while the vehicle is
				// not armed.
				imgChefang.setImageResource(ControllerDataParse.getInstance()
						.isShefang() ? R.drawable.hui2 : R.drawable.caise2);
				imgQidong.setImageResource(ControllerDataParse.getInstance()
						.isQidong() ? R.drawable.caise10 : R.drawable.hui10);
				imgXunche.setImageResource(ControllerDataParse.getInstance()
						.isXunche() ? R.drawable.caise3 : R.drawable.hui3);

				// An alarm turns the tile red and, if no alarm dialog is open yet, shows one and
				// vibrates.
				if (ControllerDataParse.getInstance().isBaojing()) {
					imgAlarm.setBackgroundColor(getResources().getColor(
							R.color.red_text));
					tvAlarm.setTextColor(getResources().getColor(
							R.color.white_background));
					if (!alarmDialog) {
						ConfirmDialog dialog = new ConfirmDialog(
								getActivity(),
								new ConfirmDialog.PriorityListener() {
									@Override
									public void refreshPriorityUI() {
										// The confirm button sends the short-press disarm command,
										// the same as a short tap on the disarm button.
										SendControlPackaging.getInstance().setNoAlarm(
												false);
										DataManager.getInstance().sendMessageForControl(
												SendControlPackaging.getInstance().getData());
										alarmDialog = false;
									}

									@Override
									public void cancelPriority() {
										alarmDialog = false;
									}
								});
						dialog.setTitleAndBtns(
								getString(R.string.hint),
								getString(R.string.moto_cefang),
								getString(R.string.know));
						dialog.setPromptContext(getString(R.string.moto_has_alarm));
						dialog.show();
						// Set after show, so that the next code-1 message during the same alarm
						// finds the flag set and opens no second dialog.
						alarmDialog = true;
						playVibrate();
					}
				} else {
					imgAlarm.setBackgroundColor(getResources().getColor(
							R.color.white_background));
					tvAlarm.setTextColor(getResources().getColor(R.color.gray_9a9a9a));
				}

				// Each remaining fault flag is shown the same way: a red tile with a white label
				// while it is set, otherwise a white tile with a grey label.
				imgZhengdong.setBackgroundColor(ControllerDataParse
						.getInstance().isZhengdong() ? getResources().getColor(
						R.color.red_text) : getResources().getColor(
						R.color.white_background));
				tvZhengdong.setTextColor(ControllerDataParse.getInstance()
						.isZhengdong() ? getResources().getColor(R.color.white)
						: getResources().getColor(R.color.gray_9a9a9a));
				imgGuoliu.setBackgroundColor(ControllerDataParse.getInstance()
						.isOverCurrent() ? getResources().getColor(
						R.color.red_text) : getResources().getColor(
						R.color.white_background));
				tvGuoliu.setTextColor(ControllerDataParse.getInstance()
						.isOverCurrent() ? getResources().getColor(R.color.white)
						: getResources().getColor(R.color.gray_9a9a9a));
				imgGuoya.setBackgroundColor(ControllerDataParse.getInstance()
						.isOverVotage() ? getResources().getColor(
						R.color.red_text) : getResources().getColor(
						R.color.white_background));
				tvGuoya.setTextColor(ControllerDataParse.getInstance()
						.isOverVotage() ? getResources().getColor(R.color.white)
						: getResources().getColor(R.color.gray_9a9a9a));
				imgQianya.setBackgroundColor(ControllerDataParse.getInstance()
						.isUnderVoltage() ? getResources().getColor(
						R.color.red_text) : getResources().getColor(
						R.color.white_background));
				tvQianya.setTextColor(ControllerDataParse.getInstance()
						.isUnderVoltage() ? getResources().getColor(R.color.white)
						: getResources().getColor(R.color.gray_9a9a9a));
				imgXihuo.setBackgroundColor(ControllerDataParse.getInstance()
						.isFlamout() ? getResources().getColor(
						R.color.red_text) : getResources().getColor(
						R.color.white_background));
				tvXihuo.setTextColor(ControllerDataParse.getInstance()
						.isFlamout() ? getResources().getColor(R.color.white)
						: getResources().getColor(R.color.gray_9a9a9a));
				imgGuore.setBackgroundColor(ControllerDataParse.getInstance()
						.isGuore() ? getResources().getColor(
						R.color.red_text) : getResources().getColor(
						R.color.white_background));
				tvGuore.setTextColor(ControllerDataParse.getInstance()
						.isGuore() ? getResources().getColor(R.color.white)
						: getResources().getColor(R.color.gray_9a9a9a));
				imgGuadang.setBackgroundColor(ControllerDataParse.getInstance()
						.isGuadang() ? getResources().getColor(
						R.color.red_text) : getResources().getColor(
						R.color.white_background));
				tvGuadang.setTextColor(ControllerDataParse.getInstance()
						.isGuadang() ? getResources().getColor(R.color.white)
						: getResources().getColor(R.color.gray_9a9a9a));


			}
			// The screen is switched to connected first, then TravelManager records the connected
			// state and clears its disconnected state.
			if (msg.what == 2) {
				setBlueConnectImg(true);
				TravelManager.getInstance().setConnected(true);
				TravelManager.getInstance().setDisConnected(false);
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// On every resume the screen is synced with TravelManager and the data callbacks point
		// back at this fragment.
		setBlueConnectImg(TravelManager.getInstance().isConnected());
		DataManager.getInstance().setmBlueRSSICallback(this);
		DataManager.getInstance().setmConfigControllerDataCallback(this);
		// The connection callback is registered only while the current home index is THREE.
		if (TravelManager.getInstance().getCurrentIndex() == MainActivity.HomeIndex.THREE) {
			DataManager.getInstance().setmConnectStatusCallback(this);
		}
	}

	public void cleanBoard() {
		// Resets the signal icon to its lowest image, used when the connection is lost.
		img_rssi.setImageResource(R.drawable.blue0);
	}

	@Override
	public void connectSucceed() {
		// Posts code 2 so the connected state is applied in the handler.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void connectFail() {

	}

	private void playVibrate() {
		// Uses getActivity, so this only works while the fragment is attached.
		Vibrator vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_DURATION);
	}
	
	
	
}
