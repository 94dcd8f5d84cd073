/*
 * Shows one day's activity from a local cache and lets the user move between days and pull fresh
 * data from the watch. A two-page ViewPager holds a summary page and a calendar page. On the
 * summary page, 49 half-hour samples feed three column charts, and a three-ring progress bar reads
 * its values from those charts. Picking a calendar day, finishing a binding, or finishing a sync
 * reloads the data: calendar clicks and EventBus events lead into getSportDataInfo or mHandler.
 * curShowTime and dailyTarget hold the shown day and its goals, and every refresh method reads
 * them. Views must be found in onCreateView before onStart runs the first load.
 */
package com.belbedor.fiiwatch.fragment;

import android.app.Dialog;
import android.content.Context;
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

import com.example.myspinner.MySpinner;
import com.example.statisticsview.GraphDataInfo;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.adapter.ViewPageAdapter;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.DailyTarget;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.db.table.SportData;
import com.belbedor.fiiwatch.db.table.SportModelData;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.DateUtil;
import com.belbedor.fiiwatch.util.TimeUtil;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.belbedor.fiiwatch.view.MyColumnView;
import com.belbedor.fiiwatch.view.MyNewThreeRoundProgressBar;
import com.belbedor.fiiwatch.view.SportCalendarListView;
import com.yunos.wear.sdk.account.WearAccountManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.sample.widget.progressdialog.CustomProgressDialog;
import org.sample.widget.view.TitleBarView;

/**
 * Listens to its own title-bar button and to the pager's page changes; a tab click, a swipe and a
 * day load all end in setViewPageIndex.
 */
