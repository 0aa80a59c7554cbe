package com.soldeno.hifusion.baseui.pickaddress.wheel.widget.views;

/**
 * Numeric Wheel adapter interface
 *
 */
public interface WheelAdapter {
	/**
	 * Get items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	/**
	 * Get a wheel item by index 
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
	/**
	 * Get maximum length of text item.
	 * TextView will be align to this length
	 * @return the maximum length of text item
	 */
	int getMaximumLength();
}
