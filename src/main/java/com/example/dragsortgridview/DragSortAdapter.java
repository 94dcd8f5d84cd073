/*
 * Base for grid adapters that also handle reorder events; getReorderArray returns null unless
 * overridden.
 */
package com.example.dragsortgridview;

import android.widget.BaseAdapter;

public abstract class DragSortAdapter extends BaseAdapter 
		implements DragSortGridView.OnReorderContentListener {

	public ReorderArray getReorderArray() {
		return null;
	}

}
