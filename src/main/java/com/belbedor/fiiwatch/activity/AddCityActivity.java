/*
 * Lets the user pick a city for the weather screen from a list read out of the city.json asset.
 * Each city name becomes a CityItem together with its PinYin form, and the adapter keeps whatever
 * list it shows sorted by ContactItemComparator. Each edit of the search box starts a
 * SearchListTask that filters a copy of the full list off the UI thread. When the task finishes,
 * it swaps the adapter to the matches or back to the full list. Tapping a row asks for
 * confirmation, and the positive button returns the city name to the caller as the "City" extra
 * with RESULT_OK.
 */
package com.belbedor.fiiwatch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.model.CityItem;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.widget.ContactItemComparator;
import com.belbedor.fiiwatch.widget.ContactItemInterface;
import com.belbedor.fiiwatch.widget.pinyin.PinYin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sample.widget.edittext.ClearEditText;
import org.sample.widget.view.TitleBarView;

/**
 * 添加城市
 *
 */
public class AddCityActivity extends FiiBaseActivity implements View.OnClickListener,TextWatcher,AdapterView.OnItemClickListener{
	private static final String TAG = "AddCityActivity";
	
	private ListView mListView;
	
	private MyAdapter mAdapter;
	
	private TitleBarView mTitleBarView;
	private ClearEditText searchBox;

	
	/**
	 * Guards the list swap in onPostExecute; doInBackground fills a list owned by its task and
	 * does not touch filterList.
	 */
	private Object searchLock = new Object();
	private String searchString;
	/**
	 * Records whether the last finished search had a non-empty keyword. It is written only under
	 * searchLock in onPostExecute.
	 */
	boolean inSearchMode = false;
	/**
	 * Holds the most recent search. A newer edit cancels it so its results do not reach the
	 * adapter.
	 */
	private SearchListTask curSearchTask = null;
	
