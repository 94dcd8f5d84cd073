/*
 * Shows a drag-sortable list of watch apps split by a null separator row: entries above it are
 * fast apps, entries below are the rest, and at most MAX_FAST_APP_COUNT may sit above it. The
 * adapter and the drop handler share mWatchAppInfoList and closeTitlePosition. Each time a row
 * type is asked for, getItemViewType records where the separator is and moves it back up if it has
 * slid below the cap. drop uses that recorded index to push an extra entry below the separator.
 * Both replace the list with a new copy and refresh the adapter.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dragsortlistview.DragSortListView;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.model.WatchAppInfo;

import java.util.ArrayList;
import java.util.List;

import org.sample.widget.view.TitleBarView;

public class FastApplicationsActivity extends FiiBaseActivity implements View.OnClickListener, DragSortListView.DropListener {

	private TitleBarView mTitleBarView;
	private DragSortListView mDragSortListView;

	private List<WatchAppInfo> mWatchAppInfoList = new ArrayList<WatchAppInfo>();

	/**
	 * Cap on app rows above the separator, and also the index the separator is held at.
	 */
	public static final int MAX_FAST_APP_COUNT = 4;

	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_applications);
		findView();
		bindingListener();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mDragSortListView = (DragSortListView) findViewById(R.id.fast_app_listview);
	}

	private void init() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.fast_application);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
		mTitleBarView.setBtnLeftOnclickListener(this);

		// placeholder entries; the null entry at index 4 is the section title
		for (int i = 0; i < 15; i++) {
			WatchAppInfo watchAppItem = new WatchAppInfo();
			watchAppItem.setName("AppName" + i);
			// Indexes 0–3 become fast apps and 5–14 regular ones, so the separator starts exactly
			// at the cap.
			if (i < 4) {
				watchAppItem.setFastApp(true);
			} else if (i == 4) {
				watchAppItem = null;
			} else {
				watchAppItem.setFastApp(false);
			}

			mWatchAppInfoList.add(watchAppItem);
		}

		mAdapter = new MyAdapter();
		mDragSortListView.setAdapter(mAdapter);

	}

	private void bindingListener() {
		mDragSortListView.setDropListener(this);
	}

	/**
	 * Separator index as last recorded by getItemViewType; drop reads it, so it is only current
	 * once rows have been drawn.
	 */
	private int closeTitlePosition = 0;

	class MyAdapter extends BaseAdapter {

		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		LayoutInflater inflater;

		@Override
		public int getCount() {
			return mWatchAppInfoList.size();
		}

		@Override
		public WatchAppInfo getItem(int position) {
			return mWatchAppInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			WatchAppInfo watchApp = getItem(position);
			if (watchApp == null) {// 消息title
				// Example: with the separator dragged to index 6, it is removed there and
				// reinserted at 4, so the entries from 4 and 5 shift to 5 and 6. Position 6 now
				// holds an app, hence TYPE_2, and the refresh redraws the rest.
				if (position > MAX_FAST_APP_COUNT) {// 关闭面板
					ArrayList<WatchAppInfo> newWatchAppInfoList = new ArrayList<WatchAppInfo>(mWatchAppInfoList);
					WatchAppInfo tempWatchAppInfo = newWatchAppInfoList.remove(position);
					newWatchAppInfoList.add(MAX_FAST_APP_COUNT, tempWatchAppInfo);
					mWatchAppInfoList = newWatchAppInfoList;
					closeTitlePosition = MAX_FAST_APP_COUNT;
					notifyDataSetChanged();
					return TYPE_2;
				} else {
					closeTitlePosition = position;
					return TYPE_1;
				}
			}
			return TYPE_2;
		}

		/** 获得listview不同的item种类个数，这里设置为两个，一个是title（分类），一个是item */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderItem item = null;
			// The row type picks the holder class: ListView recycles views only within one type,
			// so the tag cast below matches the layout inflated for that type.
			int type = getItemViewType(position);
			if (convertView == null) {

				inflater = LayoutInflater.from(FastApplicationsActivity.this);
				switch (type) {
				case TYPE_1:
					convertView = inflater.inflate(R.layout.listview_notifcation_title, parent, false);
					ViewHolderTitle titleHolder = new ViewHolderTitle();
					titleHolder.titleText = (TextView) convertView.findViewById(R.id.app_list_title_textview);
					convertView.setTag(titleHolder);
					break;
				case TYPE_2:
					convertView = inflater.inflate(R.layout.listview_item_group, null);
					item = new ViewHolderItem();
					item.deleteImageView = (ImageView) convertView.findViewById(R.id.click_remove);
					item.moveView = convertView.findViewById(R.id.drag_handle);
					item.appNameTextView = (TextView) convertView.findViewById(R.id.text);
					convertView.setTag(item);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					ViewHolderTitle titleHolder = (ViewHolderTitle) convertView.getTag();
					break;
				case TYPE_2:
					item = (ViewHolderItem) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case TYPE_2:
				// getItemViewType returns TYPE_2 only when this position now holds an app, so
				// getName is never called on the null separator.
				WatchAppInfo watchAppItem = getItem(position);

				item.appNameTextView.setText(watchAppItem.getName());
				break;
			}

			return convertView;
		}

	}

	/** 这是item */
	class ViewHolderItem {
		TextView appNameTextView;
		ImageView deleteImageView;
		View moveView;
	}

	/** 这是title分类 */
	class ViewHolderTitle {
		TextView titleText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		}

	}

	@Override
	public void drop(int from, int to) {
		if (to < 0 || from == to) {
			return;
		}
		try {
			// Changes go to a copy, so an index error in remove or add leaves the shown list as it
			// was; the catch only logs it.
			ArrayList<WatchAppInfo> newWatchAppInfoList = new ArrayList<WatchAppInfo>(mWatchAppInfoList);

			WatchAppInfo tempWatchAppInfo = newWatchAppInfoList.remove(from);
			newWatchAppInfoList.add(to, tempWatchAppInfo);

			// If the separator sat at MAX_FAST_APP_COUNT and the drag came from below it to at or
			// above it, the entry now at that index is pushed one slot down, so at most
			// MAX_FAST_APP_COUNT items stay above.
			if (from > closeTitlePosition && to <= closeTitlePosition && closeTitlePosition == MAX_FAST_APP_COUNT) {
				// Example with the separator at 4: drop(7, 1) gives A0, A7, A1, A2, A3, separator.
				// Removing index 4 (A3) and adding it at 5 puts the separator back at 4 with A3
				// just below it.
				tempWatchAppInfo = newWatchAppInfoList.remove(MAX_FAST_APP_COUNT);
				newWatchAppInfoList.add(MAX_FAST_APP_COUNT + 1, tempWatchAppInfo);
			}
			mWatchAppInfoList = newWatchAppInfoList;
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
