/*
 * Adapter for the sub-account list. It shows the phone and nickname of each SubAccountUserInfo in
 * the list it was given. A tap on a row's delete button sends that row's phone to the
 * UniversalListener set through setListener. The adapter removes nothing itself, so the caller
 * must update the list and refresh it.
 */
package com.soldeno.hifusion.business.device.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.soldeno.hifusion.R;
import com.soldeno.hifusion.business.device.domain.SubAccountUserInfo;
import com.soldeno.hifusion.listener.UniversalListener;

import java.util.List;

/**
 * 子账号列表：手机号、昵称和删除按钮，删除时把手机号交给监听
 */
public class ListSubAccountAdapter extends BaseAdapter {
	private Context mContext;
	private List<SubAccountUserInfo> mList;
	private UniversalListener listener;

	public ListSubAccountAdapter(Context context, List<SubAccountUserInfo> list) {
		mContext = context;
		// Keeps the reference it was given; the caller's changes show after notifyDataSetChanged.
		mList = list;
	}

	public void setListener(UniversalListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
					R.layout.item_subaccount, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_subaccount_phone);
			mViewHolder.tvNickName = (TextView) convertView
					.findViewById(R.id.tv_subaccount_nickname);
			mViewHolder.btnDelete = (Button) convertView
					.findViewById(R.id.btn_subaccount_delete);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener captures this row's entry; each bind sets a new listener, so
		// a recycled row deletes its current entry.
		final SubAccountUserInfo info = mList.get(position);
		mViewHolder.tvPhone.setText(info.getPhone());
		mViewHolder.tvNickName.setText(info.getNickName());
		mViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, delete taps do nothing.
				if (listener != null) {
					listener.callback(info.getPhone());
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvPhone;
		TextView tvNickName;
		Button btnDelete;
	}
}
