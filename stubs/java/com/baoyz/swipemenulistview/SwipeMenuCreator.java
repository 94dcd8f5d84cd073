// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry
// serves: the members WeatherActivity calls, written from its calls.
package com.baoyz.swipemenulistview;

/** Fills the menu of a row; the menu's view type is the row's adapter view type. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
