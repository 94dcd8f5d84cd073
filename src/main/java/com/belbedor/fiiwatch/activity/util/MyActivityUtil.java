/*
 * Static helpers that open the app's screens from a calling Activity, passed in as content (or
 * activity in the login helper). Each helper builds an explicit Intent with setClass, so Android
 * picks the target by class and not by action. Some helpers attach extras under fixed string keys,
 * which form a contract with the target screens: those screens must read the same names. Helpers
 * that take a requestCode start the screen with startActivityForResult, so the reply reaches the
 * calling Activity's onActivityResult under that code, and the caller must be the one that handles
 * it.
 */
package com.belbedor.fiiwatch.activity.util;

import android.app.Activity;
import android.content.Intent;

import com.belbedor.fiiwatch.MainActivity;
import com.belbedor.fiiwatch.activity.AboutMachineActivity;
import com.belbedor.fiiwatch.activity.AccountSafetyActivity;
import com.belbedor.fiiwatch.activity.AddCityActivity;
import com.belbedor.fiiwatch.activity.BindingOfflinePaymentActivity;
import com.belbedor.fiiwatch.activity.BindingWatchActivity;
import com.belbedor.fiiwatch.activity.CalendarActivity;
import com.belbedor.fiiwatch.activity.ClockDialThemeActivity;
import com.belbedor.fiiwatch.activity.CloudCardActivity;
import com.belbedor.fiiwatch.activity.CloudSyncActivity;
import com.belbedor.fiiwatch.activity.CommonSettingActivity;
import com.belbedor.fiiwatch.activity.ConnectionDeviceActivity;
import com.belbedor.fiiwatch.activity.ContentActivity;
import com.belbedor.fiiwatch.activity.DataRecordActivity;
import com.belbedor.fiiwatch.activity.DetailsActivity;
import com.belbedor.fiiwatch.activity.DeviceSystemUpdateActivity;
import com.belbedor.fiiwatch.activity.FastApplicationsActivity;
import com.belbedor.fiiwatch.activity.FiiSmartLegalInfoActivity;
import com.belbedor.fiiwatch.activity.FindWatchActivity;
import com.belbedor.fiiwatch.activity.ForgetPasswordActivity;
import com.belbedor.fiiwatch.activity.InitDatabaseActivity;
import com.belbedor.fiiwatch.activity.LegalInfoActivity;
import com.belbedor.fiiwatch.activity.LoginActivity;
import com.belbedor.fiiwatch.activity.NotificationActivity;
import com.belbedor.fiiwatch.activity.OfflinePaymentActivity;
import com.belbedor.fiiwatch.activity.ResetActivity;
import com.belbedor.fiiwatch.activity.RunningActivity;
import com.belbedor.fiiwatch.activity.StartActivity;
import com.belbedor.fiiwatch.activity.StatusInfoActivity;
import com.belbedor.fiiwatch.activity.TimeActivity;
import com.belbedor.fiiwatch.activity.UseAmountActivity;
import com.belbedor.fiiwatch.activity.WatchNameActivity;
import com.belbedor.fiiwatch.activity.WeatherActivity;
import com.belbedor.fiiwatch.activity.WelcomeActivity;
import com.belbedor.fiiwatch.activity.YunOSLegalInfoActivity;
import com.belbedor.fiiwatch.activity.YunOSWatchActivity;

/**
 * desc：活动的工厂类
 */
public class MyActivityUtil {

    /**
     * 欢迎页
     * @param content
     */
    public static void startWelcomeActivity(Activity content) {
        // An empty Intent plus setClass makes an explicit intent: the caller supplies the package
        // context and the target class, and no intent filter is consulted. The plain helpers below
        // repeat this same three-step pattern.
        Intent intent = new Intent();
        intent.setClass(content, WelcomeActivity.class);
        // No intent flags are set, so the new screen is pushed on the caller's task above the
        // caller.
        content.startActivity(intent);
    }

