/*
 * Adapter for the gallery of Bluetooth devices found while adding a vehicle. Scan results come in
 * through addDevice, one entry per address. setSelectItem marks one position, and getView draws
 * that item with the connected icon and blue text, and every other item gray. clear empties the
 * list and drops the selection together.
 */
package com.soldeno.hifusion.business.device.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeno.hifusion.R;

import java.util.ArrayList;

/**
 * 添加车辆时搜索到的蓝牙设备画廊，选中的一项高亮
 */
public class ConnectGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BlueBean> mLeDevices;
	/**
	 * -1 means nothing is selected, so no position matches it in getView.
	 */
	private int selectItem = -1;

	public ConnectGalleryAdapter(Context context) {
		mContext = context;
		mLeDevices = new ArrayList<BlueBean>();
	}

	/**
	 * 同一地址只添加一次
	 */
	public void addDevice(BlueBean device) {
		// Searches the whole list, comparing addresses only; a repeat with a different name is
		// dropped as well.
		for (int i = 0; i < mLeDevices.size(); i++) {
			if (mLeDevices.get(i).getAddress().equals(device.getAddress())) {
				return;
			}
		}
		mLeDevices.add(device);
	}

	public void clear() {
		mLeDevices.clear();
		// The selection is reset with the list, so an old position cannot highlight a new device.
		selectItem = -1;
	}

	public BlueBean getDevice(int position) {
		return mLeDevices.get(position);
	}

	/**
	 * Returns the adapter's own list, so changes made by the caller affect what is shown.
	 */
	public ArrayList<BlueBean> getmLeDevices() {
		return mLeDevices;
	}

	public void setSelectItem(int position) {
		// Redraws only when the selection actually changes; selecting the same position again
		// costs nothing.
		if (selectItem != position) {
			selectItem = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mLeDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gallery_device, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.imgDevice = (ImageView) convertView
					.findViewById(R.id.img_gallery_device);
			mViewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_gallery_device_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		BlueBean device = mLeDevices.get(position);
		// 没有名称的设备显示地址
		mViewHolder.tvName.setText(device.getName() != null ? device.getName()
				: device.getAddress());
		// Every position is checked on each bind, so a recycled view drops an old highlight.
		if (position == selectItem) {
			mViewHolder.imgDevice.setImageResource(R.drawable.moto_connect);
			mViewHolder.tvName.setTextColor(mContext.getResources().getColor(
					R.color.blue_background));
		} else {
			mViewHolder.imgDevice.setImageResource(R.drawable.moto_disconnect);
			mViewHolder.tvName.setTextColor(mContext.getResources().getColor(
					R.color.gray_9a9a9a));
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imgDevice;
		TextView tvName;
	}
}
