/*
 * Lets the user read and change four controller parameters of the connected motorbike: perimeter,
 * rpm parameter, hall pulses and fire mode. The activity registers as DataManager's config
 * callback, and the first data reported fills the four values and their labels. Tapping a row
 * edits a value locally: perimeter, rpm and hall through a number popup limited to 0–255, and fire
 * mode through an AC/DC list. Save, after confirmation, packs all four values, sends them through
 * DataManager and sets isSet, so the next controller report shows a success toast and reloads the
 * values the controller now reports.
 */
package com.soldeno.hifusion.business.device.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;
import com.soldeno.hifusion.baseui.widget.ConfirmDialog;
import com.soldeno.hifusion.bluetooth.manager.ControllerDataParse;
import com.soldeno.hifusion.bluetooth.manager.DataManager;
import com.soldeno.hifusion.bluetooth.manager.SendParamSettingPackaging;
import com.soldeno.hifusion.utils.StringUtil;
import com.soldeno.hifusion.utils.ToastX;

import java.math.BigInteger;

public class DeviceParamSetting extends BaseActivity implements View.OnClickListener,
	DataManager.ConfigControllerDataCallback{
	
	private RelativeLayout btnPerimetere, btnRpmParam, btnHallParam, btnFireParam; 
	private Button btnSave;
	
	private TextView tvPerimetere, tvRpmParam, tvHallParam, tvFireParam;
	
	/**
	 * These are the values Save sends. They are 0 until the first controller report fills them,
	 * and afterwards change only through the dialogs or a report that follows a save.
	 */
	private int valuePerimetere, valueRpmParam, valueHallParam, valueFireParam;
	
	/**
	 * isFirst and isSet gate the handler. A report updates the screen only the first time or right
	 * after a save, so reports that arrive while the user is editing do not overwrite unsaved
	 * changes.
	 */
	private Boolean isFirst = true;
	private Boolean isSet = false;

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getResources().getString(R.string.moto_param_setting));
		
		btnPerimetere = (RelativeLayout)findViewById(R.id.layout_perimeter);
		btnRpmParam = (RelativeLayout)findViewById(R.id.layout_rpm_param);
		btnHallParam = (RelativeLayout)findViewById(R.id.layout_hall_param);
		btnFireParam = (RelativeLayout)findViewById(R.id.layout_fire_param);
		btnSave = (Button)findViewById(R.id.btn_save);
		
		tvPerimetere = (TextView)findViewById(R.id.tv_perimeter_info);
		tvRpmParam = (TextView)findViewById(R.id.tv_rpm_param_info);
		tvHallParam = (TextView)findViewById(R.id.tv_hall_param_info);
		tvFireParam = (TextView)findViewById(R.id.tv_fire_param_info);
		
		// initView calls initData itself, so the callback is registered as soon as the views exist
		// and the handler has labels to fill.
		initData();
		
	}

	@Override
	public void initListener() {
		btnPerimetere.setOnClickListener(this);
		btnRpmParam.setOnClickListener(this);
		btnHallParam.setOnClickListener(this);
		btnFireParam.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void initData() {
		initCallback();
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_device_param_setting;
	}

	@Override
	public void onClick(View v) {
		// Rows map to the func codes of showSetNumDialog: 1 is perimeter, 2 is rpm, 3 is hall.
		// Fire mode uses a choice list instead of a number.
		switch (v.getId()){
			case R.id.layout_perimeter:
				showSetNumDialog(1, getString(R.string.moto_perimeter), getString(R.string.moto_input_perimeter));
				break;
			case R.id.layout_hall_param:
				showSetNumDialog(3, getString(R.string.moto_hall_param), getString(R.string.moto_input_hall_param));
				break;
			case R.id.layout_rpm_param:
				showSetNumDialog(2, getString(R.string.moto_rpm_param), getString(R.string.moto_input_rpm_param));
				break;
			case R.id.layout_fire_param:
				new AlertDialog.Builder(DeviceParamSetting.this)
				.setItems(new String[]{getResources().getString(R.string.moto_AC_fire), getResources().getString(R.string.moto_DC_fire)}, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// List position 0 (AC) stores 1 and position 1 (DC) stores 2, the same
						// codes the handler reads back from the controller report.
						switch(which){
							case 0:
								valueFireParam = 1;
								break;
							case 1:
								valueFireParam = 2;
								break;
						}
						dialog.dismiss();
						if(valueFireParam == 1)
							tvFireParam.setText(getResources().getString(R.string.moto_AC_fire));
						else if(valueFireParam == 2)
							tvFireParam.setText(getResources().getString(R.string.moto_DC_fire));
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;
			case R.id.btn_save:
				saveParm();
				break;
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 1){
				// After a save, the success toast depends on the controller answering with a
				// report, and the values then shown are the ones read back, not the ones typed.
				if(isFirst || isSet){
					if(isSet){
						ToastX.show(context, getString(R.string.moto_param_setting_success));
					}
					valuePerimetere = ControllerDataParse.getInstance().getPerimeter();
					valueRpmParam = ControllerDataParse.getInstance().getRpmParma();
					valueHallParam = ControllerDataParse.getInstance().getHallPulser();
					valueFireParam = ControllerDataParse.getInstance().getFireMode();
					tvPerimetere.setText(valuePerimetere + "cm");
					tvRpmParam.setText(valueRpmParam + "");
					tvHallParam.setText(valueHallParam + "");
					if(valueFireParam == 1)
						tvFireParam.setText(getResources().getString(R.string.moto_AC_fire));
					else if(valueFireParam == 2)
						tvFireParam.setText(getResources().getString(R.string.moto_DC_fire));
					// Both flags are reset, so only the next save reopens the gate.
					isFirst = false;
					isSet = false;
				}
			}			
		}

	};
	
	public void initCallback(){
		DataManager.getInstance().setmConfigControllerDataCallback(this);
	}
	

	@Override
	public void result() {
		handler.sendEmptyMessage(1);		
	}
	
	private void showSetNumDialog(final int func, String title, String hint){
		View view = LayoutInflater.from(DeviceParamSetting.this).inflate(
				R.layout.dialog_myinfo_changenickname, null);
		final PopupWindow mPopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		final EditText input = (EditText)view.findViewById(R.id.dialog_input_edittext);		
		input.setHint(hint);
		
		TextView tv_title = (TextView)view.findViewById(R.id.wv_title);
		tv_title.setText(title);
		
		TextView ok = (TextView)view.findViewById(R.id.btn_myinfo_sure);
		ok.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String value = input.getText().toString();
				// Only an upper bound of 255 is checked, so 256 is rejected and 0 is accepted.
				// Longer digit strings count as 256 before they are turned into an int.
				if(StringUtil.isNum(value)){
					// For "300", min(300, 256) gives 256, which fails the check below and shows
					// the range toast; "42" stays 42.
					Integer num = new BigInteger(value).min(BigInteger.valueOf(256)).intValue();
					if(num > 255)
						ToastX.show(context, getString(R.string.moto_please_input_range));
					else{
						// A valid value changes only the chosen field and its label; nothing is
						// sent until Save.
						switch (func) {
						case 1:
							valuePerimetere = num;
							tvPerimetere.setText(valuePerimetere + "cm");
							break;
						case 2:
							valueRpmParam = num;
							tvRpmParam.setText(valueRpmParam + "");
							break;
						case 3:
							valueHallParam = num;
							tvHallParam.setText(valueHallParam + "");
							break;
						default:
							break;
						}
						// The popup closes only after a valid number; bad input leaves it open
						// with a toast.
						mPopupWindow.dismiss();
					}
				}else
					ToastX.show(context, getString(R.string.moto_please_input_right));
				
			}
		});
		
		TextView cancel = (TextView)view.findViewById(R.id.btn_myinfo_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);	
	}


	private void saveParm(){
		ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.PriorityListener() {
			
			@Override
			public void refreshPriorityUI() {
				isSet = true;
				// isSet is set before sending so the report that follows is treated as the reply
				// to this save. setParas takes perimeter, hall, rpm and fire in that order, which
				// differs from the row order, and getData supplies the packed data for
				// sendMessageForPrame.
				SendParamSettingPackaging.getInstance().setParas(valuePerimetere, valueHallParam, valueRpmParam, valueFireParam);
				DataManager.getInstance().sendMessageForPrame(SendParamSettingPackaging.getInstance().getData());
			}
			
			@Override
			public void cancelPriority() {
				
			}
		});
		dialog.setTitleAndBtns(getString(R.string.hint),getString(R.string.save), getString(R.string.cancel));
		dialog.setPromptContext(getString(R.string.moto_param_setting_alram));	
		dialog.show();
		
	}
}
