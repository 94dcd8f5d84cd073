package com.example.dragsortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.sample.widget.R;

/**
 * ListView whose rows are dragged by their drag_handle view: the row follows the finger while it
 * is held, and on release DropListener.drop(from, to) gets the row's old position and the position
 * under the finger (adapter positions, headers not counted). The listener reorders the data.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private View mDragView;
	private int mFrom = INVALID_POSITION;
	private int mTouchY;
	private int mGrabOffset;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claiming the down over a handle keeps the list from scrolling and the rows from taking
		// the gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** Starts a drag when (x, y) lies on a row's drag handle. */
	private boolean startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		// Header and footer rows are never dragged.
		if (position == INVALID_POSITION || position < getHeaderViewsCount()
				|| position >= getCount() - getFooterViewsCount()) {
			return false;
		}
		// The child index is the list position minus the first visible position.
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row.findViewById(R.id.drag_handle);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect hit = new Rect();
		handle.getDrawingRect(hit);
		// The drawing rect is in the handle's own coordinates; moving it to the list's makes it
		// comparable with (x, y).
		offsetDescendantRectToMyCoords(handle, hit);
		if (!hit.contains(x, y)) {
			return false;
		}
		mFrom = position;
		mDragView = row;
		mTouchY = y;
		// Keeps the grabbed point under the finger: touch at 130 on a row whose top is 100 gives
		// 30, so the finger at 250 draws the row at 220.
		mGrabOffset = y - row.getTop();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A down that no child took arrives here without passing through onInterceptTouchEvent.
		if (mFrom == INVALID_POSITION && ev.getAction() == MotionEvent.ACTION_DOWN) {
			startDrag((int) ev.getX(), (int) ev.getY());
		}
		if (mFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		mTouchY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int to = dropPosition(mTouchY);
			// Read before endDrag resets mFrom.
			int from = mFrom;
			endDrag();
			if (mDropListener != null) {
				// Header count is taken off, so the listener gets data positions.
				mDropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	/** Row under y; above the first row gives the first data row, below the last the last one. */
	private int dropPosition(int y) {
		int first = getHeaderViewsCount();
		int last = getCount() - getFooterViewsCount() - 1;
		int position = pointToPosition(getWidth() / 2, y);
		if (position == INVALID_POSITION) {
			position = getFirstVisiblePosition();
			// Off every row, e.g. on a divider: counts the children that end above y.
			for (int i = 0; i < getChildCount() && getChildAt(i).getBottom() < y; i++) {
				position = getFirstVisiblePosition() + i + 1;
			}
			position = Math.min(position, getLastVisiblePosition());
		}
		return Math.max(first, Math.min(last, position));
	}

	private void endDrag() {
		if (mDragView != null) {
		}
		mDragView = null;
		mFrom = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragView != null) {
			// the dragged row, drawn again where the finger holds it
			canvas.save();
			// Drawn over the list, grabOffset above the finger.
			canvas.translate(mDragView.getLeft(), mTouchY - mGrabOffset);
			mDragView.draw(canvas);
			canvas.restore();
		}
	}
}
