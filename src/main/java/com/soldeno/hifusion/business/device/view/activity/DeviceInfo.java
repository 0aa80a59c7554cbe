/*
 * Shows one device's details, passed in under the "device" intent extra, and lets the account that
 * owns the device manage its sub-accounts. initView fills in the title, the stored mileage and the
 * total time. Only when the signed-in account ID matches the device's user ID does it run
 * initData, which builds the list and adapter and loads the sub-accounts from the server. Adding a
 * phone number (typed or scanned), deleting and pull-to-refresh all end in loadData, which refills
 * the list from the response. When Bluetooth is connected to this same device, the activity
 * registers as DataManager's config callback, and result() pushes live total mileage to the screen
 * through the handler.
 */
package com.soldeno.hifusion.business.device.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;
import com.soldeno.hifusion.baseui.listview.Pull2RefreshListView;
import com.soldeno.hifusion.baseui.widget.ConfirmDialog;
import com.soldeno.hifusion.bluetooth.manager.ControllerDataParse;
import com.soldeno.hifusion.bluetooth.manager.DataManager;
import com.soldeno.hifusion.business.device.dao.DeviceInfoDao;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBean;
import com.soldeno.hifusion.business.device.domain.SubAccountUserInfo;
import com.soldeno.hifusion.business.device.request.DeviceRequest;
import com.soldeno.hifusion.business.device.view.adapter.ListSubAccountAdapter;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.listener.UniversalListener;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.LogX;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.StringUtil;
import com.soldeno.hifusion.utils.ToastX;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo extends BaseActivity implements
		DataManager.ConfigControllerDataCallback{
	
	private Pull2RefreshListView mRefrshListView;	
	private List<SubAccountUserInfo> mInfoList;// 子账号数组
	private ListSubAccountAdapter mEventAdapter;// 子账号列表适配器
	
	private RelativeLayout layoutSetAccount;
	private ImageView btnAddAcount;
	private Button btnParam;
	
	private String nowMotoNum = null;// 当前摩托车编号
	private String nowMotoAddress = null;
	
	/**
	 * Request code for the scanner launched with startActivityForResult; onActivityResult matches
	 * it to know the result is a scanned account.
	 */
	private int SCAN_ACCOUNT = 177;
	
	private TextView tvTotalMileage, tvTotalTime;
	
	@Override
	public void initView() {
		initTitleBar(false);
		btnAddAcount = (ImageView)findViewById(R.id.btn_add);
		btnParam = (Button)findViewById(R.id.btn_setparam);
		mRefrshListView = (Pull2RefreshListView)findViewById(R.id.listview_subaccount);
		layoutSetAccount = (RelativeLayout)findViewById(R.id.layout_info);
		tvTotalMileage = (TextView)findViewById(R.id.tv_total_mileage);
		tvTotalTime = (TextView)findViewById(R.id.tv_total_time);	
		
		// The caller must put a DeviceInfoBean under "device". Its device number becomes
		// nowMotoNum, the key for every sub-account request and the value compared against the
		// last connected Bluetooth device.
		DeviceInfoBean device = (DeviceInfoBean)super.getIntent().getSerializableExtra("device");
		setTitleText(device.getDevice_name() + " " + getResources().getString(R.string.device_info));
		nowMotoNum = device.getDevice_num();
		nowMotoAddress = "";
		
		DeviceInfoDao dib = new DeviceInfoDao();
		// Mileage first comes from the local DAO by device number. result() later overwrites it
		// with live controller data, but only if the callback was registered.
		tvTotalMileage.setText(dib.queryOBDbyDeviceNum(nowMotoNum));
		tvTotalTime.setText(device.getTotal_time());
		// Only the owner gets the list. For any other account initData never runs, so the adapter
		// is not built and no live-mileage callback is registered; the sub-account section is
		// hidden instead.
		if(SharedUtil.getAccountID().equals(device.getUser_id())){
			initData();//只有管理员有权限看到
			// Shows the pull-to-refresh spinner while the load started in initData runs; loadData
			// passes the list view along with its request.
			mRefrshListView.setRefreshing(true);//从上往下拉刷新列表
		}else
			layoutSetAccount.setVisibility(View.GONE);
		
	}

	@Override
	public void initListener() {
		btnAddAcount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSetAccountDialog(getString(R.string.add_account), getString(R.string.input_subaccount_phone));
			}
		});
		
		btnParam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TravelManager.getInstance().isConnected()){
					// Parameters can only be set on the bike the app is talking to: it must be
					// connected, and the last connected device name must equal this device number.
					// Otherwise a toast names the condition that failed.
					if (SharedUtil.getLastDeviceName().equals(nowMotoNum)){
						Intent it = new Intent();
						it.setClass(DeviceInfo.this, DeviceParamSetting.class);				
						startActivity(it);
					}else
						ToastX.show(context, getResources().getString(R.string.moto_not_now_device));
				}else
					ToastX.show(context, getResources().getString(R.string.please_connect));
			}
		});
		
		mRefrshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	@Override
	public void initData() {
		mInfoList = new ArrayList<SubAccountUserInfo>();// 子账号数组		
		mEventAdapter = new ListSubAccountAdapter(this, mInfoList);
		// The adapter calls back with the sub-account identifier in args[0]. A confirm dialog
		// guards the delete: refreshPriorityUI runs delSubAccount and cancelPriority does nothing.
		mEventAdapter.setListener(new UniversalListener() {

			@Override
			public void callback(final String... args) {
				ConfirmDialog dialog = new ConfirmDialog(DeviceInfo.this,
						new ConfirmDialog.PriorityListener() {

							@Override
							public void refreshPriorityUI() {
								delSubAccount(args[0]);
							}

							@Override
							public void cancelPriority() {
							}

						});
				dialog.setTitleAndBtns(getString(R.string.hint),
						getString(R.string.ok), getString(R.string.cancel));
				dialog.setPromptContext(getString(R.string.is_delete));
				dialog.show();
			}
		});
		mRefrshListView.setAdapter(mEventAdapter);
		loadData();
		// Live mileage is subscribed under the same condition as the parameter button, so it is
		// shown only for the device that is currently connected.
		if (TravelManager.getInstance().isConnected()&&SharedUtil.getLastDeviceName().equals(nowMotoNum))
			initCallback();
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_device_info;
	}
	
	private void showSetAccountDialog(String title, String hint) {
		View view = LayoutInflater.from(DeviceInfo.this).inflate(
				R.layout.dialog_myinfo_changenickname, null);
		final PopupWindow mPopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		final EditText input = (EditText)view.findViewById(R.id.dialog_input_edittext);	
		input.setFocusable(true);
		input.setHint(hint);
		
		TextView tv_title = (TextView)view.findViewById(R.id.wv_title);
		tv_title.setText(title);
		TextView ok = (TextView)view.findViewById(R.id.btn_myinfo_sure);
		ok.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String value = input.getText().toString();
				// Text that StringUtil.isPhoneNum rejects is dropped with no message, and the
				// popup closes either way.
				if(StringUtil.isPhoneNum(value))
					addSubAccount(value);
				mPopupWindow.dismiss();
			}
		});
		TextView cancel = (TextView)view.findViewById(R.id.btn_myinfo_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		TextView imgTv = (TextView)view.findViewById(R.id.img_tv);
		imgTv.setVisibility(View.VISIBLE);
		imgTv.setText(getString(R.string.scan));
		ImageView img = (ImageView)view.findViewById(R.id.img);
		img.setVisibility(View.VISIBLE);
		// The scan button opens the scanner in mode 1 and closes this popup. The scanned text
		// comes back through onActivityResult, which adds it as a sub-account.
		img.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(DeviceInfo.this, CaptureActivity.class);		
				it.putExtra("mode", 1);
				startActivityForResult(it, SCAN_ACCOUNT);
				mPopupWindow.dismiss();
			}
		});
		
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);	
	}
	
	private void addSubAccount(String subAccount){
		DeviceRequest.addSubAccount(SharedUtil.getPhone(), nowMotoNum, subAccount, new ResponseHandler() {
			
			@Override
			public void handleResponse(Object obj) {
				ToastX.show(context, getString(R.string.add_success));
				// After a successful add, the list is reloaded from the server rather than patched
				// locally.
				loadData();
			}
		}, this, new HttpSetting(true));	
	}

	private void loadData() {
		DeviceRequest.getSubAccount(SharedUtil.getPhone(), nowMotoNum, new ResponseHandler() {

			
			@Override
			public void handleResponse(Object obj) {
				// Expects {"result":{"nickName":[{"user_phone":...,"username":...}, ...]}}. If the
				// nickName array is absent, the current list stays as it is; an empty array clears
				// it.
				JSONArray ja = ((JSONObject)obj).optJSONObject("result").optJSONArray("nickName");
				if ( ja != null ) {
					if (ja.length() != 0) {
						List<SubAccountUserInfo> temp = new ArrayList<SubAccountUserInfo>();
						for (int i = 0; i < ja.length(); i++) {
							// An entry missing either key throws JSONException and is skipped.
							// With three entries where the second lacks "username", two rows are
							// shown.
							try {
								SubAccountUserInfo sui = new SubAccountUserInfo();
								sui.setPhone(ja.getJSONObject(i).getString("user_phone"));
								sui.setNickName(ja.getJSONObject(i).getString("username"));
								temp.add(sui);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
	
						// mInfoList is the same list object the adapter was built with, so it is
						// cleared and refilled in place rather than replaced, and the adapter is
						// then told to redraw.
						mInfoList.clear();
						if (temp != null) {
							mInfoList.addAll(temp);
						}
						LogX.e("BaseRequest", mInfoList.toString());
						mEventAdapter.notifyDataSetChanged();
						
					}else{
						mInfoList.clear();
						mEventAdapter.notifyDataSetChanged();
					}
				}
			}
		}, this, new HttpSetting(false), mRefrshListView);		
	}
	
	void delSubAccount(String account) {
		
		DeviceRequest.deleteSubAccount(SharedUtil.getPhone(), nowMotoNum, account, new ResponseHandler() {
			
			@Override
			public void handleResponse(Object obj) {
				ToastX.show(DeviceInfo.this,getString(R.string.delete_success));
				loadData();
			}
		}, this, new HttpSetting(true));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SCAN_ACCOUNT) {
			if (resultCode == RESULT_OK) {
				// The scanner returns its text under "blueName". A cancelled scan does nothing;
				// otherwise the text goes to addSubAccount as it is, with only null filtered out
				// and without the phone-number check that the typed entry gets.
				String msg = data.getStringExtra("blueName");
				if (msg != null) {
					String account = msg;		
					addSubAccount(account);
				}				
			}
		}
	}
	
	public void initCallback(){
		DataManager.getInstance().setmConfigControllerDataCallback(this);
	}
	
	/**
	 * DataManager calls result() to announce new controller data. result() only posts message 1,
	 * so this handler does the TextView update on the Looper of the thread that created the
	 * activity.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 1){				
				// The (int) cast makes the mileage a whole number before it becomes text, so a
				// fractional value such as 12.7 would show as 12.
				tvTotalMileage.setText((int)ControllerDataParse.getInstance().getTotalMileage()+"");
			}			
		}

	};
	
	@Override
	public void result() {
		handler.sendEmptyMessage(1);		
	}




}
