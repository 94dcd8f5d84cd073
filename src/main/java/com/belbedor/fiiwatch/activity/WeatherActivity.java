/*
 * Shows the user's weather cities in a swipe-menu list and passes the user's choices on to the
 * connected watch. Each time the list is rebuilt, the ordinary cities are read from the database
 * cache. addCurCityAndAttentionCity then puts the current city and the attention city at the top,
 * and the result is copied into MyAdapter. mHandler is passed to each device call and also
 * receives forwarded bus events for the current city, so toasts, list refreshes and dismissing the
 * loading indicator all happen in handleMessage. Swipe, tap and add-city actions first check that
 * the watch is connected over Bluetooth, and otherwise only show a toast.
 */
package com.belbedor.fiiwatch.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.belbedor.fiiwatch.FiiWatchApplication;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.CityWeatherStatus;
import com.belbedor.fiiwatch.db.table.CityWeatherStatus.Type;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.service.FiiWatchService.BluStatus;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.account.WearAccountManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.sample.widget.activity.MyBaseActivity;
import org.sample.widget.view.TitleBarView;

public class WeatherActivity extends MyBaseActivity implements OnClickListener {

    private final static String TAG = "WeatherActivity";
    private TitleBarView mTitleBarView;
    private SwipeMenuListView mListView;
    /**
     * Working list that click positions index into. Each rebuild assigns it a fresh query result,
     * and MyAdapter holds a copy in the same order, so a position from the list view picks the
     * matching entry here.
     */
    private List<CityWeatherStatus> cityWeatherStatusList = new ArrayList<CityWeatherStatus>();
    private MyAdapter mAdapter;
    private DatabaseCache cache;
    private FiiWatchService fiiWatchService;
    private AppCache appCache;
    private Device device;
    /**
     * Request code for the add-city screen; onActivityResult acts only on results that carry this
     * code.
     */
    private int selectedCityCode = 1000;
    /**
     * The city marked as attention. init loads it from the cache and upAttentionCityWeatherStatus
     * replaces it. The ordinary query never returns it, so addCurCityAndAttentionCity puts it back
     * at the top of each rebuilt list.
     */
    private CityWeatherStatus attentionCityWeatherStatus;
    // 当前城市(通过定位获取到的),关注城市,普通城市
    private final int itemTypeCurrentCity = 0, itemTypeAttentionCity = 1, itemTypeOrdinaryCity = 2;

