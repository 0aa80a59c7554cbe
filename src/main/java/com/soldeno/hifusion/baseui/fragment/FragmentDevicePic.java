/*
 * Shows the live state of a Bluetooth-linked controller and sends control commands to it. initView
 * looks up the widgets and disables the command buttons, then initData and refreshView re-enable
 * them if TravelManager reports a connection. onResume registers the fragment with DataManager for
 * RSSI and controller-data callbacks. Those callbacks only post messages 0 or 1 to the handler,
 * which redraws the signal icon or every status indicator from the shared singletons. Taps and
 * long presses set a value on the shared SendControlPackaging instance and then send its getData()
 * through DataManager, while setBlueConnectImg switches the whole panel between its connected and
 * disconnected looks.
 */
package com.soldeno.hifusion.baseui.fragment;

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
import com.soldeno.hifusion.baseui.widget.ConfirmSingleBtnDialogOnlyClick;
import com.soldeno.hifusion.bluetooth.manager.ControllerDataParse;
import com.soldeno.hifusion.bluetooth.manager.DataManager;
import com.soldeno.hifusion.bluetooth.manager.SendControlPackaging;
import com.soldeno.hifusion.business.device.view.activity.DeviceSetting;
import com.soldeno.hifusion.business.device.view.activity.MyDevices;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.ToastX;

public class FragmentDevicePic extends BaseFragment implements View.OnClickListener,View.OnLongClickListener,DataManager.BlueRSSICallback, DataManager.ConfigControllerDataCallback{
	
	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate(long) for long presses and for
	 * a new alarm.
	 */
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * True while an alarm dialog is open, so repeated data updates during an alarm open only one
	 * dialog and vibrate only once; the dialog's listener sets it back to false.
	 */
	private boolean alarmDialog = false;
	private ImageView btnMyDevices;
	private ImageView btnDevicesSetting;
	private TextView tv_connect_state;
	private RelativeLayout btnShefang;
	private RelativeLayout btnChefang;
	private RelativeLayout btnQidong;
	private RelativeLayout btnXunche;
	private RelativeLayout btnXuandangKai;
	private RelativeLayout btnXuandengGuan;
	
	private ImageView imgShefang;
	private ImageView imgChefang;
	private ImageView imgQidong;
	private ImageView imgXunche;
	private ImageView imgXuandangKai;
	private ImageView imgXuandengGuan;
	private ImageView imgAlarm;
	private ImageView imgZhengdong;
	private ImageView imgGuoliu;
	private ImageView imgGuoya;
	private ImageView imgQianya;
	private ImageView imgXihuo;
	
	private TextView tvPower;
	
	private ImageView img_rssi;
	
