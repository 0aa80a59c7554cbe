package com.soldeno.hifusion.baseui.pickaddress.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 *
 */
public interface WheelViewAdapter {
	/**
	 * Get number of items
	 * @return the count of wheel items
	 */
    int getItemsCount();
    
    /**
     * Get a View that displays an item
     * @param index the item index
     * @param cachedView the cached view
     * @param parent the parent ViewGroup
     * @return the wheel item View
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    
    /**
     * Get a View that displays the empty wheel item placed before the first
     * or after the last item
     * @param cachedView the cached view
     * @param parent the parent ViewGroup
     * @return the empty item View
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter
     * @param observer the DataSetObserver.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer
     * @param observer the DataSetObserver
     */
    void unregisterDataSetObserver(DataSetObserver observer);    
}
