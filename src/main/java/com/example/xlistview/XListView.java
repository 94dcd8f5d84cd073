/*
 * Drives refresh and load-more entirely from onTouchEvent, using raw screen coordinates stored at
 * ACTION_DOWN. The header's visible height lives as a negative top margin on its content: a margin
 * of -mHeaderViewHeight hides it and 0 shows it in full. mPullRefreshing and mPullLoading block a
 * second request until stopRefresh or stopLoadMore clears them. Events not taken for the header
 * still go to ListView for normal scrolling and clicks.
 */
package com.example.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull to refresh: pulled down at its top, a header (xlistview_header) opens; let go
 * once the header is fully shown, it stays open and IXListViewListener.onRefresh runs until
 * stopRefresh. Pulled up at its end with pull-load enabled, the footer (xlistview_footer) asks
 * onLoadMore until stopLoadMore. A sideways swipe is reported through onLeft or onRight.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onLeft(MotionEvent motionEvent);

		void onRight(MotionEvent motionEvent);
	}

	/** Finger travel per pixel of header opening. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Gets the refresh, load-more and swipe callbacks; each callback is skipped while this is
	 * null.
	 */
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintTextView;
	/**
	 * Full height of the header content, taken from its layout params; it is also how far a
	 * pull-up must travel to load more.
	 */
	private int mHeaderViewHeight;

	private LinearLayout mFooterView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintTextView;
	/**
	 * Keeps addFooterView to one call even when setAdapter runs again.
	 */
	private boolean mIsFooterReady = false;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/**
	 * -1 marks no move seen yet; mLastY goes back to -1 on release or cancel and is refilled by
	 * the next move.
	 */
	private float mDownX = -1;
	private float mDownY = -1;
	private float mLastY = -1;
	/**
	 * Least sideways travel before a release counts as a swipe.
	 */
	private int mTouchSlop;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		// Read before setHeaderVisibleHeight first runs, since that call changes only the margin
		// and this value is the base it works from.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		// Hides the header before it is added, so the list starts with it closed.
		setHeaderVisibleHeight(0);
		addHeaderView(mHeaderView);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintTextView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer's content stays gone until setPullLoadEnable(true).
		mFooterView.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer must be added once, before the adapter is set
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.findViewById(R.id.xlistview_footer_content).setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			// Puts the hint back to its normal text when loading is switched on.
			showFooterReady(false);
		}
	}

	/** Closes the header after a refresh. */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so a call at any other time leaves a header
		// that is being pulled alone.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			showHeaderState(false);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			showFooterReady(false);
		}
	}

	public boolean isRefreshing() {
		return mPullRefreshing;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Negative heights count as 0. With mHeaderViewHeight 60: height 25 gives topMargin -35
		// and height 0 gives -60; heights above 60 give a positive margin and more space above the
		// content.
		lp.topMargin = Math.max(0, height) - mHeaderViewHeight;
		mHeaderContent.setLayoutParams(lp);
	}

	private int getHeaderVisibleHeight() {
		// Inverse of setHeaderVisibleHeight: the visible height is read back from the margin.
		return ((LinearLayout.LayoutParams) mHeaderContent.getLayoutParams()).topMargin + mHeaderViewHeight;
	}

	/** ready: the header is fully open and letting go will refresh. */
	private void showHeaderState(boolean ready) {
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.INVISIBLE);
		// Turns the arrow half a turn while the header is ready.
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderHintTextView.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void showFooterReady(boolean ready) {
		mFooterHintTextView.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private boolean atEnd() {
		// getAdapter here holds the header and footer too, so the last visible position is
		// compared with that full count.
		return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can arrive before any DOWN was seen here, so the first move starts the delta
			// at zero.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The direction is judged from the whole gesture since DOWN, not from the last move
			// alone.
			boolean vertical = Math.abs(ev.getRawY() - mDownY) > Math.abs(ev.getRawX() - mDownX);
			// Acts only at the top row, and only while the header is open or the finger moves
			// down, so pushing up closes an open header before the list scrolls.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && vertical
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// The finger's move is divided by OFFSET_RADIO; with 1.8 a 90px move opens the
				// header 50px.
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				showHeaderState(getHeaderVisibleHeight() >= mHeaderViewHeight);
				// Keeps the list at its top while the header grows; returning true keeps the move
				// from scrolling the list.
				setSelection(0);
				return true;
			}
			if (mEnablePullLoad && !mPullLoading && atEnd()) {
				// The hint turns to ready once the finger has gone up more than the header's
				// height since DOWN.
				showFooterReady(mDownY - ev.getRawY() > mHeaderViewHeight);
			}
			break;
		default:
			float dx = ev.getRawX() - mDownX;
			float dy = ev.getRawY() - mDownY;
			mLastY = -1;
			// Any action other than UP, such as a cancel, closes the header unless a refresh holds
			// it open.
			if (ev.getAction() != MotionEvent.ACTION_UP) {
				if (!mPullRefreshing) {
					setHeaderVisibleHeight(0);
				}
				break;
			}
			// A released pull either stays fully open and refreshes, or closes; either way the UP
			// is used here and not given to ListView.
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > 0) {
				if (getHeaderVisibleHeight() >= mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderVisibleHeight(mHeaderViewHeight);
					mHeaderArrow.setVisibility(View.INVISIBLE);
					mHeaderProgressBar.setVisibility(View.VISIBLE);
					mHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
				return true;
			}
			// Uses the whole gesture's upward travel; with a 60px header, a 70px pull-up at the
			// end starts loading.
			if (mEnablePullLoad && !mPullLoading && atEnd() && -dy > mHeaderViewHeight) {
				mPullLoading = true;
				mFooterProgressBar.setVisibility(View.VISIBLE);
				// The footer shows the header's loading text.
				mFooterHintTextView.setText(R.string.xlistview_header_hint_loading);
				if (mListViewListener != null) {
					mListViewListener.onLoadMore();
				}
			} else if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && mListViewListener != null) {
				if (dx < 0) {
					mListViewListener.onLeft(ev);
				} else {
					mListViewListener.onRight(ev);
				}
			}
			break;
		}
		// Moves and releases not taken for the header reach ListView here, so it still scrolls and
		// clicks as usual.
		return super.onTouchEvent(ev);
	}
}
