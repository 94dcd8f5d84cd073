/*
 * Wraps the app's database DAOs behind a single process-wide object and keeps a few results in
 * memory: the Setting for the current user, that user's city weather list and a package-name to
 * notification-status map. Almost every query first resolves the Setting for the user id reported
 * by WearAccountManager, then filters by its user id and, for health and sport tables, by its last
 * device id. Because of this, changing the account or the last device changes what every later
 * query returns. The city and notification caches are loaded by initCache and kept in step by the
 * add, delete and update methods.
 */
package com.belbedor.fiiwatch.cache;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.belbedor.fiiwatch.db.FiiWatchDatabaseHelper;
import com.belbedor.fiiwatch.db.table.AppNotificationStatus;
import com.belbedor.fiiwatch.db.table.CityWeatherStatus;
import com.belbedor.fiiwatch.db.table.DailyTarget;
import com.belbedor.fiiwatch.db.table.HeartRateDataInfo;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.db.table.SportData;
import com.belbedor.fiiwatch.db.table.SportModelData;
import com.yunos.wear.sdk.account.WearAccountManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseCache {

	/**
	 * Created on the first getInstance call; the Context passed then is the one kept, and contexts
	 * passed later are ignored.
	 */
	private static DatabaseCache instance = null;
	private Context mContext;

	private DatabaseHelper dbHelper;
	private GenericDao<CityWeatherStatus, Integer> cityWeatherGenericDao;
	private GenericDao<Setting, Integer> settingGenericDao;
	private GenericDao<AppNotificationStatus, Integer> appNotificationStatusGenericDao;
	private GenericDao<HeartRateDataInfo,Integer> heartRateGenericDao;
	private GenericDao<SportModelData,Integer> sportModelDataGenericDao;
	private GenericDao<SportData,Integer> sportDataGenericDao;
	private GenericDao<DailyTarget,Integer> dailyTargetGenericDao;

	/**
	 * Loaded lazily for one user id; getSetting reloads it whenever a different user id is asked
	 * for.
	 */
	private Setting setting = null;

	/**
	 * Holds an entry for each package whose status was loaded or updated, so a missing key counts
	 * as not open.
	 */
	private Map<String, AppNotificationStatus.Status> appNotificationCacheMap = new HashMap<String, AppNotificationStatus.Status>();
	private List<CityWeatherStatus> cityWeatherStatusList = new ArrayList<CityWeatherStatus>();

	private DatabaseCache(Context mContext) {
		super();
		this.mContext = mContext;
		dbHelper = FiiWatchDatabaseHelper.getHelper(mContext);
		cityWeatherGenericDao = new GenericDaoImpl<CityWeatherStatus, Integer>(this.mContext, dbHelper, CityWeatherStatus.class);
		settingGenericDao = new GenericDaoImpl<Setting, Integer>(this.mContext, dbHelper, Setting.class);
		appNotificationStatusGenericDao = new GenericDaoImpl<AppNotificationStatus, Integer>(
				this.mContext, dbHelper, AppNotificationStatus.class);
		heartRateGenericDao = new GenericDaoImpl<HeartRateDataInfo, Integer>(this.mContext, dbHelper, HeartRateDataInfo.class);
		sportModelDataGenericDao = new GenericDaoImpl<SportModelData, Integer>(this.mContext, dbHelper, SportModelData.class);
		sportDataGenericDao = new GenericDaoImpl<SportData, Integer>(this.mContext, dbHelper, SportData.class);
		dailyTargetGenericDao = new GenericDaoImpl<DailyTarget, Integer>(this.mContext, dbHelper, DailyTarget.class);
	}

	/**
	 * The method is synchronized, so only one caller at a time can reach the null check and the
	 * constructor.
	 */
	public static synchronized DatabaseCache getInstance(Context mContext) {
		if (instance == null) {
			synchronized (DatabaseCache.class) {
				if (instance == null) {
					instance = new DatabaseCache(mContext);
				}
			}
		}
		return instance;
	}

	/**
	 * Both loads read the current user's Setting, so the account must be known before this is
	 * called.
	 */
	public void initCache() {
		initCityWeacherCache();
		initAppNotificationStatusCache();
	}

	/**
	 * The list is replaced with a fresh query result, and a null result becomes an empty list so
	 * later loops need no null check.
	 */
	public void initCityWeacherCache() {
		cityWeatherStatusList.clear();
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		cityWeatherStatusList = cityWeatherGenericDao.queryForFieldValues(properties);
		if (cityWeatherStatusList == null) {
			cityWeatherStatusList = new ArrayList<CityWeatherStatus>();
		}
	}

	/**
	 * Rows are added to the existing map, which is not cleared first, so entries from earlier
	 * loads remain unless a row here replaces them.
	 */
	public void initAppNotificationStatusCache() {
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		List<AppNotificationStatus> tempAppNotificationStatusList = appNotificationStatusGenericDao
				.queryForFieldValues(properties);
		if (tempAppNotificationStatusList != null) {
			for (int i = 0; i < tempAppNotificationStatusList.size(); i++) {
				AppNotificationStatus appNotificationStatus = tempAppNotificationStatusList
						.get(i);
				appNotificationCacheMap.put(appNotificationStatus.getPackageName(), appNotificationStatus.getStatus());
			}
		}
	}

	/**
	 * With no stored row, an unsaved default Setting with an empty last device id is kept; it
	 * reaches the database only through setSetting with updateDb true.
	 */
	public void initSetting(String userId) {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("user_id", userId);
		setting = settingGenericDao.queryForFieldValuesAndFirst(properties);
		if (setting == null) {
			setting = new Setting();
			setting.setUserId(userId);
			setting.setLastDeviceId("");
		}
	}

	/**
	 * A copy is returned, so callers can change the list without changing the cache.
	 */
	public List<CityWeatherStatus> getCityWeatherStatusList() {
		List<CityWeatherStatus> tempCityWeatherStatusList = new ArrayList<CityWeatherStatus>();
		if (cityWeatherStatusList != null) {
			tempCityWeatherStatusList.addAll(cityWeatherStatusList);
		}
		return tempCityWeatherStatusList;
	}

	/**
	 * A row is written only if this user has no row for the city and updateDb is true; the cache
	 * is then reloaded from the database, so with updateDb false the city does not appear in the
	 * result.
	 */
	public List<CityWeatherStatus> addCityWeatherStatus(String city, boolean updateDb) {
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		properties.put("city", city);
		CityWeatherStatus cityWeatherStatus = cityWeatherGenericDao
				.queryForFieldValuesAndFirst(properties);

		if (cityWeatherStatus == null) {
			CityWeatherStatus cityWeatherStatus1 = new CityWeatherStatus();
			cityWeatherStatus1.setUserId(setting.getUserId());
			cityWeatherStatus1.setCity(city);
			if (updateDb == true) {
				cityWeatherGenericDao.createOrUpdate(cityWeatherStatus1);
			}
		}
		initCityWeacherCache();
		return getCityWeatherStatusList();
	}

	public void upCityWeatherStatus(CityWeatherStatus cityWeatherStatus, boolean updateDb) {
		if (updateDb == true) {
			cityWeatherGenericDao.createOrUpdate(cityWeatherStatus);
		}
		initCityWeacherCache();
	}

	public CityWeatherStatus queryForTypeAndFirst(CityWeatherStatus.Type cityType) {
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		properties.put("city_type", cityType);
		CityWeatherStatus cityWeatherStatus = cityWeatherGenericDao
				.queryForFieldValuesAndFirst(properties);

		return cityWeatherStatus;
	}
	public List<CityWeatherStatus> queryForType(CityWeatherStatus.Type cityType) {
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		properties.put("city_type", cityType);
		
		List<CityWeatherStatus> cityWeatherStatusList = cityWeatherGenericDao.queryForFieldValues(properties);

		return cityWeatherStatusList;
	}
	/**
	 * The cache match is case-insensitive and only the first match is removed, while the database
	 * lookup uses the exact city string; the cache is not reloaded afterwards.
	 */
	public List<CityWeatherStatus> delCityWeatherStatus(String city, boolean updateDb) {
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		for (int i = 0; i < cityWeatherStatusList.size(); i++) {
			CityWeatherStatus tempCityWeatherStatus = cityWeatherStatusList.get(i);
			if (tempCityWeatherStatus.getCity().equalsIgnoreCase(city)) {
				cityWeatherStatusList.remove(tempCityWeatherStatus);
				break;
			}
		}
		if (updateDb == true) {
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put("user_id", setting.getUserId());
			properties.put("city", city);
			CityWeatherStatus tempCityWeatherStatus = cityWeatherGenericDao
					.queryForFieldValuesAndFirst(properties);
			cityWeatherGenericDao.delete(tempCityWeatherStatus);
		}
		return getCityWeatherStatusList();
	}

	/**
	 * A null cached Setting or a different user id triggers initSetting, so switching accounts is
	 * picked up on the next call.
	 */
	public Setting getSetting(String userId) {
		if (this.setting == null || !userId.equals(setting.getUserId())) {
			initSetting(userId);
		}
		return setting;
	}

	/**
	 * The object is cached as passed, even when updateDb is false and it is not stored.
	 */
	public void setSetting(Setting setting, boolean updateDb) {
		this.setting = setting;
		if (updateDb == true) {
			settingGenericDao.createOrUpdate(setting);
		}
	}

	public boolean appNotificationIsOpen(String packageName) {
		return  appNotificationCacheMap.containsKey(packageName) && appNotificationCacheMap.get(packageName) == AppNotificationStatus.Status.open;
	}

	/**
	 * Same test as appNotificationIsOpen, but it also needs the user's all-app notification flag
	 * to be on.
	 */
	public boolean appNotification(String packageName) {
		return appNotificationCacheMap.containsKey(packageName)
				&& appNotificationCacheMap.get(packageName) == AppNotificationStatus.Status.open
				&& getSetting(WearAccountManager.instance().getUserId()).isAllAppNotification();
	}

	/**
	 * The in-memory map is always updated; the database is touched only when updateDb is true.
	 */
	public void upAppNotificationStatus(String packageName, AppNotificationStatus.Status status, boolean updateDb) {
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		appNotificationCacheMap.put(packageName, status);
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		properties.put("package_name", packageName);

		if (updateDb == true) {
			AppNotificationStatus appNotificationStatus = appNotificationStatusGenericDao.queryForFieldValuesAndFirst(properties);
			// Only open statuses are stored as rows: open creates or updates the row, and any
			// other status deletes it, so a later load sees closed packages as absent keys.
			if (status == AppNotificationStatus.Status.open) {
				if(appNotificationStatus == null){
					appNotificationStatus = new AppNotificationStatus();
					appNotificationStatus.setUserId(setting.getUserId());
					appNotificationStatus.setPackageName(packageName);
				}
				appNotificationStatus.setStatus(status);
				appNotificationStatusGenericDao.createOrUpdate(appNotificationStatus);
			} else {
				if(appNotificationStatus != null){
					appNotificationStatusGenericDao.delete(appNotificationStatus);
				}
			}
		}
	}
	
	/**
	 * Any exception from the batch write is caught and discarded, so the caller cannot tell
	 * whether the write happened.
	 */
	public void createOrUpdateHeartRateDataInfo(List<HeartRateDataInfo> t){
		try{
		heartRateGenericDao.createOrUpdate(t);
		}catch (Exception e) {
		}
	}
	public void createOrUpdateHeartRateDataInfo(HeartRateDataInfo t) {
		heartRateGenericDao.createOrUpdate(t);
	}
	/**
	 * Filters by user, last device and date string, passes the fixed bounds 10000 and 10000 on the
	 * rate column to ltAndGt, and orders by minute with ascending false.
	 */
	public List<HeartRateDataInfo> getHeartRateDataInfoList(String strDate) {
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String,Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("str_date", strDate);
		List<HeartRateDataInfo> heartRateDataInfoList = heartRateGenericDao.ltAndGt(properties, "rate", 10000, 10000, "minute", false);
		return heartRateDataInfoList;
	}

	public HeartRateDataInfo queryHeartRateForDateTimeFirst(Object strDate) {
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String,Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("str_date", strDate);
		return heartRateGenericDao.queryForFieldValuesAndFirst(properties);
	}
	/**
	 * Matches the minute column exactly against the given value.
	 */
	public HeartRateDataInfo queryHeartRateForTimeInMillisFirst(int timeInMillis) {
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String,Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("minute", timeInMillis);
		return heartRateGenericDao.queryForFieldValuesAndFirst(properties);
	}
	public HeartRateDataInfo queryHeartRateForDateTimeFirstOrderBy(Object strDate,String orderColumnName, boolean ascending) {
		Map<String, Object> properties = new HashMap<String, Object>();
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("str_date", strDate);
		return heartRateGenericDao.queryForFieldValuesAndFirstOrderBy(properties, orderColumnName, ascending);
	}
	/**
	 * Adds a minute range from startMin to endMin to the user, device and date filter, and returns
	 * the first row in the requested order.
	 */
	public HeartRateDataInfo queryForOrderByFirst(Object strDate,Object startMin,Object endMin ,String orderColumnName, boolean ascending){
		Map<String, Object> properties = new HashMap<String, Object>();
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("str_date", strDate);
		return heartRateGenericDao.queryForOrderByFirst(properties, "minute", startMin, endMin, orderColumnName, ascending);
	}
	
	/**
	 * Like getHeartRateDataInfoList, but the caller supplies the rate bounds and the ordering.
	 */
	public List<HeartRateDataInfo> ltAndGtHeartRate(Object strDate,Object low,Object high ,String orderColumnName, boolean ascending){
		Map<String, Object> properties = new HashMap<String, Object>();
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("str_date", strDate);
		return heartRateGenericDao.ltAndGt(properties, "rate", low, high, orderColumnName, ascending);
	}
	
	public void createOrUpdateSportModelData(List<SportModelData> t){
		try{
		sportModelDataGenericDao.createOrUpdate(t);
		}catch (SQLException e){
			e.printStackTrace();
		}
	}
	public List<SportModelData> getSportModelDataList(Object datetime){
		Map<String,Object> properties = new HashMap<String, Object>();
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("str_date", datetime);
		return sportModelDataGenericDao.queryForFieldValues(properties);
	}
	public SportModelData getSportModelData(Object datetime){
		Map<String,Object> properties = new HashMap<String, Object>();
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("str_date", datetime);
		return sportModelDataGenericDao.queryForFieldValuesAndFirst(properties);
	}
	public SportModelData getSportModelData(String targetType, String runwalk, Object datetime){
		Map<String,Object> properties = new HashMap<String, Object>();
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("str_date", datetime);
		properties.put("target_type", targetType);
		properties.put("runwalk", runwalk);
		return sportModelDataGenericDao.queryForFieldValuesAndFirst(properties);
	}
	
	/**
	 * Matches time_millis exactly, so the caller must pass the same value the target was stored
	 * with; the sport calendar passes each day's midnight in seconds.
	 */
	public DailyTarget getDailyTarget(int timeMillis){
		Map<String,Object> properties = new HashMap<String, Object>();
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("time_millis", timeMillis);
		return dailyTargetGenericDao.queryForFieldValuesAndFirst(properties);
	}
	public void createOrUpdateDailyTarget(DailyTarget t){
		dailyTargetGenericDao.createOrUpdate(t);
	}
	public SportData getSportData(int timeMillis){
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String,Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("time_millis", timeMillis);
		return sportDataGenericDao.queryForFieldValuesAndFirst(properties);
	}
	public void createOrUpdateSportData(List<SportData> t){
		try{
			sportDataGenericDao.createOrUpdate(t);
		}catch (SQLException e){
			e.printStackTrace();
		}
	}
	public void createOrUpdateSportData(SportData t){
		sportDataGenericDao.createOrUpdate(t);
	}
	/**
	 * Only user and last device are fixed here; the caller names the column and both ends of the
	 * range passed to between.
	 */
	public List<SportData> querySportData(String columnName, Object low, Object high){
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		return sportDataGenericDao.between(properties, columnName, low, high);
	}
	/**
	 * Returns this user's and device's sport rows whose syn_cloud field equals 0.
	 */
	public List<SportData> querySportDataForNotSyn(){
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("syn_cloud", 0);
		return sportDataGenericDao.queryForFieldValues(properties);
	}
	/**
	 * Same filter as querySportDataForNotSyn, applied to heart rate rows.
	 */
	public List<HeartRateDataInfo> queryHeartRateDataForNotSyn(){
		Setting setting = getSetting(WearAccountManager.instance().getUserId());
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("user_id", setting.getUserId());
		properties.put("device_id", setting.getLastDeviceId());
		properties.put("syn_cloud", 0);
		return heartRateGenericDao.queryForFieldValues(properties);
	}
}
