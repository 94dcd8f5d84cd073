/*
 * Shows one day of heart rate data on the first page of a two-page ViewPager: a chart with one
 * column per half hour, the last, highest and lowest readings, and a list of records that the
 * cache returns for the bounds 40 and 200; the second page is a calendar of past days. All figures
 * come from DatabaseCache for the date held in curShowDate, and tapping a marked calendar day
 * changes that date, redraws the chart and returns to the first page. The title button asks the
 * device to sync heart rate data, and the results arrive from FiiWatchService and EventBus through
 * mHandler. Views are built in onCreateView and set up once in the following onStart; the handler
 * and the EventBus registration are released in onDestroy.
 */
package com.belbedor.fiiwatch.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.statisticsview.RangeDataInfo;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.adapter.HeartRateRecordAdapter;
import com.belbedor.fiiwatch.adapter.ViewPageAdapter;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.HeartRateDataInfo;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.DateUtil;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.belbedor.fiiwatch.view.HeartRateCalendarListView;
import com.belbedor.fiiwatch.view.MyNotScrollBarListView;
import com.belbedor.fiiwatch.view.MyRangeColumnView;
import com.yunos.wear.sdk.account.WearAccountManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.sample.widget.progressdialog.CustomProgressDialog;
import org.sample.widget.view.TitleBarView;

public class HeartRateFragment extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener{
	
	private View mBaseView;
	private TitleBarView mTitleBarView;
	private ViewPager mPager;
	private LayoutInflater mInflater;
	private ViewPageAdapter adapter;
	private List<View> listViews;
	/**
	 * Index of the selected page and tab; the selected tab is the one whose layout and text are
	 * disabled.
	 */
	private int curIndex = 0;
	
	/**
	 * Kept in step with linearLayoutIDs: findView fills both view arrays with the same index, and
	 * the loop runs over the layout count, so this array must be at least as long.
	 */
	private int[] textIDs = {R.id.today_textview, R.id.month_textview};
	
	private int[] linearLayoutIDs = {R.id.today_linearLayout,R.id.month_linearLayout};
	
	private RelativeLayout[] mLinearLayouts = new RelativeLayout[linearLayoutIDs.length];
	private TextView[] mTextViews = new TextView[textIDs.length];
	
	
	private View comprehensiveView;//健康运动当日综合显示
	private View recordView;//存放的是健康的历史记录
	
	private TextView weekTextView;
	private TextView dateTextView;
	private MyRangeColumnView myRangeColumnView;
	private TextView dayLastTextView;
	private TextView dayMaxTextView;
	private TextView dayMinTextView;
	
	/**
	 * A yyyy-style date string for the day on display; the chart, the statistics and the record
	 * screen all query by this string, so it must match DateUtil's format.
	 */
	private String curShowDate = DateUtil.dateToString(DateUtil.getToayStartTime());
	
	private HeartRateCalendarListView listView;
	
	private Dialog dialog = null;
	
	private DatabaseCache cache;
	
	private MyNotScrollBarListView mListView;
	private HeartRateRecordAdapter mAdapter;
	private String[] weekArrays;
	
	private Device device;
	private Setting setting;
	/**
	 * Cleared in onDestroyView so that mHandler ignores messages once the views are gone.
	 */
	private boolean onCreate = false;
	
	private LinearLayout mLayout;
	
	/**
	 * Messages can arrive from FiiWatchService or from onEvent. They are ignored until
	 * onCreateView has run and after onDestroyView, because the views they touch would not be shown.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages can still arrive after the view is destroyed, because the handler stays
			// registered with FiiWatchService until onDestroy.
			if(!onCreate){
				return ;
			}
			switch(msg.what){
			case NotifyEvent.EVENT_SYN_HEART_RATE_DATA_ERROR:
				// The error toast appears only while the sync progress dialog is showing, that is,
				// for a sync the user started here; other error messages are dropped without
				// notice.
				if(dialog!=null&&dialog.isShowing()){	
					dialog.dismiss();	
					dialog = null;
					ToastUtil.makeTextShow(
							getActivity(), R.string.syn_heart_rate_data_error);
				}
				break;
			case NotifyEvent.EVENT_SYN_HEART_RATE_DATA_SUCCESS:
				if(dialog!=null&&dialog.isShowing()){	
					dialog.dismiss();	
					dialog = null;
				}	
				// The chart is redrawn only when today is on display, because a sync should not
				// replace a past day the user picked from the calendar; the calendar is refreshed
				// in either case.
				if(curShowDate!=null&&DateUtil.dateToString(DateUtil.getToayStartTime()).equals(curShowDate)){
					initRangeColumnView();
				}	
				listView.getAdapter().notifyDataSetChanged();
				break;	
			// Posted by onEvent; after a new binding, the chart and the calendar are reloaded for
			// whatever date is on display.
			case NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS:	
				initRangeColumnView();
				listView.getAdapter().notifyDataSetChanged();
					break;	
			}		
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here rather than with the view, so date changes and binding events are also
		// received while the view does not exist, until onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onCreate = true;	
		// Reset so that a view created again, for example after the fragment returns from the back
		// stack, is set up once more in onStart and the handler is handed to the service again.
		init = false;
		mBaseView = inflater.inflate(R.layout.fragment_heart_rate, null);
		
		findView();

		return mBaseView;
	}

	/**
	 * onStart runs every time the fragment becomes visible. This flag keeps the setup and the
	 * handler registration to the first time after each onCreateView only.
	 */
	private boolean init = false;
	@Override
	public void onStart() {	
		super.onStart();
		if(!init){
			init = true;
			init();
			initRangeColumnView();		
			// From here the service delivers heart rate sync results to this fragment's handler.
			FiiWatchService.getInstance(getActivity()).setmHeartRateHandler(mHandler);
		}	
	}
		
