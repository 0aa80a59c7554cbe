/*
 * Shows the user's cycling records one month at a time from the local database, with a total
 * mileage label, pull-to-refresh sync with the server and long-press delete. initView binds the
 * views, fixes the current month as the upper bound and calls initData. initData reads every local
 * row to set the total, the oldest-month lower bound and the sync cursor, then refreshList loads
 * the selected month. The list field is shared state: refreshList and initData replace it, and the
 * adapter reads it through getList, so the list shows whatever was assigned last. Sync and delete
 * callbacks re-read the table and end in initData.
 */
package com.soldeno.hifusion.baseui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseFragment;
import com.soldeno.hifusion.baseui.listview.Pull2RefreshListView;
import com.soldeno.hifusion.baseui.widget.ConfirmDialog;
import com.soldeno.hifusion.business.travel.dao.CyclingDao;
import com.soldeno.hifusion.business.travel.dao.CyclingInfoDao;
import com.soldeno.hifusion.business.travel.domain.CyclingBean;
import com.soldeno.hifusion.business.travel.request.RecordRequest;
import com.soldeno.hifusion.business.travel.view.actvity.ReportActivity;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.utils.DateUtil;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.ToastX;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentHistory extends BaseFragment {

	private ImageView btnPreMonth, btnNextMonth;
	private TextView tvTime;
	private TextView btnTotal;

	/**
	 * The month on screen, kept 1-based to match the "year-month" strings built in refreshList.
	 */
	private int nowYear;
	private int nowMonth;
	private TextView tvTotalMile;
	Pull2RefreshListView listView;
	/**
	 * Cursor passed to getSyncCycling: the finished time of the last row from queryToListForLV, or
	 * "1000" when the table is empty.
	 */
	private String lastDatatime;

	/**
	 * Lower bound, taken from the oldest record's create time in initData; the upper bound is the
	 * month when initView ran.
	 */
	private int minYear;
	private int maxYear;
	private int minMonth;
	private int maxMonth;
	private List<CyclingBean> list = new ArrayList<CyclingBean>();
	public MyAdapter mApdapter;

	@Override
	public void initView() {
		btnNextMonth = (ImageView) getActivity().findViewById(
				R.id.btn_next_month);
		btnPreMonth = (ImageView) getActivity().findViewById(
				R.id.btn_pre_month);
		tvTime = (TextView) getActivity().findViewById(R.id.tv_date);
		tvTotalMile = (TextView) getActivity().findViewById(
				R.id.tv_total_mileage);
		listView = (Pull2RefreshListView) getActivity().findViewById(
				R.id.listview_history);
		btnTotal = (TextView) getActivity().findViewById(R.id.tvStatistics);
		// An existing adapter is kept, so a rebuilt view reuses it.
		if (mApdapter == null) {
			mApdapter = new MyAdapter();
		}
		listView.setAdapter(mApdapter);

		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
		nowMonth = c.get(Calendar.MONTH) + 1;
		nowYear = c.get(Calendar.YEAR);
		// The view opens on the current month, which is the upper bound, so there is no later
		// month to step to.
		btnNextMonth.setVisibility(View.GONE);
		maxMonth = nowMonth;
		maxYear = nowYear;
		tvTime.setText(new StringBuilder().append(nowYear)
				.append(getString(R.string.year)).append(nowMonth)
				.append(getString(R.string.month)).toString());
		initData();
	}

	/**
	 * Ends the pull-to-refresh animation; the offline branch posts to it after 100 ms.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.onRefreshComplete();
		}
	};

	public void initListener() {

		btnNextMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wraps past December: month 12 plus 1 gives 13, which becomes January of the next
				// year.
				nowMonth++;
				if (nowMonth == 13) {
					nowMonth = 1;
					nowYear++;
				}
				// Each arrow hides exactly at its bound, so the equality tests are enough to keep
				// the month inside the range.
				if (nowYear == maxYear && nowMonth == maxMonth) {
					btnNextMonth.setVisibility(View.GONE);
				} else {
					btnNextMonth.setVisibility(View.VISIBLE);
				}
				if (nowYear == minYear && nowMonth == minMonth) {
					btnPreMonth.setVisibility(View.GONE);
				} else {
					btnPreMonth.setVisibility(View.VISIBLE);
				}
				refreshList(nowMonth, nowYear);
				tvTime.setText(new StringBuilder().append(nowYear)
						.append(getString(R.string.year)).append(nowMonth)
						.append(getString(R.string.month)).toString());
			}
		});

		btnPreMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wraps before January: month 1 minus 1 gives 0, which becomes December of the
				// previous year.
				nowMonth--;
				if (nowMonth == 0) {
					nowMonth = 12;
					nowYear--;
				}
				if (nowYear == maxYear && nowMonth == maxMonth) {
					btnNextMonth.setVisibility(View.GONE);
				} else {
					btnNextMonth.setVisibility(View.VISIBLE);
				}
				if (nowYear == minYear && nowMonth == minMonth) {
					btnPreMonth.setVisibility(View.GONE);
				} else {
					btnPreMonth.setVisibility(View.VISIBLE);
				}
				refreshList(nowMonth, nowYear);
				tvTime.setText(new StringBuilder().append(nowYear)
						.append(getString(R.string.year)).append(nowMonth)
						.append(getString(R.string.month)).toString());
			}
		});

		btnTotal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// When offline, nothing is requested and only the spinner is stopped.
				if (!checkNetwork()) {
					handler.sendEmptyMessageDelayed(0, 100);
				} else {
					syncData();
				}
			}
		});
	}

	/**
	 * Sends the cursor and the stored phone number. On response the local table is re-read, and
	 * initData rebuilds the bounds, the cursor and the current month's list.
	 */
	private void syncData() {
		RecordRequest.getSyncCycling(lastDatatime, SharedUtil.getPhone(),
				new ResponseHandler() {

					@Override
					public void handleResponse(Object obj) {
						CyclingDao cd = new CyclingDao();
						list = cd.queryToListForLV();
						// With no rows left, initData empties the total mileage label.
						if (!(list == null || list.isEmpty())) {
							refreshTotalMile(list);
						}
						initData();
					}
				}, getActivity(), new HttpSetting(false), listView);
	}

	@Override
	public void initData() {
		CyclingDao cd = new CyclingDao();
		list = cd.queryToListForLV();
		if (!(list == null || list.isEmpty())) {
			refreshTotalMile(list);
			// Index 0 is treated as the oldest record and the last index supplies the cursor, so
			// this depends on the order queryToListForLV returns. A non-numeric time throws
			// NumberFormatException.
			long oldestTime = Long.parseLong(list.get(0).getCreate_time());
			lastDatatime = ""
					+ Long.parseLong(list.get(list.size() - 1).getFinished_time());
			minMonth = DateUtil.getMonth(oldestTime);
			minYear = DateUtil.getYear(oldestTime);
			// Arrows are re-evaluated here because a sync or delete can move the lower bound while
			// a month is on screen.
			if (nowYear == maxYear && nowMonth == maxMonth) {
				btnNextMonth.setVisibility(View.GONE);
			} else {
				btnNextMonth.setVisibility(View.VISIBLE);
			}
			if (nowYear == minYear && nowMonth == minMonth) {
				btnPreMonth.setVisibility(View.GONE);
			} else {
				btnPreMonth.setVisibility(View.VISIBLE);
			}
			refreshList(nowMonth, nowYear);
		} else {
			// With no local rows the sync cursor falls back to "1000", the earlier-month arrow
			// stays hidden, and the list and total empty.
			lastDatatime = "1000";
			btnPreMonth.setVisibility(View.GONE);
			tvTotalMile.setText("0");
			// The list field already holds the empty or null query result, so getCount returns 0
			// and the rows clear.
			mApdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds up trip_distance over the rows passed in and cuts the sum to an int: 3.6 + 2.7 = 6.3 is
	 * shown as "6". Callers pass every stored row, so the label covers all months, not just the
	 * one shown.
	 */
	private void refreshTotalMile(List<CyclingBean> list) {
		double mile = 0;
		for (CyclingBean cycling : list) {
			mile = mile + Double.parseDouble(cycling.getTrip_distance());
		}
		tvTotalMile.setText("" + (int) mile);
	}

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_history;
	}

	/** 按月份加载骑行记录 */
	private void refreshList(int month, int year) {
		// Builds a half-open range from the first of the month to the first of the next. For 2024
		// and 12 it gives "2024-12-01 00:00:00" up to "2025-1-01 00:00:00".
		String strDate = year + "-" + month + "-01 00:00:00";
		long timeStart = DateUtil.getDateLongByFormat(strDate,
				DateUtil.dateFormatYMDHMS);
		int yearNext = year;
		int monthNext = month + 1;
		if (monthNext == 13) {
			monthNext = 1;
			yearNext = yearNext + 1;
		}
		strDate = yearNext + "-" + monthNext + "-01 00:00:00";
		long timeEnd = DateUtil.getDateLongByFormat(strDate,
				DateUtil.dateFormatYMDHMS);
		CyclingDao cd = new CyclingDao();
		list = cd.queryToListInTime("" + timeStart, "" + timeEnd);
		// Replaces the shared list, so the adapter now shows only this month's rows.
		setList(list);
		mApdapter.notifyDataSetChanged();
	}

	/**
	 * The server delete comes first. Only in its response are the rows removed from both local
	 * tables by trip id, and then the screen is rebuilt through initData.
	 */
	private void deleteItem(final String tripId) {
		RecordRequest.deleteCyclingInfo(tripId, new ResponseHandler() {

			@Override
			public void handleResponse(Object obj) {
				CyclingDao cd = new CyclingDao();
				cd.deletebyActivityId(tripId);
				CyclingInfoDao cid = new CyclingInfoDao();
				cid.deletebyActivityId(tripId);
				ToastX.show(getActivity(),
						getString(R.string.delete_history_success));
				list = cd.queryToListForLV();
				if (!(list == null || list.isEmpty())) {
					refreshTotalMile(list);
				}
				initData();
			}
		} , getActivity(), new HttpSetting(true));
	}

	public List<CyclingBean> getList() {
		return list;
	}

	public void setList(List<CyclingBean> list) {
		this.list = list;
	}

	/**
	 * Reads every row through getList, so it always reflects the current value of the list field.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null or empty list both give 0 rows.
			return (getList() == null || getList().isEmpty()) ? 0 : getList()
					.size();
		}

		@Override
		public Object getItem(int position) {
			return getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Inflates a row only when none is recycled and caches its child views in the tag, so
			// reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_history, null);
				mViewHolder = new ViewHolder();
				mViewHolder.travelDistance = (TextView) convertView
						.findViewById(R.id.travel_distance);
				mViewHolder.travelTime = (TextView) convertView
						.findViewById(R.id.travel_time);
				mViewHolder.travelDate = (TextView) convertView
						.findViewById(R.id.travel_date);
				mViewHolder.ditail = (RelativeLayout) convertView
						.findViewById(R.id.ditail);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final CyclingBean cycling = getList().get(position);
			mViewHolder.travelDistance.setText(new StringBuilder().append(
					cycling.getTrip_distance()).append("km").toString());
			// use_time is parsed as an int and formatted by DateUtil.secToTimeSec.
			mViewHolder.travelTime.setText(DateUtil.secToTimeSec(Integer
					.parseInt(cycling.getUse_time())));
			// create_time is multiplied by 1000 before formatting: 1700000000 becomes
			// 1700000000000.
			mViewHolder.travelDate.setText(DateUtil.getStringByFormat(
					(Long.parseLong(cycling.getCreate_time()) * 1000),
					DateUtil.dateFormatYMDHM_china));
			// Listeners are set again on every call because a recycled row would otherwise still
			// hold the earlier record captured in cycling.
			mViewHolder.ditail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(getActivity(), ReportActivity.class);
					// The report screen finds the trip by the "ActivityID" extra.
					it.putExtra("ActivityID", cycling.getApp_trip_id());
					getActivity().startActivity(it);
				}
			});
			mViewHolder.ditail.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Confirming calls deleteItem with this row's trip id; cancelling does
					// nothing.
					ConfirmDialog dialog = new ConfirmDialog(getActivity(),
							new ConfirmDialog.PriorityListener() {

								@Override
								public void refreshPriorityUI() {
									deleteItem(cycling.getApp_trip_id());
								}

								@Override
								public void cancelPriority() {

								}
							});
					dialog.setTitleAndBtns(getString(R.string.hint),
							getString(R.string.ok), getString(R.string.cancel));
					dialog.setPromptContext(getString(R.string.is_delete));
					dialog.show();
					// Consumed, so the release does not also open the report.
					return true;
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView travelDistance;
			private TextView travelTime;
			private TextView travelDate;
			private RelativeLayout ditail;
		}

	}

}