    /**
     * The handler is built during construction on the main thread, so its messages run there.
     * Every result case dismisses the loading indicator. Both current-city cases also call
     * setWeather, so even after the error the list is still rebuilt from what is already cached.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NotifyEvent.EVENT_SYN_CITY_WEATHER_SUCCESS:
                    ToastUtil.makeTextShow(WeatherActivity.this, R.string.syn_city_weather_success);
                    WeatherActivity.this.dismissOneStyleLoading();
                    break;
                case NotifyEvent.EVENT_SYN_CITY_WEATHER_ERROR:
                    ToastUtil.makeTextShow(WeatherActivity.this, R.string.syn_city_weather_error);
                    WeatherActivity.this.dismissOneStyleLoading();
                    break;
                case NotifyEvent.EVENT_SYS_DATE_EQUES_CITY_DATE_ERROR:
                    ToastUtil.makeTextShow(WeatherActivity.this, R.string.sys_date_eques_city_date_error);
                    WeatherActivity.this.dismissOneStyleLoading();
                    break;
                case NotifyEvent.EVENT_GET_CITY_WEATHER_ERROR:
                    ToastUtil.makeTextShow(WeatherActivity.this, R.string.get_city_weather_error);
                    WeatherActivity.this.dismissOneStyleLoading();
                    break;
                case NotifyEvent.EVENT_GET_CUR_CITY_ERROR:
                    ToastUtil.makeTextShow(WeatherActivity.this, R.string.get_cur_city_error);
                    WeatherActivity.this.dismissOneStyleLoading();
                    setWeather();
                    break;
                case NotifyEvent.EVENT_GET_CUR_CITY_SUCCESS:
                    setWeather();
                    WeatherActivity.this.dismissOneStyleLoading();
                    break;
                // msg.obj carries the deleted city name. The row leaves the cache only when this
                // success arrives. Setting the attention city works the other way: it changes the
                // cache before the device call.
                case NotifyEvent.EVENT_DEL_CITY_WEATHER_SUCCESS:
                    ToastUtil.makeTextShow(WeatherActivity.this, R.string.del_city_weather_success);
                    cache.delCityWeatherStatus((String) msg.obj, true);
                    // The order matters: query, then add the top rows, then copy into the adapter.
                    // If the copy came first, the current and attention rows would be missing from
                    // the screen.
                    cityWeatherStatusList = cache.queryForType(Type.ordinary);
                    addCurCityAndAttentionCity();
                    mAdapter.setWeatherStatusList(cityWeatherStatusList);
                    mAdapter.notifyDataSetChanged();
                    WeatherActivity.this.dismissOneStyleLoading();
                    break;
                case NotifyEvent.EVENT_DEL_CITY_WEATHER_ERROR:
                    ToastUtil.makeTextShow(WeatherActivity.this, R.string.del_city_weather_error);
                    WeatherActivity.this.dismissOneStyleLoading();
                    break;
                case NotifyEvent.EVENT_SET_FAVORITE_CITY_ERROR:
                    ToastUtil.makeTextShow(WeatherActivity.this, R.string.set_favorite_city_error);
                    WeatherActivity.this.dismissOneStyleLoading();
                    break;
                case NotifyEvent.EVENT_SET_FAVORITE_CITY_SUCCESS:
                    WeatherActivity.this.dismissOneStyleLoading();
                    break;
                default:
                    break;
            }

        }
    };

    // 添加当前城市和关注城市
    private void addCurCityAndAttentionCity() {
        // When a current city is known, it is moved out of the ordinary list if it is there and
        // retyped as current. Otherwise a new entry is created for the signed-in user. Either way
        // it is placed at index 0.
        String curCity = appCache.getCurCity();
        if (!TextUtils.isEmpty(curCity)) {
            CityWeatherStatus curCityWeatherStatus = null;
            for (int i = 0; i < cityWeatherStatusList.size(); i++) {
                CityWeatherStatus tempCityWeatherStatus = cityWeatherStatusList.get(i);
                if (tempCityWeatherStatus.getCity().equals(curCity)) {
                    cityWeatherStatusList.remove(tempCityWeatherStatus);
                    curCityWeatherStatus = tempCityWeatherStatus;
                    curCityWeatherStatus.setType(Type.current);
                    // Breaking right after remove stops the loop before it reads the shifted list;
                    // only the first entry whose name matches is moved.
                    break;
                }
            }

            if (curCityWeatherStatus == null) {
                curCityWeatherStatus = new CityWeatherStatus();
                curCityWeatherStatus.setUserId(WearAccountManager.instance().getUserId());
                curCityWeatherStatus.setType(Type.current);
                curCityWeatherStatus.setCity(curCity);
            }
            cityWeatherStatusList.add(0, curCityWeatherStatus);
        }
        // Inserted at index 0 after the current city, so with both present the order is attention,
        // current, then the ordinary cities. If it names the same city as the current one, it is
        // left out and that city shows once, as current.
        if (attentionCityWeatherStatus != null && !attentionCityWeatherStatus.getCity().equals(curCity)) {
            cityWeatherStatusList.add(0, attentionCityWeatherStatus);
        }
    }

    /**
     * Demotes the previous attention city to ordinary and writes it back first, then retypes the
     * given entry and writes it. The field then names the latest choice, and the next ordinary
     * query returns the old city while leaving out the new one.
     */
    private void upAttentionCityWeatherStatus(CityWeatherStatus cityWeatherStatus) {
        if (attentionCityWeatherStatus != null) {
            attentionCityWeatherStatus.setType(Type.ordinary);
            cache.upCityWeatherStatus(attentionCityWeatherStatus, true);
        }
        cityWeatherStatus.setType(Type.attention);
        attentionCityWeatherStatus = cityWeatherStatus;
        cache.upCityWeatherStatus(attentionCityWeatherStatus, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        // Registration lasts until onDestroy; onEvent is the method that receives the bus events.
        EventBus.getDefault().register(this);
        findView();
        init();
        bindingListener();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching an activity that is
        // being destroyed, along with its handler.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only the two current-city results are handled. Each is forwarded as an empty message so its
     * work runs on the handler's main thread instead of the thread that posted the event.
     */
    public void onEvent(Event event) {
        if (event != null) {
            switch (event.getFlag()) {
                case NotifyEvent.EVENT_GET_CUR_CITY_ERROR:
                    mHandler.sendEmptyMessage(NotifyEvent.EVENT_GET_CUR_CITY_ERROR);
                    break;
                case NotifyEvent.EVENT_GET_CUR_CITY_SUCCESS:
                    mHandler.sendEmptyMessage(NotifyEvent.EVENT_GET_CUR_CITY_SUCCESS);
                    break;
                default:
                    break;
            }
        }
    }

    private void findView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mListView = (SwipeMenuListView) findViewById(R.id.my_swipe_menu_listview);
    }

    /**
     * Calls the service's setCityWeather, then rebuilds the list from the cache in the same order
     * as the handler's delete case and redraws.
     */
    private void setWeather() {
        fiiWatchService.setCityWeather();
        cityWeatherStatusList = cache.queryForType(Type.ordinary);
        addCurCityAndAttentionCity();
        mAdapter.setWeatherStatusList(cityWeatherStatusList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The singletons must be fetched before anything reads the cache. At first the adapter gets
     * only the ordinary cities; the current and attention rows appear with the first setWeather.
     */
    private void init() {
        fiiWatchService = FiiWatchService.getInstance(this);
        appCache = AppCache.getInstance();
        device = FiiWatchDevice.getInstance();
        cache = DatabaseCache.getInstance(this);
        ((FiiWatchApplication) getApplication()).startAmap();
        attentionCityWeatherStatus = cache.queryForTypeAndFirst(Type.attention);
        cityWeatherStatusList = cache.queryForType(Type.ordinary);
        mAdapter = new MyAdapter(cityWeatherStatusList);
        mListView.setAdapter(mAdapter);

        mTitleBarView.setCommonTitle(0, 0, 8);
        mTitleBarView.setTitleText(R.string.weather);
        mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);

        // The menu is chosen by the view type from getItemViewType. Ordinary rows (type 2) get
        // attention plus delete. A current-city row below an attention row (type 0) gets attention
        // only. Type 1 rows, meaning the attention city or a current city at the top, get no menu.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case itemTypeOrdinaryCity:
                        createMenu3(menu);
                        break;
                    case itemTypeCurrentCity:
                        createMenu2(menu);
                        break;
                    default:
                        break;
                }
            }

            private void createMenu2(SwipeMenu menu) {
                SwipeMenuItem attentionItem = new SwipeMenuItem(getApplicationContext());
                attentionItem.setBackground(new ColorDrawable(Color.rgb(0x30, 0xB1, 0xF5)));
                // Width in pixels, converted from 90 dp by dp2px, so the item keeps the same
                // physical size on any screen density.
                attentionItem.setWidth(dp2px(90));
                attentionItem.setTitle(R.string.attention);
                attentionItem.setTitleSize(18);
                attentionItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(attentionItem);
            }

            private void createMenu3(SwipeMenu menu) {
                SwipeMenuItem attentionItem = new SwipeMenuItem(getApplicationContext());
                attentionItem.setBackground(new ColorDrawable(Color.rgb(0x30, 0xB1, 0xF5)));
                attentionItem.setWidth(dp2px(90));
                attentionItem.setTitle(R.string.attention);
                attentionItem.setTitleSize(18);
                attentionItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(attentionItem);

                // Attention is menu index 0 and delete is index 1; onMenuItemClick switches on
                // exactly these indices.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);

        // The loading indicator stays up until a handler message dismisses it, for example a
        // current-city success or error.
        loadingOneStyle(true, -1);
    }

    private void bindingListener() {
        mTitleBarView.setBtnLeftOnclickListener(this);
        mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes cityWeatherStatusList, which matches the adapter's copy.
                // Attention is written to the cache and redrawn at once, before the watch call.
                // Delete changes the cache only when the success message comes back.
                if (fiiWatchService.getCurBluStatus() == BluStatus.Connected) {
                    CityWeatherStatus item = cityWeatherStatusList.get(position);
                    switch (index) {
                        case 0:
                            upAttentionCityWeatherStatus(item);
                            cityWeatherStatusList = cache.queryForType(Type.ordinary);
                            addCurCityAndAttentionCity();
                            mAdapter.setWeatherStatusList(cityWeatherStatusList);
                            mAdapter.notifyDataSetChanged();
                            // A rebuild at this point always puts the chosen city at index 0,
                            // because it is now the attention city.
                            loadingOneStyle(false, -1);
                            device.setFavoriteCity(item.getCity(), mHandler);
                            break;
                        case 1:
                            loadingOneStyle(false, -1);
                            device.deleteCityWeather(item.getCity(), mHandler);
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastUtil.makeTextShow(getApplicationContext(), R.string.my_watch_is_not_connected);
                }
            }
        });

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row sends that city's weather to the watch; a result message later
                // clears the loading indicator shown here.
                if (fiiWatchService.getCurBluStatus() == BluStatus.Connected) {
                    loadingOneStyle(true, -1);
                    device.setWearWeatherInfo(cityWeatherStatusList.get(position).getCity(), mHandler);
                } else {
                    ToastUtil.makeTextShow(getApplicationContext(), R.string.my_watch_is_not_connected);
                }
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == selectedCityCode && resultCode == RESULT_OK) {
            // The picked city comes back under the extra key "City". It is stored as an ordinary
            // city, the list is rebuilt, and then its weather is sent to the watch.
            String city = data.getExtras().getString("City");
            cache.addCityWeatherStatus(city, true);
            cityWeatherStatusList = cache.queryForType(Type.ordinary);
            addCurCityAndAttentionCity();
            mAdapter.setWeatherStatusList(cityWeatherStatusList);
            mAdapter.notifyDataSetChanged();
            loadingOneStyle(true, -1);
            device.setWearWeatherInfo(city, mHandler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_city_btn:
                if (fiiWatchService.getCurBluStatus() == BluStatus.Connected) {
                    // The limit counts every row shown, including the current and attention rows.
                    // At 5 rows one more city can be added. At 6 rows, for example current plus
                    // attention plus 4 ordinary cities, the limit toast is shown instead.
                    if (mAdapter.getCount() < 6) {
                        MyActivityUtil.startAddCityActivity(WeatherActivity.this,
                                selectedCityCode);
                    } else {
                        ToastUtil.makeTextShow(WeatherActivity.this, R.string.city_weather_count_limit);
                    }
                } else {
                    ToastUtil.makeTextShow(getApplicationContext(), R.string.my_watch_is_not_connected);
                }
                break;
            case R.id.title_btn_left:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Delegates to onClick so both entry points share one dispatch by view id.
     */
    public void myOnClick(View v) {
        onClick(v);
    }

    /**
     * Keeps its own copy of the rows. setWeatherStatusList clears and refills it, so changes to
     * the activity's list show only after the next set call. A null list leaves the adapter empty.
     */
    class MyAdapter extends BaseAdapter {
        List<CityWeatherStatus> weatherStatusList = new ArrayList<CityWeatherStatus>();

        public MyAdapter(List<CityWeatherStatus> weatherStatusList) {
            setWeatherStatusList(weatherStatusList);
        }

        public List<CityWeatherStatus> getWeatherStatusList() {
            return weatherStatusList;
        }

        public void setWeatherStatusList(List<CityWeatherStatus> weatherStatusList) {
            this.weatherStatusList.clear();
            if (weatherStatusList != null) {
                this.weatherStatusList.addAll(weatherStatusList);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return weatherStatusList.size();
        }

        @Override
        public CityWeatherStatus getItem(int position) {
            return weatherStatusList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns, here 0 to 2. The list view uses it
            // for view recycling, and the swipe-menu creator switches on the same types.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            CityWeatherStatus item = getItem(position);
            int type;
            switch (item.getType()) {
                case attention:
                    type = itemTypeAttentionCity;
                    break;
                case current:
                    // A current city at index 0 has no separate attention row above it, so it is
                    // reported as type 1 and gets no swipe menu. At index 1, below the attention
                    // row, it is type 0 and gets the attention-only menu.
                    if (position == 0) {
                        type = itemTypeAttentionCity;
                    } else {
                        type = itemTypeCurrentCity;
                    }
                    break;
                case ordinary:
                default:
                    type = itemTypeOrdinaryCity;
                    break;
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // 起到优化作用，把这个视图加载到内存
                convertView = View.inflate(getApplicationContext(), R.layout.listview_city_weather_log_item, null);
                viewHolder = new ViewHolder(convertView);
            }
            // A new view's holder is already stored as its tag by the ViewHolder constructor, so
            // this lookup works for new and recycled views alike.
            viewHolder = (ViewHolder) convertView.getTag();
            CityWeatherStatus item = getItem(position);
            viewHolder.tv_name.setText(item.getCity());
            // Each known type sets the icon's visibility explicitly, because a recycled view may
            // still show the icon of an earlier row.
            switch (item.getType()) {
                case attention:
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.imageView.setImageResource(R.drawable.ic_action_favorite);
                    break;
                case current:
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.imageView.setImageResource(R.drawable.ico_location);
                    break;
                case ordinary:
                    viewHolder.imageView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_name, tv_title;
            ImageView imageView;

            public ViewHolder(View convertView) {
                tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                imageView = (ImageView) convertView.findViewById(R.id.city_item_icon);
                // Storing the holder as the tag lets getView skip the findViewById lookups when a
                // view is reused.
                convertView.setTag(this);
            }
        }

    }

    /**
     * Scales by the display density and truncates toward zero. For example, 90 dp gives 180 px at
     * density 2.0 and 135 px at density 1.5.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }
}
