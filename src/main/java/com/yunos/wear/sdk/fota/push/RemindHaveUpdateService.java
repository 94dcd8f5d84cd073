/*
 * Shows, replaces or removes one status-bar notification about a firmware update, chosen by the
 * int under MESSAGE_TYPE in each start intent. onStartCommand copies the intent's extras into
 * final locals and fields and hands them to a single worker thread. The worker picks a case, posts
 * or cancels the notification under the fixed notificationID, clears the worker field, stops the
 * service and, when asked, kills the process. Only one message is handled at a time.
 */
package com.yunos.wear.sdk.fota.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.yunos.wear.R;
import com.yunos.wear.sdk.fota.FotaSetting;
import com.yunos.wear.sdk.utils.Log;

import java.util.Calendar;

public class RemindHaveUpdateService extends Service{

    private final String TAG = "RemindHaveUpdateService";
    private NotificationManager notificationManager = null;

    /**
     * Worker for the message in progress; while it is non-null, onStartCommand does not start
     * another one.
     */
    private Thread handlingMessage = null;

    /**
     * Extra keys read from the start intent: the package and activity that a tap on the
     * notification opens, the message type, and whether to kill the process after handling.
     */
    public static final String MESSAGE_ACTIVITY = "activityName";
    public static final String MESSAGE_PACKAGE = "packageName";
    public static final String MESSAGE_TYPE = "messageType";
    public final static String NEWEST_FIRMWARE_VERSION = "FOTA_NEW_VERSION";
    public static final String KILLSELF_AFTER_SEND = "killselfAfterSend" ;

    private boolean mKillSelf = false;

    //Push
    public static final int PUSH_MESSAGE = 1 ;
    public static final int POLL_MESSAGE = 2 ;
    public static final int BOOTUP_MESSAGE = 3 ;
    public static final int DELETE_MESSAGE = 4 ;
    public static final int PUSH_CALLBACK_MESSAGE = 5 ;  //推送消息回调
    public static final int PENDING_MESSAGE = 6 ;  // 待机消息

    /**
     * One shared ID, so a new reminder replaces the one already shown and DELETE_MESSAGE cancels
     * whatever is there.
     */
    private final int notificationID = 5300;

    /**
     * Raw value of the "mapstring" extra, forwarded unchanged as "appstrings" when a PUSH_MESSAGE
     * starts the answer service.
     */
    private String mAppStrings = null;

    /**
     * @return 返回一个 PendingIntent.使用 FLAG_UPDATE_CURRENT 解决不能替换extra数据问题.
     * 如果 PendingIntent 已存在，则保留它并且只替换它的 extra 数据
     */
    private PendingIntent makeIntent(String pName, String cName) {
        Log.e(TAG, "makeIntent");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName cn = new ComponentName(pName, cName);
        intent.setComponent(cn);

        // The request code is always 0, so calls naming the same component get back the same
        // PendingIntent, while a different component yields a separate one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Fetches the manager lazily, as remindNotificationNewUpdate does, then cancels by
     * notificationID; cancelling when nothing is shown has no effect.
     */
    private void removeNotification(){
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        if(notificationManager != null){
            notificationManager.cancel(notificationID);
        }
        return ;
    }

    private void remindNotificationNewUpdate(String pName, String cName) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.aui_ic_fota_activated)
                .setContentTitle(getString(R.string.HaveNewUpdate))
                .setContentText(getString(R.string.aliws_fota_push_text))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(
                        makeIntent(pName, cName)
                ).setAutoCancel(true);
        // Sound, vibration and lights (DEFAULT_ALL) are added only from 08:00 to 21:59 local time;
        // for example hour 21 gets them, while hour 22 or hour 7 posts silently.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour >= 8 && hour < 22) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        notificationManager.notify(notificationID, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            log( "RemindHaveUpdateService onStartCommand  paras(intent):null");
        } else {
            // A start that arrives while the worker runs skips this block, so its message type and
            // extras are lost; super is still called below.
            if (handlingMessage == null) {
                // A missing MESSAGE_TYPE reads as 0, which matches no case and ends in the default
                // branch's error log.
                final int messageType = intent.getExtras().getInt(MESSAGE_TYPE);
                mAppStrings = intent.getStringExtra("mapstring");
                mKillSelf = intent.getExtras().getBoolean(KILLSELF_AFTER_SEND);

                final String pName = intent.getStringExtra(MESSAGE_PACKAGE);
                final String cName = intent.getStringExtra(MESSAGE_ACTIVITY);

                handlingMessage = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        switch (messageType) {
                            //Push
                            case PUSH_MESSAGE:
                                // Forced to false so killProcess is not called right after the
                                // answer service below is started.
                                mKillSelf = false ;
                                Intent startIntent = new Intent();
                                startIntent.setPackage(getPackageName());
                                startIntent.setAction("com.aliyun.fota.push.NotificationAnswerService");
                                startIntent.setFlags(0);
                                startIntent.putExtra("autoDownload", false);
                                if (null != mAppStrings) startIntent.putExtra("appstrings", mAppStrings);
                                startService(startIntent);

                                remindNotificationNewUpdate(pName, cName);
                                break;
                            case POLL_MESSAGE:
                            case BOOTUP_MESSAGE:
                                remindNotificationNewUpdate(pName, cName);

                                break;
                            case DELETE_MESSAGE:
                                removeNotification();
                                break;
                            case PUSH_CALLBACK_MESSAGE:
                                remindNotificationNewUpdate(pName, cName);
                                break;
                            case PENDING_MESSAGE:
                                break;
                            default:
                                loge("can not find the message type: " +  messageType);
                                break;
                        }

                        // Cleared before stopSelf so a later start is handled again; stopSelf
                        // without a start ID stops the service even if another start came in
                        // meanwhile.
                        handlingMessage = null;
                        stopSelf();
                        if (mKillSelf) Process.killProcess(Process.myPid());
                    }
                });

                handlingMessage.start();
            }
            super.onStartCommand(intent, flags, startId);
        }

        // Not sticky: if the process is killed, the system does not restart the service with a
        // null intent.
        return START_NOT_STICKY;
    }
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    void log(String str) {
        FotaSetting.log("RemindHaveUpdateService: " + str);
    }

    void loge(String str) {
        FotaSetting.loge("RemindHaveUpdateService: " + str);
    }
}
