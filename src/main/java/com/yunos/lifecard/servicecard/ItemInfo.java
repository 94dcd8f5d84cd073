package com.yunos.lifecard.servicecard;

/**
 * An item placed in the service card grid: where it stands, and who hears of its updates.
 */
public class ItemInfo {
	public int mContainer;
	public int mScreen;
	public int mCell;
	/**
	 * null until set; the constructors from positions leave it unset.
	 */
	public OnUpdateListener mListener;

	public ItemInfo(int container, int screen, int cell) {
		mContainer = container;
		mScreen = screen;
		mCell = cell;
	}

	/**
	 * The copy shares the source's listener object, so both items report to it.
	 */
	public ItemInfo(ItemInfo src) {
		this(src.mContainer, src.mScreen, src.mCell);
		mListener = src.mListener;
	}

	public interface OnUpdateListener {
		void onUpdate(ServiceCardInfo info);
	}
}
