// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry
// serves: the members WeatherActivity calls, written from its calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: background, width in pixels, title (resource) or icon. */
public class SwipeMenuItem {
	private final Context mContext;
	Drawable background;
	int width;
	String title;
	int titleSize = 14;
	int titleColor = 0xFFFFFFFF;
	int icon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(int resId) {
		this.title = mContext.getString(resId);
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setIcon(int resId) {
		this.icon = resId;
	}
}