	/**
	 * Called by EventBus. The binding event is passed on through mHandler so that it is handled on
	 * the handler's thread and skipped when there is no view.
	 */
	public void onEvent(Event event) {
		if(event!=null){
			switch (event.getFlag()) {
			case NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS:
				mHandler.sendEmptyMessage(NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS);
				break;
			case NotifyEvent.EVENT_ACTION_DATE_CHANGED:	
				// Recomputing the label matters when curShowDate was today: after midnight it gets
				// its weekday name in place of the word for today.
				weekTextView.setText(getWeek(curShowDate));
				weekTextView.postInvalidate();
				break;	
			}		
		}	
	
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		onCreate = false;
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the service's reference so that results no longer reach this fragment after it is
		// gone.
		FiiWatchService.getInstance(getActivity()).setmHeartRateHandler(null);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * @Description 初始化定义界面控件id
	 * @return void
	 */
	private void findView(){
		mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);
		mPager = (ViewPager) mBaseView.findViewById(R.id.viewpager);
		mPager.setVisibility(View.VISIBLE);
		mPager.setOnPageChangeListener(this);	
		// Each tab stores its page index in its tag, which MyViewPageTopOnClickListener reads back
		// when the tab is clicked.
		for(int i=0; i<mLinearLayouts.length; i++){
			mLinearLayouts[i] = (RelativeLayout) mBaseView
					.findViewById(linearLayoutIDs[i]);
			mLinearLayouts[i].setEnabled(true);
			mLinearLayouts[i]
					.setOnClickListener(new MyViewPageTopOnClickListener());
			mLinearLayouts[i].setTag(i);
			
			mTextViews[i] = (TextView) mBaseView.findViewById(textIDs[i]);
			
		}
	
		mInflater = getActivity().getLayoutInflater();
		comprehensiveView = mInflater.inflate(R.layout.viewpage_heart_rate_today, null);
		comprehensiveView.setVisibility(View.VISIBLE);
		
		recordView = mInflater.inflate(R.layout.viewpage_heart_rate_month, null);
		recordView.setVisibility(View.VISIBLE);
		
		listView = (HeartRateCalendarListView) recordView.findViewById(R.id.calender_listview);
		myRangeColumnView = (MyRangeColumnView) comprehensiveView.findViewById(R.id.my_range_column_view);
		
		listViews = new ArrayList<View>();
		// Order matters: page 0 is the day view and page 1 the calendar, which matches the tab
		// order and the setViewPageIndex(0) call after a calendar day is picked.
		listViews.add(comprehensiveView);
		
		listViews.add(recordView);
		
		weekTextView = (TextView) comprehensiveView.findViewById(R.id.week_textview);
		dateTextView = (TextView) comprehensiveView.findViewById(R.id.date_textview);
		dayLastTextView = (TextView) comprehensiveView.findViewById(R.id.day_last_textview);
		dayMaxTextView = (TextView) comprehensiveView.findViewById(R.id.day_max_textview);
		dayMinTextView = (TextView) comprehensiveView.findViewById(R.id.day_min_textview);
		
		mListView = (MyNotScrollBarListView) comprehensiveView.findViewById(R.id.abnormal_heart_rate_listview);
		mLayout = (LinearLayout) comprehensiveView.findViewById(R.id.abnormal_heart_rate_layout);
		
	}

