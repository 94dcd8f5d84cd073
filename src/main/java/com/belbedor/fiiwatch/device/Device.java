package com.belbedor.fiiwatch.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.belbedor.fiiwatch.callback.SaveDataToCloudListener;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.ActiveDataReceiveListener;
import com.yunos.wear.sdk.datacenter.callback.CloudListener;

import org.json.JSONObject;

/**
 * Contract for the watch link and the account and cloud services. Most calls return nothing and
 * report back through the given Handler; HeartRateFragment, for example, expects
 * NotifyEvent.EVENT_SYN_HEART_RATE_DATA_SUCCESS or _ERROR as Message.what after getWearHeartRate.
 */
public interface Device extends ActiveDataReceiveListener{
	/**
	 * @Description 连接手表
	 * @return void
	 */
	void connectToBLEDevice(String address,boolean autoConnect)throws NullPointerException;
		
	/**
	 * @Description 断开与手表之间的连接
	 * @return void
	 */
	void disconnectFromBLEDevice(BluetoothDevice device)throws NullPointerException;
		
	/**
	 * @Description 初始化集团数据推送服务
	 * @return void
	 */
	void initCMNS(Context context,Handler handler);
	
	/**
	 * @Description 初始化SDK
	 * @return void
	 */
	void initSDK(Context context,Handler handler);	
	
	/**
	 * @Description 绑定用户信息到集团，并获取当前token返回给手机APP
	 * @return void
	 */
	void bindingToBLEDevice(Context context,Handler handler);
	
	/**
	 * @Description 绑定设备到手机APP或者绑定手机APP到设备
	 * @return void
	 */
	void bindAccountToCloud(Context context,Handler handler);
	
	/**
	 * @Description 异步获取与手机帐户绑定的健康手环信息
	 * @return void
	 */
	void asyncGetWearInfo(Handler handler);
	
	/**
	 * @Description 查询是否绑定了可用的设备
	 * @return void
	 */
	void haveAnyDeviceBinded(String userId,WearSystemCommand.BindingStateCallback bindingStateCallback);
	
	/**
	 * @Description 从集团同步运动数据
	 * @return void
	 */
	void getSportData(String wearId,String userId,Handler handler);
	
	/**
	 * @Description 从集团同步历史运动模式数据
	 * @return void
	 */
	void getSportModelData(String wearId,String userId,Handler handler);
	
	/**
	 * @Description 从集团同步心跳数据
	 * @return void
	 */
	void getWearHeartRate(String wearId,String userId,Handler handler);
	
	/**
	 * @Description 查询账号绑定支付宝
	 * @return void
	 */
	void isAlipayBinded(Handler handler);
	
	/**
	 * @Description 账号绑定支付宝
	 * @return void
	 */
	void bindAlipay(Activity activity,Handler handler);
	
	/**
	 * Pushes one calendar entry, identified by calendarID, to the watch; the outcome goes to the
	 * handler.
	 */
	void pushCalendar(Context context,int calendarID,Handler handler);
	
	/**
	 * Sends an incoming-call reminder with the caller's name and number to the watch.
	 */
	void pushTelephoneReminder(String callerName,String callerNum,Handler handler);
	
	/**
	 * @Description 取得用户的绑定信息
	 * @param authInfo 授权信息
	 * @return void
	 */
	void login(JSONObject authInfo,Handler handler);
	
	/**
	 * @Description logout(用户注销后调用)
	 * @return void
	 */
	void logout(Handler handler);
	
	/**
	 * @Description 解除绑定设备
	 * @return void
	 */
	void unbindDevice(Context context,Handler handler);
	
	/**
	 * @Description 获取系统数据
	 * @return void
	 */
	void getWatchInfo(Handler handler);
	
	/**
	 * @Description 获取人体健康信息
	 * @return void
	 */
	void getWearHealthPersonInfo(Handler handler);
	
	/**
	 * @Description 保存数据到云上
	 * @return void
	 */
	void saveDataToCloud(String datatype,String jsonString,long time,SaveDataToCloudListener saveDataToCloudListener);
	
	/**
	 * @Description 从云上获取数据
	 * @return void
	 */
	void getDataFormCloud(int datatype, int start, long startTime, long endTime, int limit, int sort,CloudListener listener,Context mContext);
	
	/**
	 * @Description 设置天气信息到手环
	 * @return void
	 */
	void setWearWeatherInfo(String city,Handler handler);
	
	/**
	 * @Description 设置当前城市的天气信息
	 * @return void
	 */
	void setCurrentCity(String location,Handler handler);
	
	/**
	 * Sets the watch clock; the outcome goes to the handler.
	 */
	void setWearTime(Handler handler);
	
	/**
	 * Renames the watch; the outcome goes to the handler.
	 */
	void setWearName(String name,Handler handler);
	
	/**
	 * @Description 删除其他的城市信息
	 * @return void
	 */
	void deleteCityWeather(String location,Handler handler);
	
	/**
	 * @Description 设置关注城市
	 * @return void
	 */
	void setFavoriteCity(String location,Handler handler);
	
	/**
	 * Turns running mode on or off, per isOpen.
	 */
	void setRunningModelStatus(boolean isOpen,Handler handler);
	/**
	 * Forwards a notification payload, as JSON, to the watch.
	 */
	void sendNotificationInfo(JSONObject object, Handler handler);
	
}
