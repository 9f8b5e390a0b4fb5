/*
 * Supplies tab views to TextIndicator, which calls only getCount and getView and casts each view
 * to TextView.
 */
package com.melsabex.view.widget.base.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface IndicatorAdapter {
	public int getCount();

	public View getView(int position_, View convertView_, ViewGroup parent_);

	public View getDropDownView(View convertView_, ViewGroup parent_);

	public void registerDataSetObserver(DataSetObserver observer_);

	public void unregisterDataSetObserver(DataSetObserver observer_);
}