	/**
	 * @Description 初始化
	 * @return void
	 */
	private void init(){	
		// Needs an active account, since the settings are looked up by the current user id, and
		// synHeartRateData later reads the device id and user id from them.
		cache = DatabaseCache.getInstance(getActivity());
		device = FiiWatchDevice.getInstance();
		setting = cache.getSetting(WearAccountManager.instance().getUserId());
		weekArrays = getResources().getStringArray(R.array.week_arrays);
		curShowDate = DateUtil.dateToString(DateUtil.getToayStartTime());
		mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
		mTitleBarView.setBtnRightText(R.string.syn);
		mTitleBarView.setTitleText(R.string.heart_rate);
		mTitleBarView.setBtnRightOnclickListener(this);
		
		listView.initData(new MyGridItemOnClick());
		
		adapter = new ViewPageAdapter(listViews);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(curIndex);
		
		mLinearLayouts[curIndex].setEnabled(false);
		mTextViews[curIndex].setEnabled(false);
		myRangeColumnView.setOnClickListener(this);
		
		
		// Starts with no data; initHeartRateDayStatistics supplies the list when the query returns
		// records.
		mAdapter = new HeartRateRecordAdapter(null,getActivity());
		mListView.setAdapter(mAdapter);
	}

		
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	
	}

	@Override
	public void onPageSelected(int index) {
		setViewPageIndex(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_right:	
			synHeartRateData();
			break;
		case R.id.my_range_column_view:
			MyActivityUtil.startDataRecordActivity(getActivity(), curShowDate);
			break;
		}
	}	
	
	/**
	 * @Description 设置ViewPageIndex
	 * @return void
	 */
	private void setViewPageIndex(int index){
		// Clamps out-of-range input; for example 5 becomes 1 and -2 becomes 0. After the clamp the
		// modulo does not change the value.
		if(index < 0){
			index = 0;
		}
		else if(index > linearLayoutIDs.length - 1){
			index = linearLayoutIDs.length - 1;
		}
		index %= linearLayoutIDs.length;
	
		if(this.curIndex != index){
			
			mLinearLayouts[curIndex].setEnabled(true);
			mTextViews[curIndex].setEnabled(true);
			
			// curIndex is updated before setCurrentItem, so if the pager calls onPageSelected
			// again with this index, the check above finds no change and returns.
			this.curIndex = index;
			
			mLinearLayouts[curIndex].setEnabled(false);
			mTextViews[curIndex].setEnabled(false);
			mPager.setCurrentItem(curIndex);
		}
	}
	
	/**
	 * @Description view pageTop tab 按钮点击监听类
	 */
	class MyViewPageTopOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only the two tab layouts carry an integer tag, so the cast that follows relies on
			// this check.
			if(id==linearLayoutIDs[0]||id == linearLayoutIDs[1]){
				int index = (Integer) v.getTag();
				setViewPageIndex(index);
			}
		}		
	}
	
	
	/**
	 * @Description 初始化心率范围柱状图数据
	 * @return void
	 */
	private void initRangeColumnView(){
		myRangeColumnView.setValue(getRangeDataInfoList());
		
		dateTextView.setText(curShowDate);
		dateTextView.postInvalidate();
		
		weekTextView.setText(getWeek(curShowDate));
		weekTextView.postInvalidate();
		
		myRangeColumnView.getRangeView().postInvalidate();
		myRangeColumnView.postInvalidate();
		// Fills the statistics from the same curShowDate so that they match the chart drawn above.
		initHeartRateDayStatistics(curShowDate);
		myRangeColumnView.getRangeView().startMyAnimation();
	}
	
	private String getWeek(String curDate){
		Date date = DateUtil.strToDate(curDate);
		String week = "";
		if(DateUtil.isToday(date)){
			week = getResources().getString(R.string.today);
		}else{
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week_arrays must hold seven
			// names starting with Sunday; a Monday gives 2 - 1 = 1.
			int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
			week = weekArrays[w];
		}
		return week;
	}

	/**
	 * @Description 初始化当日统计心率表头数据
	 * @return void
	 */
	private void initHeartRateDayStatistics(String curDate){
		// The three queries give the latest reading (by minute, descending) and the highest and
		// lowest reading (by rate, descending and ascending) for the date.
		HeartRateDataInfo lastHeartRateDataInfo = cache.queryHeartRateForDateTimeFirstOrderBy(curDate, "minute", false);
		HeartRateDataInfo maxHeartRateDataInfo = cache.queryHeartRateForDateTimeFirstOrderBy(curDate, "rate", false);
		HeartRateDataInfo minHeartRateDataInfo = cache.queryHeartRateForDateTimeFirstOrderBy(curDate, "rate", true);
		List<HeartRateDataInfo> heartRateDataInfoList = cache.ltAndGtHeartRate(curDate, 40, 200,"minute", false);
		if(heartRateDataInfoList!=null&&heartRateDataInfoList.size()!=0){
			mLayout.setVisibility(View.VISIBLE);
			mAdapter.setHeartRateDataInfoList(heartRateDataInfoList);
			mAdapter.notifyDataSetChanged();
		}else{
			mLayout.setVisibility(View.GONE);
		}

		int lastHeartRate = 0;
		int maxHeartRate = 0;
		int minHeartRate = 0;
		
		// All three values stay 0 when the day has no readings. The max and min records are read
		// only when a latest record exists, which relies on all three queries matching the same
		// set of records.
		if(lastHeartRateDataInfo!=null){
			lastHeartRate = lastHeartRateDataInfo.getRate();
			maxHeartRate = maxHeartRateDataInfo.getRate();
			minHeartRate = minHeartRateDataInfo.getRate();
		}
		
		String maxHeartRateText = String.format(getString(R.string.heare_rate_maximum_value),maxHeartRate);
		String minHeartRateText = String.format(getString(R.string.heare_rate_lowest_value),minHeartRate);
		
		dayLastTextView.setText(String.valueOf(lastHeartRate));
		dayMaxTextView.setText(maxHeartRateText);
		dayMinTextView.setText(minHeartRateText);
		
		dayLastTextView.postInvalidate();
		dayMaxTextView.postInvalidate();
		dayMinTextView.postInvalidate();
	}
	
	class MyGridItemOnClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			TextView textView = (TextView) v.findViewById(R.id.calendar_day_textview);
			View markView = v.findViewById(R.id.calendar_day_mark_img);
			// Only days with a visible mark and a date string in the tag respond; that tag becomes
			// the new curShowDate.
			if(markView!=null&&markView.getVisibility()==View.VISIBLE&&textView!=null&&textView.getTag()!=null){
				curShowDate  = (String) textView.getTag();
				initRangeColumnView();
				setViewPageIndex(0);
			}
		}
	}

	/**
	 * @Description 生成心率范围图表数据列表，每半小时一项
	 * @return List<RangeDataInfo>
	 */
	public List<RangeDataInfo> getRangeDataInfoList() {	
		List<RangeDataInfo> rangeDataInfoList = new ArrayList<RangeDataInfo>();
		// The start of the day in epoch seconds; each column below covers 1800 seconds from there.
		int time = (int) (DateUtil.stringToDate(curShowDate, DateUtil.pattern).getTime()/1000L);
		
		// Makes 49 columns, i = 0 to 48; the last one starts at midnight of the next day, so the
		// axis ends at 24:00.
		for(int i = 0;i<=48;i++){
			RangeDataInfo rangeDataInfo = new RangeDataInfo();
			// Column i covers time + i*1800 up to time + (i+1)*1800 + 1 in seconds; for example i
			// = 3 covers 01:30 to one second past 02:00, so a reading exactly on the boundary can
			// fall into two columns.
			HeartRateDataInfo maxHeartRateDataInfo = cache.queryForOrderByFirst(curShowDate,i*1800+time,(i+1)*1800+time+1,"rate",false);
			HeartRateDataInfo minHeartRateDataInfo = cache.queryForOrderByFirst(curShowDate,i*1800+time,(i+1)*1800+time+1,"rate",true);
			int maxRate = 0;
			int minRate = 0;
			if(maxHeartRateDataInfo!=null){
				maxRate = maxHeartRateDataInfo.getRate();
				minRate = minHeartRateDataInfo.getRate();
			}
			rangeDataInfo.setMaxValue(maxRate);
			// With a single reading, or equal max and min, the minimum is set to 0 so that the
			// column runs from zero up to the maximum instead of having no height.
			if(minRate>=maxRate) minRate = 0;
			rangeDataInfo.setMinValue(minRate);
			// Only whole hours that are multiples of three get a label: for i = 6 the hour is 3,
			// giving "03:00", and for i = 36 the hour is 18, giving "18:00". Even columns at other
			// hours get an empty title, odd columns get none, and the zero padding below 10:00
			// comes from i < 20.
			if(i%2==0&&i<20){
				rangeDataInfo.setxScaleTitle(i/2%3==0?"0"+i/2+":00":"");
			}else if(i%2==0){
				rangeDataInfo.setxScaleTitle(i/2%3==0?i/2+":00":"");
			}
			rangeDataInfoList.add(rangeDataInfo);
		}
		return rangeDataInfoList;
	}

	/**
	 * @Description 从集团同步心率数据
	 * @return void
	 */
	private void synHeartRateData(){
		// Any earlier dialog is closed before it is replaced, so only one progress dialog is
		// showing and referenced at a time.
		if(dialog!=null){
			dialog.dismiss();
		}
		dialog = new CustomProgressDialog(getActivity(), false);	
		dialog.show();	
		// The result arrives later on mHandler as the heart rate sync success or error code, and
		// that message closes the dialog.
		device.getWearHeartRate(setting.getLastDeviceId(), setting.getUserId(), mHandler);
	}
	
	public void startMyAnimation(){
		// May be called before onCreateView or after the views are gone, hence the null check.
		if(myRangeColumnView!=null){
			myRangeColumnView.getRangeView().startMyAnimation();
		}	
	}
}