public class SportFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private Context mContext;
	private View mBaseView;

	private ViewPager mPager;
	private List<View> listViews;
	private LayoutInflater mInflater;

	private ViewPageAdapter adapter;
	/**
	 * Index of the selected tab and page, 0 for the summary and 1 for the calendar; findView and
	 * setViewPageIndex read it to know which tab to disable.
	 */
	private int curIndex = 0;
	/**
	 * Tab text and container ids are matched by position, so index i in both arrays means the same
	 * page; the page count used for clamping is the length of linearLayoutIDs.
	 */
	private int[] textIDs = { R.id.today_textview, R.id.month_textview };
	private int[] linearLayoutIDs = { R.id.today_linearLayout,
			R.id.month_linearLayout };
	private RelativeLayout[] mLinearLayouts = new RelativeLayout[linearLayoutIDs.length];
	private TextView[] mTextViews = new TextView[textIDs.length];

	private TitleBarView mTitleBarView;
	private View comprehensiveView;// 综合
	private DailyTarget dailyTarget;
	/**
	 * Start of the day being shown, from TimeUtil.getTodayStartTime; it is the base for the
	 * half-hour lookups in initData and the key for targets and sport-mode records.
	 */
	private int curShowTime = TimeUtil.getTodayStartTime();

	private SportCalendarListView calenderListView;// 运动记录
	private View recordView;

	private TextView dateTextView;
	private TextView weekTextView;

	private DatabaseCache cache;
	private Device device;
	private Setting setting;

	private LinearLayout sportModelDataLayout;// 运动 模式数据
	/**
	 * Static, so it points at the layout found by the most recent findView call across all
	 * instances; it is hidden when the shown day has no sport-mode records.
	 */
	public static LinearLayout show_sport_tongjiAllLayout;// 要是手环数据没有则隐藏
	private Dialog dialog = null;

	private MyNewThreeRoundProgressBar myThreeRoundProgressBar;
	private MyColumnView calMyColumnView;
	private MyColumnView stepMyColumnView;
	private MyColumnView distanceMyColumnView;
	private String[] weekArrays;

	/**
	 * These three lists are filled in place by initData and handed to the column views; the column
	 * views compute their totals from them.
	 */
	private List<GraphDataInfo> colGraphDataInfoList = new ArrayList<GraphDataInfo>();
	private List<GraphDataInfo> distanceGraphDataInfoList = new ArrayList<GraphDataInfo>();
	private List<GraphDataInfo> stepGraphDataInfoList = new ArrayList<GraphDataInfo>();
	/**
	 * greenrobot EventBus delivers Event objects here while the fragment is registered between
	 * onCreateView and onDestroyView. A binding success is passed to mHandler so the reload runs
	 * on the handler's thread, not the poster's.
	 */
	public void onEvent(Event event) {
		if (event != null) {
			switch (event.getFlag()) {
			case NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS:
				mHandler.sendEmptyMessage(NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS);
				break;
			// On a date change only the weekday label is recomputed, because getWeek shows "today"
			// only when curShowTime matches the current date.
			case NotifyEvent.EVENT_ACTION_DATE_CHANGED:
				weekTextView.setText(getWeek(curShowTime));
				weekTextView.postInvalidate();
				break;

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so each view creation adds one
		// registration and each view destruction removes it.
		EventBus.getDefault().register(this);
		mContext = getActivity();
		weekArrays = getResources().getStringArray(R.array.week_arrays);
		// The layout is inflated without a parent, so layout params from the root tag are not
		// applied against the container.
		mBaseView = inflater.inflate(R.layout.fragment_sport, null);
		findView(); // 获得控件
		return mBaseView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The init flag makes the first load and the service handler hookup happen on the first
		// onStart only; later restarts keep the day already shown.
		if (!init) {
			init = true;// 初始化下
			init();
			getSportDataInfo(curShowTime);
			initSportData();
			initSportModelData();
			// The service delivers sync results to mHandler from now on; onDestroy clears this so
			// results stop reaching a destroyed fragment.
			FiiWatchService.getInstance(getActivity())
					.setmSportHandler(mHandler);// 为service添加handler
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FiiWatchService.getInstance(getActivity()).setmSportHandler(null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Returns without drawing when no target is loaded. Otherwise the steps run in order: initData
	 * refills the lists, the column views compute totals from them, and initThreeRoundValue reads
	 * those totals. Running the ring update first would show stale totals.
	 */
	private void initSportData() {
		if (dailyTarget == null)
			return;
		initData(curShowTime);
		initCalColumnView();
		initStepColumnView();
		initMileageColumnView();
		initThreeRoundValue();
		dateTextView.setText(DateUtil.calendarToString(
				DateUtil.getCalendar(curShowTime), DateUtil.pattern));
		dateTextView.postInvalidate();
		weekTextView.setText(getWeek(curShowTime));
		weekTextView.postInvalidate();
	}

	/**
	 * Returns the "today" string when the shown day is the current date. Otherwise it returns a
	 * weekday name. DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives indexes 0 to 6
	 * into week_arrays; for a Wednesday, 4 - 1 = 3 picks the fourth entry.
	 */
	private String getWeek(int curDate) {
		String week = "";
		Date date = DateUtil.getCalendar(curDate).getTime();
		if (DateUtil.isToday(date)) {
			week = getResources().getString(R.string.today);
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
			week = this.weekArrays[w];
		}
		return week;
	}

	/**
	 * Finds all views once per view creation and builds the two pager pages: the summary page at
	 * index 0 and the calendar page at index 1. It then selects curIndex.
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);
		mPager = (ViewPager) mBaseView.findViewById(R.id.viewpager);
		mPager.setOnPageChangeListener(this);

		for (int i = 0; i < mLinearLayouts.length; i++) {
			mLinearLayouts[i] = (RelativeLayout) mBaseView
					.findViewById(linearLayoutIDs[i]);
			mLinearLayouts[i].setEnabled(true);
			mLinearLayouts[i]
					.setOnClickListener(new MyViewPageTopOnClickListener());
			// The tag stores the tab's position, which MyViewPageTopOnClickListener reads back as
			// the page index.
			mLinearLayouts[i].setTag(i);

			mTextViews[i] = (TextView) mBaseView.findViewById(textIDs[i]);
		}

		listViews = new ArrayList<View>();
		mInflater = getActivity().getLayoutInflater();

		// 综合
		comprehensiveView = mInflater.inflate(
				R.layout.viewpage_sport_today, null);
		weekTextView = (TextView) comprehensiveView
				.findViewById(R.id.week_textview);
		dateTextView = (TextView) comprehensiveView
				.findViewById(R.id.date_textview);

		listViews.add(comprehensiveView);
		// 运动记录
		recordView = mInflater
				.inflate(R.layout.viewpage_sport_month, null);
		listViews.add(recordView);

		adapter = new ViewPageAdapter(listViews);
		calenderListView = (SportCalendarListView) recordView
				.findViewById(R.id.calender_listview);

		myThreeRoundProgressBar = (MyNewThreeRoundProgressBar) comprehensiveView
				.findViewById(R.id.my_three_round_progress_bar);
		calMyColumnView = (MyColumnView) comprehensiveView
				.findViewById(R.id.my_column_view_cal);
		stepMyColumnView = (MyColumnView) comprehensiveView
				.findViewById(R.id.my_column_view_step);
		distanceMyColumnView = (MyColumnView) comprehensiveView
				.findViewById(R.id.my_column_view_mileage);
		show_sport_tongjiAllLayout = (LinearLayout) comprehensiveView
				.findViewById(R.id.show_sport_Alltongji);
		sportModelDataLayout = (LinearLayout) comprehensiveView
				.findViewById(R.id.sport_model_data_layout);

		mPager.setAdapter(adapter);
		mPager.setCurrentItem(curIndex);
		// The selected tab is shown disabled, and the others stay enabled; setViewPageIndex keeps
		// exactly one tab disabled.
		mLinearLayouts[curIndex].setEnabled(false);
		mTextViews[curIndex].setEnabled(false);
	}

	/**
	 * Sets each ring's max from dailyTarget and its progress from the matching column total, then
	 * animates. Distance uses the same scale on both sides: the target is divided by 10000 as an
	 * integer and the total as a float, so a target of 50000 gives max 5 and a total of 32000
	 * gives progress 3.2.
	 */
	private void initThreeRoundValue() {

		myThreeRoundProgressBar.setMiddleRoundMax(dailyTarget.getTargetStep());
		myThreeRoundProgressBar
				.setMiddleRoundProgress((int) stepMyColumnView
						.getColumnStatisticsView().getTotal());
		myThreeRoundProgressBar.setLittleRoundMax(dailyTarget.getTargetCol());
		myThreeRoundProgressBar.setLittleRoundProgress((int) calMyColumnView
				.getColumnStatisticsView().getTotal());
		myThreeRoundProgressBar.setBigRoundMax(dailyTarget.getTargetDistance()
				/ 10000);
		myThreeRoundProgressBar
				.setBigRoundProgress(distanceMyColumnView
						.getColumnStatisticsView().getTotal() / 10000.0f);
		myThreeRoundProgressBar.startMyAnimation();
	}

	/**
	 * Loads the shared cache, the device and the current user's settings, sets up the title bar
	 * with its sync button, and attaches the calendar click handler. When the cache has no target
	 * for the shown day, a new DailyTarget is used instead.
	 */
	private void init() {
		cache = DatabaseCache.getInstance(getActivity());
		device = FiiWatchDevice.getInstance();
		setting = cache.getSetting(WearAccountManager.instance().getUserId());

		mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);

		mTitleBarView.setBtnRightText(R.string.syn);
		mTitleBarView.setTitleText(R.string.healthy);
		mTitleBarView.setBtnRightOnclickListener(this);
		calenderListView.initData(new MyGridItemOnClick());

		dailyTarget = cache.getDailyTarget(curShowTime);// 运动目标
		if (dailyTarget == null) {
			dailyTarget = new DailyTarget();
		}
	}

	private void initCalColumnView() {
		calMyColumnView.getColumnStatisticsView().setGraphDataInfoList(
				colGraphDataInfoList);
		String calTotal = getResources().getString(
				R.string.column_calories_right_text);
		// The calorie total is shown divided by 1000, so a total of 2500 fills the format as 2.5.
		calTotal = String.format(calTotal, calMyColumnView
				.getColumnStatisticsView().getTotal() / 1000.0f);
		calMyColumnView.setTotal(calTotal);
		String str = getResources().getString(R.string.column_calories_left_text);
		// Percent of target, rounded: 2500 calories against a target of 5000 gives 2500 * 100 /
		// 5000 = 50.
		str = String.format(
				str,
				Math.round(calMyColumnView.getColumnStatisticsView().getTotal()
						* 100 / dailyTarget.getTargetCol()));
		calMyColumnView.setTarget(str);

		calMyColumnView.getColumnStatisticsView().startMyAnimation();
	}

	private boolean init = false;

	/**
	 * Loads the target for the given day, falling back to a new DailyTarget when none is cached.
	 * It then makes that day current, redraws the charts and sport-mode cards, switches to the
	 * summary page and refreshes the calendar. Calendar clicks, the first onStart and binding
	 * success all reload through here.
	 */
	private void getSportDataInfo(int tempShowDataTime) {
		DailyTarget tempDailyTarget = cache.getDailyTarget(tempShowDataTime);// 运动目标
		if (tempDailyTarget == null) {
			tempDailyTarget = new DailyTarget();
		}
		if (tempDailyTarget != null) {
			dailyTarget = tempDailyTarget;
			curShowTime = tempShowDataTime;
			initSportData();
			initSportModelData();
			setViewPageIndex(0);
			// The calendar adapter is refreshed so its cells match the data now in the cache.
			calenderListView.getmAdapter().notifyDataSetChanged();
		}
	}

	private void initStepColumnView() {
		stepMyColumnView.getColumnStatisticsView().setGraphDataInfoList(
				stepGraphDataInfoList);
		String calTotal = getResources().getString(
				R.string.column_step_right_text);
		// Steps are shown as a whole number, so the float total is truncated; the percent below is
		// worked out like the calorie percent.
		calTotal = String.format(calTotal, (int) stepMyColumnView
				.getColumnStatisticsView().getTotal());
		stepMyColumnView.setTotal(calTotal);

		String str = getResources().getString(
				R.string.column_step_left_text);
		str = String.format(
				str,
				Math.round(stepMyColumnView.getColumnStatisticsView().getTotal()
						* 100 / dailyTarget.getTargetStep()));
		stepMyColumnView.setTarget(str);

		stepMyColumnView.getColumnStatisticsView().startMyAnimation();
	}

	private void initMileageColumnView() {
		distanceMyColumnView.getColumnStatisticsView().setGraphDataInfoList(
				distanceGraphDataInfoList);
		String calTotal = getResources().getString(R.string.column_mileage_right_text);
		// Distance is shown divided by 10000, so a total of 15000 fills the format as 1.5.
		calTotal = String.format(calTotal, distanceMyColumnView
				.getColumnStatisticsView().getTotal() / 10000.0f);
		distanceMyColumnView.setTotal(calTotal);

		String str = getResources().getString(R.string.column_mileage_left_text);
		str = String.format(
				str,
				Math.round(distanceMyColumnView.getColumnStatisticsView()
						.getTotal() * 100 / dailyTarget.getTargetDistance()));
		distanceMyColumnView.setTarget(str);

		distanceMyColumnView.getColumnStatisticsView().startMyAnimation();
	}

	/**
	 * Sport-mode records are looked up by the shown day formatted with DateUtil.pattern. Old cards
	 * are removed first so a reload never stacks cards from two days. With no records, the whole
	 * section is hidden.
	 */
	private void initSportModelData() {
		List<SportModelData> sportModelDataList = cache
				.getSportModelDataList(DateUtil.calendarToString(
						DateUtil.getCalendar(curShowTime), DateUtil.pattern));
		sportModelDataLayout.removeAllViews();
		if (sportModelDataList == null || sportModelDataList.size() == 0) {
			show_sport_tongjiAllLayout.setVisibility(View.GONE);
			return;
		}
		show_sport_tongjiAllLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < sportModelDataList.size(); i++) {
			SportModelData sportModelData = sportModelDataList.get(i);
			MySpinner mySpinner = newMySpinner(sportModelData);
			sportModelDataLayout.addView(mySpinner);
		}
	}

	/**
	 * Builds one card for a record, styled by targettype: "1" is a calorie goal, "0" a distance
	 * goal shown in kilometers, and "2" a time goal. Any other value returns a blank MySpinner.
	 * runwalk "1" or "0" prefixes the summary with running or walking; other values add no prefix.
	 */
	private MySpinner newMySpinner(SportModelData sportModelData) {
		MySpinner mySpinner = new MySpinner(getActivity());
		if (sportModelData.getTargettype().equals("1")) {
			mySpinner.setProgreessOneText(getString(R.string.already_finish));
			mySpinner.setProgreessTwoText(sportModelData.getCol());
			mySpinner.setProgreessThreeText(getString(R.string.calories));

			// String values are parsed as floats and scaled by 1000 so integer progress keeps
			// three decimals: a target of "0.35" becomes 350 and a value of "0.2" becomes 200.
			mySpinner.setMax((int) (Float.parseFloat(sportModelData
					.getTarget()) * 1000));
			mySpinner.setProgress((int) (Float.parseFloat(sportModelData
					.getCol()) * 1000));
			mySpinner.setRoundColor(getResources().getColor(
					R.color.sport_cal_progress_bg_color));
			mySpinner.setRoundProgressEndColor(getResources().getColor(
					R.color.sport_cal_progress_end_color));// 画笔渐变
			mySpinner.setRoundProgressStartColor(getResources().getColor(
					R.color.sport_cal_progress_end_color));// 画笔渐变
			StringBuffer sb = new StringBuffer();
			if (sportModelData.getRunwalk().equals("1")) {
				sb.append(getString(R.string.running));
			} else if (sportModelData.getRunwalk().equals("0")) {
				sb.append(getString(R.string.walk));
			}
			sb.append(sportModelData.getCol()).append(getString(R.string.calories));

			String tempOneText = getString(R.string.sport_model_heart_rate);
			tempOneText = String.format(tempOneText, sportModelData.getHeart());

			String tempTwoText = getString(R.string.sport_model_mileage);
			tempTwoText = String.format(tempTwoText, sportModelData.getStep());

			String tempThreeText = getString(R.string.sport_model_time);
			tempThreeText = String.format(tempThreeText,
					getStrTimeText(Integer.parseInt(sportModelData.getTime())));

			mySpinner.setOneText(tempOneText);
			mySpinner.setTwoText(tempTwoText);
			mySpinner.setThreeText(tempThreeText);

			mySpinner.setTextShow(sb.toString());
		} else if (sportModelData.getTargettype().equals("0")) {
			mySpinner.setProgreessOneText(getString(R.string.already_finish));
			mySpinner.setProgreessTwoText(sportModelData.getStep());
			mySpinner.setProgreessThreeText(getString(R.string.kilometer));

			// Distance values use a scale of 10000, so "1.25" becomes 12500; max and progress
			// share the scale, so the ratio is unchanged.
			mySpinner.setMax((int) (Float.parseFloat(sportModelData
					.getTarget()) * 10000));
			mySpinner.setProgress((int) (Float.parseFloat(sportModelData
					.getStep()) * 10000));
			mySpinner.setRoundColor(getResources().getColor(
					R.color.sport_milage_progress_bg_color));
			mySpinner.setRoundProgressEndColor(getResources().getColor(
					R.color.sport_milage_progress_end_color));// 画笔渐变
			mySpinner.setRoundProgressStartColor(getResources().getColor(
					R.color.sport_milage_progress_end_color));// 画笔渐变
			StringBuffer sb = new StringBuffer();
			if (sportModelData.getRunwalk().equals("1")) {
				sb.append(getString(R.string.running));
			} else if (sportModelData.getRunwalk().equals("0")) {
				sb.append(getString(R.string.walk));
			}
			sb.append(sportModelData.getStep()).append(getString(R.string.kilometer));

			String tempOneText = getString(R.string.sport_model_heart_rate);
			tempOneText = String.format(tempOneText, sportModelData.getHeart());

			String tempTwoText = getString(R.string.sport_model_cal);
			tempTwoText = String.format(tempTwoText, sportModelData.getCol());

			String tempThreeText = getString(R.string.sport_model_time);
			tempThreeText = String.format(tempThreeText,
					getStrTimeText(Integer.parseInt(sportModelData.getTime())));

			mySpinner.setOneText(tempOneText);
			mySpinner.setTwoText(tempTwoText);
			mySpinner.setThreeText(tempThreeText);

			mySpinner.setTextShow(sb.toString());

		} else if (sportModelData.getTargettype().equals("2")) {
			// time is a count of seconds: 125 shows as 2 minutes and 5 seconds in the two progress
			// labels.
			int time = Integer.parseInt(sportModelData.getTime());
			mySpinner.setProgreessOneText(getString(R.string.already_finish));
			mySpinner.setProgreessTwoText(new StringBuilder(String.valueOf(time/60)).append(getString(R.string.minuter)).toString());
			mySpinner.setProgreessThreeText(new StringBuilder(String.valueOf(time%60)).append(getString(R.string.seconds)).toString());

			// The target is in minutes and the time in seconds, so the target is multiplied by 60
			// * 1000 and the time by 1000: a target of "5" gives max 300000, and 125 seconds gives
			// progress 125000.
			mySpinner.setMax((int) (Float.parseFloat(sportModelData
					.getTarget()) * 60 * 1000));
			mySpinner.setProgress((int) (Float.parseFloat(sportModelData
					.getTime()) * 1000));
			mySpinner.setRoundColor(getResources().getColor(
					R.color.sport_step_progress_bg_color));
			mySpinner.setRoundProgressEndColor(getResources().getColor(
					R.color.sport_step_progress_end_color));// 画笔渐变
			mySpinner.setRoundProgressStartColor(getResources().getColor(
					R.color.sport_step_progress_end_color));// 画笔渐变
			StringBuffer sb = new StringBuffer();
			if (sportModelData.getRunwalk().equals("1")) {
				sb.append(getString(R.string.running));
			} else if (sportModelData.getRunwalk().equals("0")) {
				sb.append(getString(R.string.walk));
			}
			sb.append(getStrTimeText(Integer.parseInt(sportModelData
					.getTime())));

			String tempOneText = getString(R.string.sport_model_heart_rate);
			tempOneText = String.format(tempOneText, sportModelData.getHeart());

			String tempTwoText = getString(R.string.sport_model_mileage);
			tempTwoText = String.format(tempTwoText, sportModelData.getStep());

			String tempThreeText = getString(R.string.sport_model_cal);
			tempThreeText = String.format(tempThreeText, sportModelData.getCol());

			mySpinner.setOneText(tempOneText);
			mySpinner.setTwoText(tempTwoText);
			mySpinner.setThreeText(tempThreeText);

			mySpinner.setTextShow(sb.toString());

		}
		return mySpinner;
	}

	/**
	 * Formats seconds as minutes then seconds, leaving out zero parts: 125 gives 2 minutes 5
	 * seconds, 120 gives only 2 minutes, 45 gives only 45 seconds, and 0 gives an empty string.
	 */
	private String getStrTimeText(int seconds) {
		StringBuffer sb = new StringBuffer();
		if (seconds >= 60) {
			sb.append(seconds / 60).append(getString(R.string.minuter));
		}
		if (seconds % 60 != 0) {
			sb.append(seconds % 60).append(getString(R.string.seconds));
		}
		return sb.toString();
	}

	/**
	 * Receives sync results from the device and service, and binding success from onEvent. It runs
	 * on the thread that created the fragment.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sync results only redraw when the user is looking at today; other days just get the
			// calendar refreshed.
			int tempShowDataTime = TimeUtil.getTodayStartTime();
			switch (msg.what) {
			case NotifyEvent.EVENT_SYN_SPORT_DATA_ERROR:// 同步运动数据失败
				// Two requests report back here. The first message to arrive closes the dialog and
				// sets it to null, so an error toast appears only if that error is the first
				// result while the dialog is still showing.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
					ToastUtil.makeTextShow(getActivity(),
							R.string.syn_sport_data_error);
				}
				break;
			case NotifyEvent.EVENT_SYN_SPORT_MODEL_DATA_ERROR:// 同步运动模式数据失败
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
					ToastUtil.makeTextShow(getActivity(),
							R.string.syn_sport_model_data_error);
				}
				break;
			case NotifyEvent.EVENT_SYN_SPORT_DATA_SUCCESS:// 同步完成
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				DailyTarget tempDailyTarget = cache
						.getDailyTarget(tempShowDataTime);// 运动目标
				if (tempDailyTarget == null) {
					tempDailyTarget = new DailyTarget();
				}
				if (tempDailyTarget != null) {
					// A new target is applied and the charts redrawn only when today is on screen,
					// which keeps a past day the user is viewing from being replaced.
					if (curShowTime == tempShowDataTime) {
						dailyTarget = tempDailyTarget;
						curShowTime = tempShowDataTime;
						initSportData();
						setViewPageIndex(0);
					}
					calenderListView.getmAdapter().notifyDataSetChanged();
				}
				break;
			case NotifyEvent.EVENT_SYN_SPORT_MODEL_DATA_SUCCESS:// 同步完成
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				if (curShowTime == tempShowDataTime) {
					initSportModelData();
				}
				break;
			case NotifyEvent.EVENT_SYN_SPORT_DATA_EMPTY:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			// After a device is bound, the shown day is reloaded from the cache, and the calendar
			// refreshed.
			case NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS:// 刷新sportfragment界面
				getSportDataInfo(curShowTime);
				initSportData();
				initSportModelData();
				calenderListView.getmAdapter().notifyDataSetChanged();

				break;
			}
		}

	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * A swipe reaches the same index logic as a tab click, so the tab states follow the pager.
	 */
	@Override
	public void onPageSelected(int index) {
		setViewPageIndex(index);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_right:
			synSportData();
			break;
		}
	}

	/**
	 * Clamps the index to the page range, 0 to 1, so -3 becomes 0 and 5 becomes 1. The modulo then
	 * leaves it unchanged. Nothing happens when the page is already selected.
	 */
	private void setViewPageIndex(int index) {
		if (index < 0) {
			index = 0;
		} else if (index > (linearLayoutIDs.length - 1)) {
			index = (linearLayoutIDs.length - 1);
		}
		index = index % linearLayoutIDs.length;
		if (curIndex != index) {
			mLinearLayouts[curIndex].setEnabled(true);
			mTextViews[curIndex].setEnabled(true);
			// curIndex is updated before setCurrentItem. The pager then calls onPageSelected with
			// the same index, and the equality check stops that second call.
			curIndex = index;
			mLinearLayouts[curIndex].setEnabled(false);
			mTextViews[curIndex].setEnabled(false);
			mPager.setCurrentItem(curIndex);
		}
	}

	/**
	 * Fills the three chart lists with 49 points, one per half hour from the day start through the
	 * end of the day. A slot with no cached SportData keeps a GraphDataInfo with no y value set.
	 */
	public void initData(int timeMillis) {
		distanceGraphDataInfoList.clear();
		stepGraphDataInfoList.clear();
		colGraphDataInfoList.clear();
		for (int i = 0; i < 49; i++) {
			GraphDataInfo colGraphDataInfo = new GraphDataInfo();
			GraphDataInfo stepGraphDataInfo = new GraphDataInfo();
			GraphDataInfo distanceGraphDataInfo = new GraphDataInfo();
			// Each slot is 30 * 60 = 1800 past the start, so slot 3 reads the entry at start +
			// 5400.
			SportData sportDate = cache.getSportData(i * 30 * 60 + timeMillis);
			if (sportDate != null) {

				distanceGraphDataInfo.setyData(sportDate.getDistance());
				colGraphDataInfo.setyData(sportDate.getCalorie());
				stepGraphDataInfo.setyData(sportDate.getStep());
			}
			// Only even slots get a label, the hour i / 2. Below slot 20 a leading zero is added:
			// slot 4 gives "02:00", slot 18 gives "09:00", slot 20 gives "10:00" and slot 48 gives
			// "24:00".
			String xScaleTitle = null;
			if (i < 20) {
				if (i % 2 == 0) {
					xScaleTitle = "0" + i / 2 + ":00";
				} else {
					xScaleTitle = "";
				}
			} else {
				if (i % 2 == 0) {
					xScaleTitle = (i / 2) + ":00";
				} else {
					xScaleTitle = "";
				}
			}
			colGraphDataInfo.setxScaleTitle(xScaleTitle);
			stepGraphDataInfo.setxScaleTitle(xScaleTitle);
			distanceGraphDataInfo.setxScaleTitle(xScaleTitle);
			distanceGraphDataInfoList.add(distanceGraphDataInfo);
			stepGraphDataInfoList.add(stepGraphDataInfo);
			colGraphDataInfoList.add(colGraphDataInfo);
		}
	}

	// 同步运动数据
	private void synSportData() {
		// Any earlier dialog is closed before a new one replaces it. Results for both the sport
		// data and the sport-mode data requests go to mHandler, using the last device id and user
		// id from settings.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new CustomProgressDialog(getActivity(), false);
		dialog.show();
		device.getSportData(setting.getLastDeviceId(), setting.getUserId(),
				mHandler);
		device.getSportModelData(setting.getLastDeviceId(), setting.getUserId(),
				mHandler);
	}

	class MyViewPageTopOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == linearLayoutIDs[0] || id == linearLayoutIDs[1]
					|| id == linearLayoutIDs[2]) {
				// The tag set in findView is the page index for this tab.
				int index = (Integer) v.getTag();
				setViewPageIndex(index);
			}
		}
	}

	/**
	 * Calendar day cells carry their day start time as the tag on calendar_day_textview. Cells
	 * without that tag, such as empty padding cells, are ignored.
	 */
	class MyGridItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			TextView textView = (TextView) v
					.findViewById(R.id.calendar_day_textview);
			if (textView != null && textView.getTag() != null) {
				int tempShowDataTime = (Integer) textView.getTag();
				getSportDataInfo(tempShowDataTime);
			}
		}
	}

	/**
	 * Restarts all four animations for any views already created, so calling it before findView
	 * does nothing.
	 */
	public void startMyAnimation() {
		if (myThreeRoundProgressBar != null) {
			myThreeRoundProgressBar.startMyAnimation();
		}
		if (calMyColumnView != null) {
			calMyColumnView.getColumnStatisticsView().startMyAnimation();
		}
		if (stepMyColumnView != null) {
			stepMyColumnView.getColumnStatisticsView().startMyAnimation();
		}
		if (distanceMyColumnView != null) {
			distanceMyColumnView.getColumnStatisticsView().startMyAnimation();
		}
	}

}
