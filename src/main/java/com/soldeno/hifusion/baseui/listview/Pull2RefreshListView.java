/*
 * Passes both constructors straight to the library's PullToRefreshListView and adds no behaviour
 * of its own. MyDevices finds it by id and drives its refresh.
 */
package com.soldeno.hifusion.baseui.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The app's pull-to-refresh list. */
public class Pull2RefreshListView extends PullToRefreshListView {

	public Pull2RefreshListView(Context context) {
		super(context);
	}

	public Pull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
