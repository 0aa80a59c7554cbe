/*
 * A settings screen for a paired device: six on/off switches, four sliders and two 8-step light
 * patterns (left and right), edited by tapping eight buttons per side. Every change goes through
 * saveData, which loads all twelve values into the SendSettingPackaging singleton, sends its
 * packet through DataManager and persists each value with SharedUtil. initView finds the views and
 * then calls initData, which restores the stored values into the fields and widgets. initData also
 * starts a Handler loop that walks an 8-step preview of both patterns at the slider-chosen
 * interval; onDestroy stops that loop.
 */
package com.soldeno.hifusion.business.device.view.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.compoundbuttonview.CheckSwitchButton;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;
import com.soldeno.hifusion.baseui.widget.ConfirmSingleBtnDialogLongTextView;
import com.soldeno.hifusion.bluetooth.manager.DataManager;
import com.soldeno.hifusion.bluetooth.manager.SendSettingPackaging;
import com.soldeno.hifusion.utils.SharedUtil;

public class DeviceSetting extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Pattern buttons, numbered 1..8 from the highest bit: imgLeft1 shows and toggles bit 7
	 * (0x80), imgLeft8 bit 0 (0x01). The right row uses the same order.
	 */
	private View imgLeft1,imgLeft2,imgLeft3,imgLeft4,imgLeft5,imgLeft6,imgLeft7,imgLeft8;
	private View imgRight1,imgRight2,imgRight3,imgRight4,imgRight5,imgRight6,imgRight7,imgRight8;
	/**
	 * Three of these sliders run 0..14 and are stored with a +1 offset in vWaitTime, vAlarmTime
	 * and vLightTime (range 1..15); sensitivity runs 0..100 and is stored as is in vSen.
	 */
	private SeekBar sbWaitTime,sbAlarmTime,sbSensibility,sbLightTime;
	private TextView tvWaitTime,tvAlarmTime,tvSen,tvLightTime;
	private int vWaitTime,vAlarmTime,vSen,vLightTime;
	private Button btnSave;
	private CheckSwitchButton btnSF,btnZDSF,btnXCBJ,btnJYKG,btnYSDG,btnXSDG;
	/**
	 * Boxed flags that mirror the six switches; saveData reads them to build the settings packet.
	 */
	private Boolean isSfts,isZdsf,isXcbj,isJykg,isYsdg,isXsdg;
	private TextView tvSftsInfo,tvZdsfInfo,tvXcbjInfo,tvJykgInfo,tvYsdgInfo;
	private TextView tvJsdgInfo,tvDdsjInfo,tvBjsjInfo,tvLmdInfo,tvSsjgInfo;
	private ImageView imgLeftLight,imgRightLight;
	/**
	 * Bit mask of the left pattern; only bits 0..7 are toggled here, and setLight and setShowLight
	 * read only those bits.
	 */
	private int nowLeftValue;
	private int nowRightValue;
	/**
	 * Current preview step, 0..7, advanced by the task and passed to setShowLight.
	 */
	private int second = 0;
	
	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getResources().getString(R.string.device_setting));
		
		btnSF=(CheckSwitchButton) findViewById(R.id.btn_sfts);
		btnZDSF=(CheckSwitchButton) findViewById(R.id.btn_zdsf);
		btnXCBJ=(CheckSwitchButton) findViewById(R.id.btn_xcbj);
		btnJYKG=(CheckSwitchButton) findViewById(R.id.btn_jykg);
		btnYSDG=(CheckSwitchButton) findViewById(R.id.btn_ysdg);
		btnXSDG=(CheckSwitchButton) findViewById(R.id.btn_xsdg);
		
		imgLeftLight = (ImageView) findViewById(R.id.img_left_light);
		imgRightLight = (ImageView) findViewById(R.id.img_right_light);
		
		sbWaitTime = (SeekBar) findViewById(R.id.seekbar_wait_time);
		sbAlarmTime = (SeekBar) findViewById(R.id.seekbar_alarm_time);
		sbSensibility = (SeekBar) findViewById(R.id.seekbar_sens);
		sbLightTime = (SeekBar) findViewById(R.id.seekbar_light_time);
		tvWaitTime = (TextView) findViewById(R.id.tv_wait_time);
		tvAlarmTime = (TextView) findViewById(R.id.tv_alarm_time);
		tvSen = (TextView) findViewById(R.id.tv_sens);
		tvLightTime = (TextView) findViewById(R.id.tv_light_time);
		// Max 14 gives progress 0..14, which the listeners map to the values 1..15.
		sbWaitTime.setMax(14);
		sbAlarmTime.setMax(14);
		// Sensitivity uses the raw progress, so the stored value covers 0..100 with no offset.
		sbSensibility.setMax(100);
		sbLightTime.setMax(14);
		
		imgLeft1 = findViewById(R.id.img_left_light1);
		imgLeft2 = findViewById(R.id.img_left_light2);
		imgLeft3 = findViewById(R.id.img_left_light3);
		imgLeft4 = findViewById(R.id.img_left_light4);
		imgLeft5 = findViewById(R.id.img_left_light5);
		imgLeft6 = findViewById(R.id.img_left_light6);
		imgLeft7 = findViewById(R.id.img_left_light7);
		imgLeft8 = findViewById(R.id.img_left_light8);
		
		imgRight1 = findViewById(R.id.img_right_light1);
		imgRight2 = findViewById(R.id.img_right_light2);
		imgRight3 = findViewById(R.id.img_right_light3);
		imgRight4 = findViewById(R.id.img_right_light4);
		imgRight5 = findViewById(R.id.img_right_light5);
		imgRight6 = findViewById(R.id.img_right_light6);
		imgRight7 = findViewById(R.id.img_right_light7);
		imgRight8 = findViewById(R.id.img_right_light8);
		
		tvSftsInfo = (TextView) findViewById(R.id.textView1);
		tvZdsfInfo = (TextView) findViewById(R.id.textView2);
		tvXcbjInfo = (TextView) findViewById(R.id.textView3);
		tvJykgInfo = (TextView) findViewById(R.id.textView4);
		tvYsdgInfo = (TextView) findViewById(R.id.textView5);
		tvJsdgInfo = (TextView) findViewById(R.id.textView6);
		tvDdsjInfo = (TextView) findViewById(R.id.textView7);
		tvBjsjInfo = (TextView) findViewById(R.id.textView8);
		tvLmdInfo = (TextView) findViewById(R.id.textView9);
		tvSsjgInfo = (TextView) findViewById(R.id.textView10);
		
		initData();
	}

	@Override
	public void onClick(View v) {
		// Help labels open a dialog with their own help string; pattern buttons toggle one bit of
		// their side's mask.
		switch (v.getId()) {
		case R.id.textView1:
			showHelp(getString(R.string.help_sfts));
			break;
		case R.id.textView2:
			showHelp(getString(R.string.help_zdsf));
			break;
		case R.id.textView3:
			showHelp(getString(R.string.help_xcbj));
			break;
		case R.id.textView4:
			showHelp(getString(R.string.help_jykg));
			break;
		case R.id.textView5:
			showHelp(getString(R.string.help_ysdg));
			break;
		case R.id.textView6:
			showHelp(getString(R.string.help_jsdg));
			break;
		case R.id.textView7:
			showHelp(getString(R.string.help_ddsj));
			break;
		case R.id.textView8:
			showHelp(getString(R.string.help_bjsj));
			break;
		case R.id.textView9:
			showHelp(getString(R.string.help_lmtj));
			break;
		case R.id.textView10:
			showHelp(getString(R.string.help_ssjg));
			break;
		// Button n toggles bit 8-n: light1 gives bit 7 (0x80), which matches the mask setLight
		// tests for imgLeft1; light8 gives bit 0.
		case R.id.img_left_light1:
			setLightValue(1, 7);
			break;
		case R.id.img_left_light2:
			setLightValue(1, 6);
			break;
		case R.id.img_left_light3:
			setLightValue(1, 5);
			break;
		case R.id.img_left_light4:
			setLightValue(1, 4);
			break;
		case R.id.img_left_light5:
			setLightValue(1, 3);
			break;
		case R.id.img_left_light6:
			setLightValue(1, 2);
			break;
		case R.id.img_left_light7:
			setLightValue(1, 1);
			break;
		case R.id.img_left_light8:
			setLightValue(1, 0);
			break;

		case R.id.img_right_light1:
			setLightValue(2, 7);
			break;
		case R.id.img_right_light2:
			setLightValue(2, 6);
			break;
		case R.id.img_right_light3:
			setLightValue(2, 5);
			break;
		case R.id.img_right_light4:
			setLightValue(2, 4);
			break;
		case R.id.img_right_light5:
			setLightValue(2, 3);
			break;
		case R.id.img_right_light6:
			setLightValue(2, 2);
			break;
		case R.id.img_right_light7:
			setLightValue(2, 1);
			break;
		case R.id.img_right_light8:
			setLightValue(2, 0);
			break;
		}
	}

	/**
	 * 显示帮助信息
	 * @param info 帮助信息
	 */
	private void showHelp(String info) {
		// 弹出dialog
		ConfirmSingleBtnDialogLongTextView dialog = new ConfirmSingleBtnDialogLongTextView(
				context,
				new ConfirmSingleBtnDialogLongTextView.PriorityListener() {
					// Left empty, so closing the help dialog changes nothing on this screen.
					public void refreshPriorityUI() {
					}
				}); // 提示

		dialog.setTitleAndBtns(getString(R.string.help), getString(R.string.know), 
				getString(R.string.cancel));
		dialog.setPromptContext(info);
		dialog.show();
	}

	/**
	 * Toggles one bit of the left or right light pattern.
	 * @param side 1=left, any other value=right
	 * @param value bit number
	 */
	private void setLightValue(int side,int value){
		// A set bit is cleared and a clear bit is set. Example: left mask 0x05, value 2:
		// (0x05>>2)&1 is 1, so bit 2 is cleared and the mask becomes 0x01.
		if(side==1){
			if(((nowLeftValue>>value)&1)==1){
				nowLeftValue = nowLeftValue&(~(1<<value));
			}else{
				nowLeftValue = nowLeftValue|(1<<value);
			}
		}else{
			if(((nowRightValue>>value)&1)==1){
				nowRightValue = nowRightValue&(~(1<<value));
			}else{
				nowRightValue = nowRightValue|(1<<value);
			}
		}
		
		// The buttons are redrawn first, then the full settings are sent and stored, so each tap
		// reaches the device at once.
		setLight(nowLeftValue, nowRightValue);
		saveData();
	}
	
	@Override
	public void initListener() {
		imgLeft1.setOnClickListener(this);
		imgLeft2.setOnClickListener(this);
		imgLeft3.setOnClickListener(this);
		imgLeft4.setOnClickListener(this);
		imgLeft5.setOnClickListener(this);
		imgLeft6.setOnClickListener(this);
		imgLeft7.setOnClickListener(this);
		imgLeft8.setOnClickListener(this);
		
		imgRight1.setOnClickListener(this);
		imgRight2.setOnClickListener(this);
		imgRight3.setOnClickListener(this);
		imgRight4.setOnClickListener(this);
		imgRight5.setOnClickListener(this);
		imgRight6.setOnClickListener(this);
		imgRight7.setOnClickListener(this);
		imgRight8.setOnClickListener(this);
		
		tvSftsInfo.setOnClickListener(this);
		tvZdsfInfo.setOnClickListener(this);
		tvXcbjInfo.setOnClickListener(this);
		tvJykgInfo.setOnClickListener(this);
		tvYsdgInfo.setOnClickListener(this);
		tvJsdgInfo.setOnClickListener(this);
		tvDdsjInfo.setOnClickListener(this);
		tvBjsjInfo.setOnClickListener(this);
		tvLmdInfo.setOnClickListener(this);
		tvSsjgInfo.setOnClickListener(this);
		
		// onProgressChanged only updates the field and label while the user drags; saveData runs
		// once on release, so one drag sends one packet.
		sbWaitTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				saveData();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 0 gives 1 and progress 14 gives 15; initData reverses this with
				// value-1.
				vWaitTime = progress+1;
				tvWaitTime.setText(""+(progress+1));
			}
		});
		
		sbAlarmTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				saveData();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				vAlarmTime = progress+1;
				tvAlarmTime.setText(""+(progress+1));
			}
		});
		
		sbSensibility.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				saveData();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// No offset here, matching initData's setProgress(vSen).
				vSen = progress;
				tvSen.setText(""+(progress));
			}
		});
		
		sbLightTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				saveData();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The preview task reads vLightTime each time it reschedules, so a new value
				// changes the blink interval from the next step on.
				vLightTime = progress+1;
				tvLightTime.setText(""+(progress+1));
			}
		});
		
		// Both branches set the flag and call saveData, so each flip sends the whole settings set,
		// not just this switch.
		btnSF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isSfts = true;
					saveData();
				}else{
					isSfts = false;
					saveData();
				}
			}
		});
		
		btnZDSF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isZdsf = true;
					saveData();
				}else{
					isZdsf = false;
					saveData();
				}
			}
		});
		
		// Same pattern as the switches above: store the new state, then send and persist
		// everything.
		btnXCBJ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isXcbj = true;
					saveData();
				}else{
					isXcbj = false;
					saveData();
				}
			}
		});
		
		btnJYKG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isJykg = true;
					saveData();
				}else{
					isJykg = false;
					saveData();
				}
			}
		});
		
		btnYSDG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isYsdg = true;
					saveData();
				}else{
					isYsdg = false;
					saveData();
				}
			}
		});
		
		btnXSDG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isXsdg = true;
					saveData();
				}else{
					isXsdg = false;
					saveData();
				}
			}
		});
	}

	/**
	 * Always sends and stores all twelve values together, whichever control changed.
	 */
	private void saveData(){
		// setParas must run before getData so the packet carries the values just changed.
		SendSettingPackaging.getInstance().setParas(isSfts, isZdsf, isXcbj, isJykg, isYsdg, isXsdg, 
				vWaitTime, vAlarmTime, vSen, vLightTime, nowLeftValue, nowRightValue);
		DataManager.getInstance().sendMessage(SendSettingPackaging.getInstance().getData());
		
		// Persisted after sending, so initData restores the same values on the next visit.
		SharedUtil.setIsProtect(isSfts);
		SharedUtil.setIsAutoProtect(isZdsf);
		SharedUtil.setIsAlarmImm(isXcbj);
		SharedUtil.setIsSilence(isJykg);
		SharedUtil.setIsWaitLight(isYsdg);
		SharedUtil.setIsAlarmLight(isXsdg);
		
		SharedUtil.setWaitTime(vWaitTime);
		SharedUtil.setAlarmTime(vAlarmTime);
		SharedUtil.setSensitivity(vSen);
		SharedUtil.setIntervalTime(vLightTime);
		
		SharedUtil.setLeftLight(nowLeftValue);
		SharedUtil.setRightLight(nowRightValue);
	}
	
	@Override
	public void initData() {
		isSfts=SharedUtil.isProtect();
		isZdsf=SharedUtil.isAutoProtect();
		isXcbj=SharedUtil.isAlarmImm();
		isJykg=SharedUtil.isSilence();
		isYsdg=SharedUtil.isWaitLight();
		isXsdg=SharedUtil.isAlarmLight();
		
		vWaitTime=SharedUtil.getWaitTime();
		vAlarmTime=SharedUtil.getAlarmTime();
		vSen=SharedUtil.getSensitivity();
		vLightTime=SharedUtil.getIntervalTime();
		
		nowLeftValue=SharedUtil.getLeftLight();
		nowRightValue=SharedUtil.getRightLight();
		
		// Paints the pattern buttons from the restored masks before the preview loop starts.
		setLight(nowLeftValue, nowRightValue);
		
		btnSF.setChecked(isSfts);
		btnZDSF.setChecked(isZdsf);
		btnXCBJ.setChecked(isXcbj);
		btnJYKG.setChecked(isJykg);
		btnYSDG.setChecked(isYsdg);
		btnXSDG.setChecked(isXsdg);
		
		tvWaitTime.setText(vWaitTime+"");
		tvAlarmTime.setText(vAlarmTime+"");
		tvSen.setText(vSen+"");
		tvLightTime.setText(vLightTime+"");
		
		// Converts the stored 1..15 back to progress 0..14; for example, a stored wait time of 5
		// sets progress 4.
		sbWaitTime.setProgress(vWaitTime-1);
		sbAlarmTime.setProgress(vAlarmTime-1);
		sbSensibility.setProgress(vSen);
		sbLightTime.setProgress(vLightTime-1);
		
		// Starts the preview loop. The task reposts itself on every run until onDestroy removes
		// it.
		timeHandler.postDelayed(task, vLightTime*100);
	}

	@Override
	protected void onDestroy() {
		// Removing the callbacks stops the self-reposting task; otherwise it would keep running
		// after the screen is gone.
		super.onDestroy();
		timeHandler.removeCallbacks(task);
	}

	/**
	 * Created with the no-arg constructor, so it posts to the looper of the thread that built the
	 * activity.
	 */
	private Handler timeHandler = new Handler();
	/**
	 * Reposts itself before updating, so the loop keeps going from one step to the next.
	 */
	private Runnable task = new Runnable() {            
		public void run() {      
			// reschedule with the interval set by the light-time seekbar; a never-set 0 steps as 1
			timeHandler.postDelayed(this, Math.max(vLightTime, 1)*100);
			// Increments before drawing, so the steps shown are 1..7, then 0, and repeat: eight
			// steps per cycle.
			second++;
			if(second==8){
				second = 0;
			}
			setShowLight(second);
		}   
	}; 
	
	@Override
	public int getLayoutResID() {
		return R.layout.activity_device_setting;
	}

	/**
	 * Shows the preview lights for the given step of the 8-step pattern.
	 * @param sec current step, 0..7
	 */
	private void setShowLight(int sec){
		// Shifting left by sec moves bit (7-sec) into 0x80. Example: mask 0x41, sec 1: 0x41<<1 is
		// 0x82, so the light is on; sec 7: 0x41<<7 is 0x2080, whose 0x80 bit is set, so the light
		// is on.
		if(((nowLeftValue<<sec) & 0x80) == 0x80){
			imgLeftLight.setImageResource(R.drawable.left_light);
		}else{
			imgLeftLight.setImageResource(R.drawable.left_light_off);
		}
		
		if(((nowRightValue<<sec) & 0x80) == 0x80){
			imgRightLight.setImageResource(R.drawable.right_light);
		}else{
			imgRightLight.setImageResource(R.drawable.right_light_off);
		}
	}
	
	/**
	 * Updates the pattern buttons from the bit masks, highest bit first.
	 * @param leftData left light pattern
	 * @param rightData right light pattern
	 */
	private void setLight(int leftData,int rightData){
		// Each button shows btn_blue_on when its bit is set and btn_blue_disable otherwise; the
		// bit order matches onClick and setShowLight.
		imgLeft1.setBackgroundResource((leftData & 0x80) == 0x80?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgLeft2.setBackgroundResource((leftData & 0x40) == 0x40?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgLeft3.setBackgroundResource((leftData & 0x20) == 0x20?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgLeft4.setBackgroundResource((leftData & 0x10) == 0x10?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgLeft5.setBackgroundResource((leftData & 0x08) == 0x08?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgLeft6.setBackgroundResource((leftData & 0x04) == 0x04?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgLeft7.setBackgroundResource((leftData & 0x02) == 0x02?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgLeft8.setBackgroundResource((leftData & 0x01) == 0x01?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		
		imgRight1.setBackgroundResource((rightData & 0x80) == 0x80?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgRight2.setBackgroundResource((rightData & 0x40) == 0x40?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgRight3.setBackgroundResource((rightData & 0x20) == 0x20?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgRight4.setBackgroundResource((rightData & 0x10) == 0x10?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgRight5.setBackgroundResource((rightData & 0x08) == 0x08?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgRight6.setBackgroundResource((rightData & 0x04) == 0x04?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgRight7.setBackgroundResource((rightData & 0x02) == 0x02?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
		imgRight8.setBackgroundResource((rightData & 0x01) == 0x01?R.drawable.btn_blue_on:R.drawable.btn_blue_disable);
	}
}