	/**
	 * Message 0 redraws the signal icon and message 1 redraws every status indicator, so the
	 * DataManager callbacks never touch views directly. The updates run on the thread whose looper
	 * this handler was created with.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				refreshBlueRssi(TravelManager.getInstance().getRssi());
			}
			if(msg.what == 1){
				// Formats the voltage to one decimal with the default locale, so 12.345 becomes
				// "12.3V" (or "12,3V" in locales that use a decimal comma).
				tvPower.setText(String.format("%.1f", ControllerDataParse.getInstance().getVotage())+"V");
				imgShefang.setImageResource(ControllerDataParse.getInstance().isShefang() ? R.drawable.caise1 : R.drawable.hui1);
				// Chefang is drawn from the inverse of isShefang, so exactly one of the two icons
				// is coloured at any time.
				imgChefang.setImageResource(ControllerDataParse.getInstance().isShefang() ? R.drawable.hui2 : R.drawable.caise2);
				imgQidong.setImageResource(ControllerDataParse.getInstance().isQidong() ? R.drawable.caise10 : R.drawable.hui10);
				imgXunche.setImageResource(ControllerDataParse.getInstance().isXunche() ? R.drawable.caise3 : R.drawable.hui3);
				if(ControllerDataParse.getInstance().isBaojing()){
					imgAlarm.setImageResource(R.drawable.caise4);
					// The flag is set right after show(), so later message-1 updates that still
					// report the alarm skip this block until the listener clears the flag.
					if(!alarmDialog){
						ConfirmSingleBtnDialogOnlyClick dialog = new ConfirmSingleBtnDialogOnlyClick(getActivity(), new ConfirmSingleBtnDialogOnlyClick.PriorityListener() {  
							@Override
							public void refreshPriorityUI() {
								// The dialog calls this listener, which clears the guard so a
								// later alarm update can open a new dialog.
								alarmDialog = false;
							}
						});  
						//设置对话框标题及按钮
						dialog.setTitleAndBtns("提示","知道了","取消");  
						dialog.setPromptContext("有报警！");
						dialog.show();  
						alarmDialog = true;
						playVibrate();
					}
				}else{
					imgAlarm.setImageResource(R.drawable.hui4);  
				}
				imgZhengdong.setImageResource(ControllerDataParse.getInstance().isZhengdong() ? R.drawable.caise5 : R.drawable.hui5);
				imgGuoliu.setImageResource(ControllerDataParse.getInstance().isOverCurrent() ? R.drawable.caise6 : R.drawable.hui6);
				imgGuoya.setImageResource(ControllerDataParse.getInstance().isOverVotage() ? R.drawable.caise7 : R.drawable.hui7);
				imgQianya.setImageResource(ControllerDataParse.getInstance().isUnderVoltage() ? R.drawable.caise8 : R.drawable.hui8);
				imgXihuo.setImageResource(ControllerDataParse.getInstance().isFlamout() ? R.drawable.caise9 : R.drawable.hui9);
			}
		};
	};
	
	@Override
	public void initView() {
		// Views are looked up on the host activity, not on this fragment's own view, so these ids
		// must already be in the activity's hierarchy when initView runs.
		btnMyDevices = (ImageView) getActivity().findViewById(R.id.btn_my_motos);
		tv_connect_state = (TextView) getActivity().findViewById(R.id.tv_connect_state2);
		img_rssi = (ImageView) getActivity().findViewById(R.id.img_rssi);
		btnDevicesSetting = (ImageView) getActivity().findViewById(R.id.btn_device_setting);
		btnShefang = (RelativeLayout) getActivity().findViewById(R.id.btn_shefang);
		btnChefang = (RelativeLayout) getActivity().findViewById(R.id.btn_chefang);
		btnQidong = (RelativeLayout) getActivity().findViewById(R.id.btn_qidong);
		btnXunche = (RelativeLayout) getActivity().findViewById(R.id.btn_xunche);
		btnXuandangKai = (RelativeLayout) getActivity().findViewById(R.id.btn_open_light);
		btnXuandengGuan = (RelativeLayout) getActivity().findViewById(R.id.btn_close_light);
		imgShefang = (ImageView) getActivity().findViewById(R.id.btnImg_shefang);
		imgChefang = (ImageView) getActivity().findViewById(R.id.btnImg_chefang);
		imgQidong = (ImageView) getActivity().findViewById(R.id.btnImg_qidong);
		imgXunche = (ImageView) getActivity().findViewById(R.id.btnImg_xunche);
		imgXuandangKai = (ImageView) getActivity().findViewById(R.id.btnImg_open_light);
		imgXuandengGuan = (ImageView) getActivity().findViewById(R.id.btnImg_close_light);
		imgAlarm = (ImageView) getActivity().findViewById(R.id.stateImg_alarm);
		imgZhengdong = (ImageView) getActivity().findViewById(R.id.stateImg_zhengdong);
		imgGuoliu = (ImageView) getActivity().findViewById(R.id.stateImg_guoliu);
		imgGuoya = (ImageView) getActivity().findViewById(R.id.stateImg_guoya);
		imgQianya = (ImageView) getActivity().findViewById(R.id.stateImg_qianya);
		imgXihuo = (ImageView) getActivity().findViewById(R.id.stateImg_guzhang);
		tvPower = (TextView) getActivity().findViewById(R.id.tv_power);
		
		// Command buttons start disabled. refreshView re-enables them only when a connection
		// already exists.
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
		// Only shefang, chefang and qidong also get long-press handling; xunche and the two light
		// buttons react to taps only.
		btnMyDevices.setOnClickListener(this);
		btnDevicesSetting.setOnClickListener(this);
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
	 * Only ever enables controls. When there is no connection it leaves the disabled defaults from
	 * initView in place.
	 */
	private void refreshView(){
		if(TravelManager.getInstance().isConnected()){
			btnMyDevices.setImageResource(R.drawable.moto_connect);
			tv_connect_state.setText("已连接到"+SharedUtil.getNowBluetoothName());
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
		return R.layout.fragment_device;
	}

	@Override
	public void onClick(View v) {
		// Each command case changes the shared SendControlPackaging state first and then sends
		// getData(), so the packet carries the value just set.
		switch (v.getId()) {
		case R.id.btn_my_motos:
			Intent it = new Intent();
			it.setClass(getActivity(), MyDevices.class);
			getActivity().startActivityForResult(it, TravelManager.TRAVEL_DEVICE);
			break;
		case R.id.btn_device_setting:
			if(TravelManager.getInstance().isConnected()){
				Intent it1 = new Intent();
				it1.setClass(getActivity(), DeviceSetting.class);
				startActivity(it1);
			}else{
				ToastX.show(getActivity(), getString(R.string.please_connect));
			}
			break;
		case R.id.btn_shefang:
			// Only shefang checks the connection here; the other command buttons rely on being
			// disabled while disconnected.
			if(!TravelManager.getInstance().isConnected()){
				ToastX.show(getActivity(), getString(R.string.please_connect));
				break;
			}
			// A tap passes false, while onLongClick passes true for the same button; chefang and
			// qidong follow the same pattern.
			SendControlPackaging.getInstance().setAlarm(false);
			DataManager.getInstance().sendMessageForControl(SendControlPackaging.getInstance().getData());
			break;
		case R.id.btn_chefang:
			SendControlPackaging.getInstance().setNoAlarm(false);
			DataManager.getInstance().sendMessageForControl(SendControlPackaging.getInstance().getData());
			break;
		case R.id.btn_qidong:
			SendControlPackaging.getInstance().setStart(false);
			DataManager.getInstance().sendMessageForControl(SendControlPackaging.getInstance().getData());
			break;
		case R.id.btn_xunche:
			SendControlPackaging.getInstance().setFind();
			DataManager.getInstance().sendMessageForControl(SendControlPackaging.getInstance().getData());
			break;
		case R.id.btn_open_light:
			// The open-light and close-light buttons share one setter, passing true and false
			// respectively.
			SendControlPackaging.getInstance().setColorLight(true);
			DataManager.getInstance().sendMessageForControl(SendControlPackaging.getInstance().getData());
			break;
		case R.id.btn_close_light:
			SendControlPackaging.getInstance().setColorLight(false);
			DataManager.getInstance().sendMessageForControl(SendControlPackaging.getInstance().getData());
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
			DataManager.getInstance().sendMessageForControl(SendControlPackaging.getInstance().getData());
			playVibrate();
			break;
		case R.id.btn_chefang:
			SendControlPackaging.getInstance().setNoAlarm(true);
			DataManager.getInstance().sendMessageForControl(SendControlPackaging.getInstance().getData());
			playVibrate();
			break;
		case R.id.btn_qidong:
			SendControlPackaging.getInstance().setStart(true);
			DataManager.getInstance().sendMessageForControl(SendControlPackaging.getInstance().getData());
			playVibrate();
			break;
		default:
			break;
		}
		// Consumed, so the click does not follow and send the short-press value instead.
		return true;
	}
	
	/**
	 * The parameter is a boxed Boolean, so passing null throws a NullPointerException when it is
	 * unboxed for the negation.
	 */
	public void setBlueConnectImg(Boolean isConnect){
		if(!isConnect){
			btnMyDevices.setImageResource(R.drawable.moto_disconnect);
			tv_connect_state.setText("未连接");
			btnShefang.setEnabled(false);
			btnChefang.setEnabled(false);
			btnQidong.setEnabled(false);
			btnXunche.setEnabled(false);
			btnXuandangKai.setEnabled(false);
			btnXuandengGuan.setEnabled(false);
			// In the disconnected look the voltage text is greyed out and shows "N/A", and every
			// indicator is reset to its grey drawable.
			tvPower.setTextColor(getResources().getColor(R.color.gray_9a9a9a));
			tvPower.setText("N/A");
			imgShefang.setImageResource(R.drawable.hui1);
			imgChefang.setImageResource(R.drawable.hui2);
			imgQidong.setImageResource(R.drawable.hui10);
			imgXunche.setImageResource(R.drawable.hui3);
			imgAlarm.setImageResource(R.drawable.hui4);
			imgZhengdong.setImageResource(R.drawable.hui5);
			imgGuoliu.setImageResource(R.drawable.hui6);
			imgGuoya.setImageResource(R.drawable.hui7);
			imgQianya.setImageResource(R.drawable.hui8);
			imgXihuo.setImageResource(R.drawable.hui9);
			// Also drops the signal icon to its lowest image.
			cleanBoard();
		}else{
			// The connected branch restores the buttons and text colour only; the indicator images
			// stay grey until the next message-1 redraw.
			btnMyDevices.setImageResource(R.drawable.moto_connect);
			tv_connect_state.setText("已连接到"+SharedUtil.getNowBluetoothName());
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
		// Called by DataManager; only posts a message, so the work happens in the handler.
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void result() {
		// Controller data arrived; the handler reads it back from ControllerDataParse when it
		// redraws.
		handler.sendEmptyMessage(1);
	}

	/**
	 * Maps RSSI in dBm onto eight icons in 9 dBm steps from blue7 (strongest) down to blue0. For
	 * example, -60 fails > -58 but passes > -67, so it gets blue4. A value of -103 or lower
	 * matches no branch and leaves the current icon unchanged.
	 */
	private void refreshBlueRssi(int rssi) {
		if (rssi > -40) {
			img_rssi.setImageResource(R.drawable.blue7);
		} else if (rssi <= -40 && rssi > -49) {
			img_rssi.setImageResource(R.drawable.blue6);
		} else if (rssi <= -49 && rssi > -58) {
			img_rssi.setImageResource(R.drawable.blue5);
		} else if (rssi <= -58 && rssi > -67) {
			img_rssi.setImageResource(R.drawable.blue4);
		} else if (rssi <= -67 && rssi > -76) {
			img_rssi.setImageResource(R.drawable.blue3);
		} else if (rssi <= -76 && rssi > -85) {
			img_rssi.setImageResource(R.drawable.blue2);
		} else if (rssi <= -85 && rssi > -94) {
			img_rssi.setImageResource(R.drawable.blue1);
		} else if (rssi <= -94 && rssi > -103) {
			img_rssi.setImageResource(R.drawable.blue0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DataManager.getInstance().setmBlueRSSICallback(this);
		DataManager.getInstance().setmConfigControllerDataCallback(this);
	}
	
	public void cleanBoard(){
		img_rssi.setImageResource(R.drawable.blue0);
	}
	
	private void playVibrate() {
        // Gets the Vibrator through the host activity, so this needs the fragment to be attached
        // when it is called.
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(VIBRATE_DURATION);
    }

}
