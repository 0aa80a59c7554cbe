/*
 * Contract for screens: layout resource id plus view, listener and data setup steps.
 */
package com.soldeno.hifusion.baseui;

public interface BaseInterface {
	
	int getLayoutResID();
	
	void initView();
	
	void initListener();
	
	void initData();
	
}