    /**
     * 引导页
     * @param content
     */
    public static void startStartActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, StartActivity.class);
        content.startActivity(intent);
    }

    public static void startYunOsWatchActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, YunOSWatchActivity.class);
        content.startActivity(intent);
    }

    public static void startClockDialThemeActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, ClockDialThemeActivity.class);
        content.startActivity(intent);
    }

    /**
     * No flags are set here, so whether an existing MainActivity is reused or a new one is created
     * rests on the launch mode that MainActivity declares.
     */
    public static void startMainActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, MainActivity.class);
        content.startActivity(intent);
    }

    /**
     *
     * @param content
     * @param deviceMac  要连接的 手表mac地址
     * @param requestCode 连接手表的来源
     */
    public static void startConnectActivity(Activity content, String deviceMac, int requestCode) {
        // The target reads the address under the key "deviceMac". A null deviceMac is stored as
        // null, and the target then gets null back for that key.
        Intent intent = new Intent();
        intent.setClass(content, ConnectionDeviceActivity.class);
        intent.putExtra("deviceMac", deviceMac);
        // requestCode comes back unchanged in the caller's onActivityResult, which is how the
        // caller tells which connection source finished. A negative code makes this behave like
        // startActivity, so no result is delivered.
        content.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the record screen for a single day. strDate is passed under "strDate" as given, with
     * no format check here, so it must already be in the form the record screen parses.
     */
    public static void startDataRecordActivity(Activity content, String strDate) {
        Intent intent = new Intent();
        intent.setClass(content, DataRecordActivity.class);
        intent.putExtra("strDate", strDate);
        content.startActivity(intent);
    }

    public static void startInitActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, InitDatabaseActivity.class);
        content.startActivity(intent);
    }

    public static void startBindingWatchActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, BindingWatchActivity.class);
        content.startActivity(intent);
    }

    /**
     * 打开普通设置
     * @param content
     */
    public static void startCommonSettingActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, CommonSettingActivity.class);
        content.startActivity(intent);
    }

    /**
     * 打开忘记密码的Activity
     * @param content
     */
    public static void startForgetPasswordActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, ForgetPasswordActivity.class);
        content.startActivity(intent);
    }

    /**
     * 打开通知界面的Activity
     * @param content
     */
    public static void startNotificationActivity(Activity content) {
        // Opened with no extras, so the notification screen loads whatever it shows by itself.
        Intent intent = new Intent();
        intent.setClass(content, NotificationActivity.class);
        content.startActivity(intent);
    }

    /**
     * 打开快捷应用的Activity
     * @param content
     */
    public static void startFastApplicationsActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, FastApplicationsActivity.class);
        content.startActivity(intent);
    }

    /**
     * 关于界面
     * @param content
     */
    public static void startAboutMachineActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, AboutMachineActivity.class);
        content.startActivity(intent);
    }

    /**
     * 设置手表名称
     * @param content
     */
    public static void startWatchNameActivity(Activity content, String watchName) {
        Intent intent = new Intent();
        intent.setClass(content, WatchNameActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示法律与信息页
     * @param content
     */
    public static void startLegalInfoActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, LegalInfoActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示法律与信息页
     * @param content
     */
    public static void startFiiSmartLegalInfoActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, FiiSmartLegalInfoActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示云OS法律与信息页
     * @param content
     */
    public static void startYunOSLegalInfoActivity(Activity content, String address, int requestCode) {
        // The MAC address goes in under "macaddress", a different key from the "deviceMac" used by
        // startConnectActivity, so each target must read its own key.
        Intent intent = new Intent();
        intent.putExtra("macaddress", address);
        intent.setClass(content, YunOSLegalInfoActivity.class);
        // When this screen finishes, requestCode is echoed back to the caller's onActivityResult.
        content.startActivityForResult(intent, requestCode);
    }

    /**
     * 显示添加城市页
     * @param content
     */
    public static void startAddCityActivity(Activity content, int requestCode) {
        // Nothing is put into the Intent on the way in; any reply from AddCityActivity comes back
        // through onActivityResult under requestCode.
        Intent intent = new Intent();
        intent.setClass(content, AddCityActivity.class);
        content.startActivityForResult(intent, requestCode);
    }

    /**
     * 显示使用量页
     * @param content
     */
    public static void startUseAmountActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, UseAmountActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示用户信息
     * @param content
     */
    public static void startAccountInfoActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, AccountSafetyActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示数据同步页面界面
     * @param content
     */
    public static void startCloudSyncActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, CloudSyncActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示离线支付界面
     * @param content
     */
    public static void startOfflinePaymentActivity(Activity content) {
        // The bound payment screen opens here, and the unbound one opens in
        // startBindingOfflinePaymentActivity below. Choosing between the two is left to the
        // caller.
        Intent intent = new Intent();
        intent.setClass(content, OfflinePaymentActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示未绑定的离线支付界面
     * @param content
     */
    public static void startBindingOfflinePaymentActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, BindingOfflinePaymentActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示查找手表界面
     * @param content
     */
    public static void startFindWatchActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, FindWatchActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示卡片界面
     * @param content
     */
    public static void startCloudCardActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, CloudCardActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示天气
     * @param content
     */
    public static void startWeatherActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, WeatherActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示日历
     * @param content
     */
    public static void startCalendarActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, CalendarActivity.class);
        content.startActivity(intent);
    }

    public static void startRunningActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, RunningActivity.class);
        content.startActivity(intent);
    }

    /**
     * 显示当前时间
     * @param content
     */
    public static void startTimeActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, TimeActivity.class);
        content.startActivity(intent);
    }

    /**
     * 重置手环
     * @param content
     */
    public static void startResetActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, ResetActivity.class);
        content.startActivity(intent);
    }

    /**
     * ContentActivity picks which page to show from the int stored under "content_type". The
     * PERMIT and WARRANTY helpers below pass its constants through this overload.
     */
    public static void startContentActivity(Activity content, int parameter){
        Intent intent = new Intent();
        intent.setClass(content, ContentActivity.class);
        intent.putExtra("content_type", parameter);
        content.startActivity(intent);
    }

    /**
     * Same as the one-argument overload, plus a boolean under "status". When the other overload is
     * used, this key is absent and the reader falls back to its own default.
     */
    public static void startContentActivity(Activity content, int parameter, boolean status){
        Intent intent = new Intent();
        intent.setClass(content, ContentActivity.class);
        intent.putExtra("content_type", parameter);
        intent.putExtra("status", status);
        content.startActivity(intent);
    }

    /**
     * 打开手表状态页面
     * @param content
     */
    public static void startStatusInfoActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, StatusInfoActivity.class);
        content.startActivity(intent);
    }

    /**
     * 打开手表系统更新页面
     * @param content
     */
    public static void startDeviceSystemUpdateActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, DeviceSystemUpdateActivity.class);
        content.startActivity(intent);
    }

    /**
     * 打开详情页面
     * @param content
     */
    public static void startDetailsActivity(Activity content) {
        Intent intent = new Intent();
        intent.setClass(content, DetailsActivity.class);
        content.startActivity(intent);
    }

    /**
     * 打开许可页面
     * @param content
     */
    public static void startPermitActivity(Activity content) {
        // Delegates to the two-argument startContentActivity with ContentActivity.PERMIT, so no
        // "status" extra is set.
        startContentActivity(content, ContentActivity.PERMIT);
    }

    /**
     * 打开保修服务页面
     * @param content
     */
    public static void startWarrantyServiceActivity(Activity content) {
        // Same delegation, with ContentActivity.WARRANTY selecting the page.
        startContentActivity(content, ContentActivity.WARRANTY);
    }



    /**
     * Hands the account, the password and the autoLogin flag to LoginActivity as the extras
     * "account", "password" and "autoLogin". A null account or password is stored as null.
     */
    public static void startLoginActivity(Activity activity, String account, String password, boolean autoLogin){
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("autoLogin", autoLogin);
        // Extras and target class are independent parts of the Intent, so calling setClass after
        // the putExtra calls gives the same Intent as calling it first.
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }


}