	private List<ContactItemInterface> contactList;
	private List<ContactItemInterface> filterList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_city);
		
		findView();
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 获取控件实例
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.city_listview);
		searchBox = (ClearEditText) findViewById(R.id.selected_city_edittext);
	}
	
	private void init() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.add_city);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.weather);
		mTitleBarView.setBtnLeftOnclickListener(this);

		filterList = new ArrayList<ContactItemInterface>();// 筛选
		// contactList holds the full city list, and the adapter falls back to it whenever the
		// keyword is empty.
		contactList = getSampleContactList();
		
		mAdapter = new MyAdapter(contactList);
		mListView.setAdapter(mAdapter);
		
		searchBox.addTextChangedListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	public void myOnClick(View v) {
		onClick(v);
	}
	
	class MyAdapter extends BaseAdapter {
		List<ContactItemInterface> cityList;
		
		public MyAdapter(List<ContactItemInterface> cityList) {
			setCityList(cityList);
		}
		
		public List<ContactItemInterface> getCityList() {
			return cityList;
		}

		/**
		 * Sorts the passed list in place, so contactList and each search result list are
		 * themselves reordered. Callers still need notifyDataSetChanged to redraw.
		 */
		public void setCityList(List<ContactItemInterface> cityList) {
			Collections.sort(cityList, new ContactItemComparator());
			this.cityList = cityList;
		}

		public int getCount() {
			return cityList.size();
		}

		public ContactItemInterface getItem(int position) {
			return cityList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a new row is inflated only when convertView is null. The ViewHolder
		 * constructor attaches itself as the row's tag, so getTag below finds it.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.listview_city_weather_log_item, null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();

			ContactItemInterface item = getItem(position);
			holder.tv_name.setText(item.getDisplayInfo());
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_name;

			public ViewHolder(View view) {
				tv_name = (TextView) view.findViewById(R.id.tv_name);

				view.setTag(this);
			}
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// The keyword is trimmed and upper-cased before it goes to the background task; for
		// example, " bei " becomes "BEI".
		searchString = searchBox.getText().toString().trim().toUpperCase();
		// An AsyncTask cancelled before it completes does not call onPostExecute, so only the
		// newest task's results replace the list.
		if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {		
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				LogUtil.i(TAG, "Fail to cancel running search task");
			}
		}
		curSearchTask = new SearchListTask();
		curSearchTask.execute(searchString);
	}
	
	private class SearchListTask extends AsyncTask<String, Void, String> {
		// Built on the UI thread; the background work reads and fills only these task-owned lists.
		private final List<ContactItemInterface> source = new ArrayList<ContactItemInterface>(contactList);
		private final List<ContactItemInterface> found = new ArrayList<ContactItemInterface>();
		private boolean searchMode;

		@Override
		protected String doInBackground(String... params) {
			// Results go to a list owned by this task; filterList is replaced only in onPostExecute.
			found.clear();
			String keyword = params[0];
			// An empty keyword leaves found empty and searchMode false, which makes onPostExecute
			// restore the full list.
			searchMode = (keyword.length() > 0);
			if (searchMode) {
				// 开始筛选list
				for (ContactItemInterface item : source) {
					CityItem contact = (CityItem) item;
					// A city matches when its upper-cased full name or its unchanged nick name
					// contains the keyword. With keyword "BEI", a full name containing "bei" in
					// any letter case matches.
					boolean isPinyin = (contact.getFullName().toUpperCase()
							.indexOf(keyword) > -1);
					boolean isSortkey = (contact.getNickName().indexOf(keyword) > -1);
					if (isPinyin || isSortkey) {
						found.add(item);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			synchronized (searchLock) {
				filterList = found;
				inSearchMode = searchMode;
				if (inSearchMode) {
					// The task's own found list becomes filterList and is shown; setCityList sorts
					// it before display.
					mAdapter.setCityList(filterList);
				} else {
					mAdapter.setCityList(contactList);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The row is read from the adapter, so while a search is active the position refers to the
		// filtered list.
		final String city = mAdapter.getItem(position).getDisplayInfo();
		
		// 显示两个按钮的对话框
		showDoubleBtnDialog(R.string.add_history_city_weather_dialog_msg, new MyDialogOnClickListener(city));
	}

	/**
	 * Carries the chosen city into the dialog callback, where only the positive button acts.
	 */
	class MyDialogOnClickListener implements DialogInterface.OnClickListener {
		private String city;
		
		public MyDialogOnClickListener(String city) {
			this.city = city;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {// 将which和PositiveButton的id作比较
			case DialogInterface.BUTTON_POSITIVE:
				
				Intent intent = new Intent(AddCityActivity.this, WeatherActivity.class);
				intent.putExtra("City", city);
				// WeatherActivity is only the intent's named target. setResult delivers the intent
				// to whichever activity started this one for a result.
				setResult(RESULT_OK, intent);
				
				finish();
				
				break;

			default:
				break;
			}
		}
	}
	
	// 获取assets中城市数据
	public List<ContactItemInterface> getSampleContactList() {
		// Cities are added in the order of the "cities" array. A JSON failure stops the loop and
		// is caught, so any items already added are still returned.
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		try {
			JSONObject jb = new JSONObject(getCitys());
			JSONArray ja1 = jb.getJSONArray("cities");
			for (int i = 0; i < ja1.length(); i++) {
				String cityName = ja1.getString(i);
				list.add(new CityItem(cityName, PinYin.getPinYin(cityName)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads the whole asset in 8192-byte chunks and decodes it as UTF-8. If the asset cannot be
	 * read, the returned text fails to parse in getSampleContactList, which then yields an empty
	 * list.
	 */
	public String getCitys() {
		String cityJson = "";
		try {
			java.io.ByteArrayOutputStream sb = new java.io.ByteArrayOutputStream();
			InputStream is = getAssets().open("city.json");
			int len = -1;
			byte[] buf = new byte[8192];
			while ((len = is.read(buf)) != -1) {
				sb.write(buf, 0, len);
			}
			is.close();
			cityJson = sb.toString("utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cityJson;
	}
}
