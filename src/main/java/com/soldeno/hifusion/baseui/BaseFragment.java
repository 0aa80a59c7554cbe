package com.soldeno.hifusion.baseui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldeno.hifusion.utils.NetworkUtil;

/**
 * A tab page: its layout is inflated, and initView and initListener run once the view stands in
 * the activity, since they look views up through it.
 */
public abstract class BaseFragment extends Fragment implements BaseInterface {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(getLayoutResID(), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initListener();
	}

	public boolean checkNetwork() {
		return NetworkUtil.checkNetWorkIsAvailable(getActivity());
	}

	/**
	 * Only valid while the host is MainActivity; any other host throws ClassCastException.
	 */
	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}
}
