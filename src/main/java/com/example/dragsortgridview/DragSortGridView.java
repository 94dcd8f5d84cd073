package com.example.dragsortgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid whose adapter (DragSortAdapter) takes part in reordering. Only what the adapter names is here.
 */
public class DragSortGridView extends GridView {

	/**
	 * Declares no methods, so any class can implement it.
	 */
	public interface OnReorderContentListener {
	}

	public DragSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
