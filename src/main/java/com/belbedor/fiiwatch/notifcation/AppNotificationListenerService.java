/*
 * Listens for status-bar notifications from other apps and forwards chosen ones to the watch as
 * JSON. onNotificationPosted drops system packages, running-status notices and notifications with
 * neither title nor text. It posts a pair event when the title holds the pair string, then
 * forwards only if DatabaseCache enables the package or Utils.isCallApp accepts it.
 * notificationMessage builds the JSON with a 36 by 36 Base64 PNG icon made by zoomDrawable and
 * drawableToBitmap, and it is sent only while FiiWatchService reports BluStatus.Connected. The
 * cache is fetched in onCreate and must exist before notifications arrive.
 */
package com.belbedor.fiiwatch.notifcation;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Base64;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AppNotificationListenerService extends NotificationListenerService {
    private static final String TAG = "AppNotificationListenerService";
    /**
     * Device singleton fetched when the service object is built; it is used only to send the
     * notification JSON.
     */
    private Device device = FiiWatchDevice.getInstance();
    /**
     * Set in onCreate; onNotificationPosted calls it without a null check.
     */
    private DatabaseCache cache;

    @Override
    public void onCreate() {
        super.onCreate();
        cache = DatabaseCache.getInstance(this);
        LogUtil.d(TAG, "NotificationMonitorService onCreate...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "NotificationMonitorService onStartCommand...");
        // Returns the superclass result unchanged; this override only adds logging.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "NotificationMonitorService onDestroy...");
    }

    @Override
    @SuppressLint("NewApi")
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtil.d(TAG, "I received a notification");
        try {
            // Any exception in this handler is caught below and printed, so a notification that
            // fails anywhere is dropped without stopping the listener.
            Notification notification = sbn.getNotification();
            String pkgName = sbn.getPackageName();
            Bundle extras = notification.extras;
            if (extras == null){
                return;
            }
            // startsWith matches raw, case-sensitive prefixes, so a package such as com.secure.app
            // is skipped just like com.sec.app.
            if (pkgName.equalsIgnoreCase("com.android.mms") || 
            		pkgName.equalsIgnoreCase("com.android.providers.telephony") 
                    || pkgName.startsWith("com.android") 
                    || pkgName.startsWith("android") 
                    || pkgName.startsWith("com.sec")) {
                // 忽略系统应用的通知
                return;
            }
            CharSequence titleText = extras.getCharSequence("android.title");
            String title = titleText != null ? titleText.toString() : null;
            // If the label lookup fails this is null, and when content is non-null the
            // contains(appName) test below throws NullPointerException, which the outer catch
            // absorbs, so the notification is dropped.
            String appName = getProgramNameByPackageName(getApplicationContext(), pkgName);
            CharSequence content = extras.getCharSequence("android.text");
            String runningStatus = getString(R.string.app_is_running);
            String backstageRunningStatus = getString(R.string.app_is_backstage_running);
            if (title != null && (title.endsWith(runningStatus) || title.endsWith(backstageRunningStatus))) {
                return;
            }
            // Text that names the app anywhere and ends with the running string is skipped, but
            // for the backstage string the app name must be at the start.
            if (content != null
            		&& ((content.toString().contains(appName) && content.toString().endsWith(
                    runningStatus)) 
                    || (content.toString().startsWith(appName) 
                            && content.toString().endsWith(backstageRunningStatus)))) {
                return;
            }
            // The ticker text fallback comes after the running-status checks, so ticker text is
            // never tested against them.
            if (content == null && notification != null){
            	content = notification.tickerText;
            }
            // This runs before the empty check and the per-app setting, so the pair event fires
            // even for apps whose forwarding is off.
            if (title != null && title.contains(getString(R.string.pair))) {
                Event event = new Event();
                event.setFlag(NotifyEvent.EVENT_PAIR);
                EventBus.getDefault().post(event);
            }
            if (title == null && content == null) {
                return; // 当title和content都为null，不发送通知
            }
            boolean info = cache.appNotification(pkgName);
            if (info || Utils.isCallApp(pkgName)) {
            	JSONObject appNotificationMessageJSON = notificationMessage(sbn);
            	// The JSON, icon encoding included, is built before the connection check, so the
            	// work is done even when nothing is sent.
            	if (appNotificationMessageJSON != null && FiiWatchService.getInstance(this).getCurBluStatus() == FiiWatchService.BluStatus.Connected){
            		device.sendNotificationInfo(appNotificationMessageJSON, null);
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
    
    /**
     * Draws the drawable into a new bitmap at its intrinsic size, using ARGB_8888 unless the
     * drawable reports OPAQUE, in which case RGB_565 is used. Drawables without an intrinsic size
     * report -1, and createBitmap throws IllegalArgumentException for sizes of 0 or less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {  
        // 取 drawable 的长宽 
        int w = drawable.getIntrinsicWidth();  
        int h = drawable.getIntrinsicHeight();  
  
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565;  
        // 建立对应 bitmap 
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布 
        Canvas canvas = new Canvas(bitmap);  
        // setBounds changes the drawable itself, so the caller's drawable keeps these bounds after
        // the call.
        drawable.setBounds(0, 0, w, h);  
        // 把 drawable 内容画到画布中 
        drawable.draw(canvas);  
        return bitmap;  
    }  
      
    //将图像缩放到指定尺寸，返回base64编码的PNG  
    public static String zoomDrawable(Drawable drawable, int w, int h){  
        // Scale factors are target size over intrinsic size; a 72x72 icon scaled to 36x36 gives sx
        // = sy = 0.5. The two axes are scaled on their own, so a non-square icon is stretched to
        // the target shape.
        int width = drawable.getIntrinsicWidth();  
        int height= drawable.getIntrinsicHeight();   
        Bitmap oldbmp = drawableToBitmap(drawable); // drawable 转换成 bitmap
        Matrix matrix = new Matrix();   // 创建操作图片用的 Matrix 对象  
        float sx = ((float)w / width);   // 计算缩放比例  
        float sy = ((float)h / height);  
        matrix.postScale(sx, sy); // 设置缩放比例  
        // Using the whole source area with the matrix gives a bitmap of about width*sx by
        // height*sy, which is the requested w by h; true turns on filtering while scaling.
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);   // 建立新的 bitmap ，其内容是对原 bitmap 的缩放后的图
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        newbmp.compress(Bitmap.CompressFormat.PNG, 100, baos);//将Bitmap转换成字节数组   
        // Base64.DEFAULT breaks long output into lines, so the icon string contains newline
        // characters.
        String icon = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);//将字节数组编码成base64格式的字符串
        return icon;
    }  

    /**
     * Builds the watch payload from icon, title, content text and package name. It returns null if
     * title, content or icon is still missing after the fallbacks, or if the package lookup or a
     * JSON put fails.
     */
    @SuppressLint({"DefaultLocale", "NewApi"})
    private JSONObject notificationMessage(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        String pkgName = sbn.getPackageName();
        LogUtil.d(TAG, "notification:" + notification);
        LogUtil.d(TAG, "pkgName:" + pkgName);
        Bundle extras = notification.extras;
        CharSequence titleText = extras.getCharSequence("android.title");
        String title = titleText != null ? titleText.toString() : null;
        CharSequence content = extras.getCharSequence("android.text");
        if (content == null && notification != null){
        	content = notification.tickerText;
        }
        // Unlike onNotificationPosted, a missing title is replaced here by the app label, so a
        // notification with only text still gets a title.
        if(title == null){
        	 title = getProgramNameByPackageName(getApplicationContext(), pkgName);
        }
        try {
            Drawable icon = getPackageManager().getApplicationIcon(pkgName);
            if (title != null && content != null && icon != null) {
            	// This 36 must stay equal to the icon_width and icon_height values written below,
            	// which describe this encoded image.
            	String iconTemp = zoomDrawable(icon, 36, 36);
                JSONObject notificationMessageJSON = new JSONObject();
                notificationMessageJSON.put("icon", iconTemp);
                notificationMessageJSON.put("icon_width", 36);
                notificationMessageJSON.put("icon_height", 36);
                notificationMessageJSON.put("title", title);
                notificationMessageJSON.put("content", content.toString());
                notificationMessageJSON.put("app", pkgName);
                LogUtil.d(TAG, "get a new appp notification message: " + notificationMessageJSON.toString());
                return notificationMessageJSON;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the visible label of the installed package, or null when the package is not found,
     * so every caller must handle null.
     */
    public static String getProgramNameByPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String name = null;
        try {
            name = pm.getApplicationLabel(
                    pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }
}
