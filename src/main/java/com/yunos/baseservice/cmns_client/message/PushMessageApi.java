/*
 * Turns push commands into local actions on the device: it posts or cancels tagged status-bar
 * notifications, launches activities, sends broadcasts, and asks the cloud-app host to launch an
 * app or replace a screen. Commands that carry an intent arrive as JSON strings. createIntent
 * builds an Intent from that JSON field by field and skips any field that is missing or malformed.
 * sendNotification also reads a target kind and flags from the same JSON, then picks the large
 * icon from a file path, then the target package's app icon, then a bundled drawable. Every
 * notification uses the id NID, so the tag alone tells them apart for notify and cancel.
 */
package com.yunos.baseservice.cmns_client.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.yunos.baseservice.cmns_client.utils.SystemTools;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向客户端推送消息的方法.
 */
public class PushMessageApi {
    /**日志输出时的TAG. */
    private static final String TAG = "cmns_client_sdk";

    /**
     * Action of the broadcast sent by openCloudApp and replaceScreen; the "command" extra tells
     * the receiver which of the two requests it is.
     */
    private static final String CLOUDAPP_PUSH_NOTIFICATION = "com.aliyun.intent.CLOUDAPP_PUSH_NOTIFICATION";
    /**
     * Notification id paired with the tag in notify and cancel, and the pending-intent request
     * code when the tag is null.
     */
    private int NID = 825;
    private Context context;

    public PushMessageApi(Context context) {
        this.context = context;
    }

    /**
     * Posts a notification under tag. pendingIntent is a JSON object holding the createIntent
     * fields plus "target" (activity, broadcast or service) and an optional "flag" array. Any
     * exception thrown outside the inner JSON handling is logged, and no notification is posted.
     */
    public void sendNotification(String tag, 
            String title, 
            String message,            
            String iconPath, 
            String pendingIntent) {
        try {
            Log.d(TAG, "sendNotification: tag = " + tag
                    + " title = " + title
                    + " message = " + message
                    + " iconPath = " + iconPath 
                    + " pendingIntent = " + pendingIntent);

            Notification.Builder noti_builder = new Notification.Builder(context);
            Bitmap icon = null;
            PendingIntent contentIntent = null;
            String pkg = null;
            // Auto-cancel is on by default, so a tap dismisses the notification; sound and
            // vibration are always requested.
            int noti_flags = Notification.FLAG_AUTO_CANCEL;
            int noti_defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

            noti_builder.setContentTitle(title).setContentText(message);  
            // The small icon is looked up by name among the host package's own drawables.
            noti_builder.setSmallIcon(
                SystemTools.getResourseIdByName(context.getPackageName(), "drawable", "tv_ic_notification")).setWhen(
                System.currentTimeMillis());
            
            /*
             * Parse the intent json and create Pending Intent. In the same time parse the package name.
             */
            try { 
                // If this JSON cannot be parsed or lacks "target", the notification is still
                // posted, but without a content intent and without the package-icon fallback,
                // since pkg stays null.
                JSONObject json_intent = new JSONObject(pendingIntent);
                //Notification flags
                try {
                    // Only "FLAG_NO_CLEAR" is acted on; a missing "flag" key throws JSONException,
                    // which is ignored, leaving just auto-cancel.
                    JSONArray flags = (JSONArray)json_intent.get("flag");
                    for (int i = 0; i < flags.length(); i++) { 
                        String flag = flags.getString(i);
                        if (flag.equals("FLAG_NO_CLEAR")) {
                            noti_flags = noti_flags | Notification.FLAG_NO_CLEAR;
                        }
                    }
                } catch (JSONException e) { }

                String target = json_intent.getString("target");
                Intent intent = createIntent(json_intent);
                pkg = intent.getPackage();               
                Log.d(TAG, "pkg = " + pkg);
                // Distinct tags usually give distinct request codes, so with FLAG_UPDATE_CURRENT
                // each tag keeps its own PendingIntent rather than overwriting another tag's
                // extras. A null tag uses 825.
                int requestCode = (tag == null) ? NID : tag.hashCode();
                // Any other target value leaves contentIntent null, so a tap only dismisses the
                // notification.
                if (target.equals("activity")) {
                    contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                else if (target.equals("broadcast")) {
                    contentIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                else if (target.equals("service")) {
                    contentIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }  catch (JSONException e) {
            }            

            // Large icon priority: decoded file at iconPath, then the target package's app icon,
            // then the bundled "tv_ic_large" drawable.
            if (iconPath != null) {
                icon = BitmapFactory.decodeFile(iconPath);
                if (icon != null) {
                    noti_builder.setLargeIcon(icon);
                }
            }
            // Reached only when the file gave no bitmap and the intent JSON named a package.
            if (icon == null && pkg != null) {
                //get package icon
                icon = getPackageIcon(pkg);
                if (icon != null) {
                    noti_builder.setLargeIcon(icon);
                }
            } 

            if (icon == null) {
                //load default icon
                icon = BitmapFactory.decodeResource(context.getResources(),
                    SystemTools.getResourseIdByName(context.getPackageName(), "drawable", "tv_ic_large"));
                noti_builder.setLargeIcon(icon);
            }
            noti_builder.setContentIntent(contentIntent);            
            // build() fills flags and defaults from the builder state, so the extra bits are OR-ed
            // in afterwards rather than assigned, keeping what the builder already set.
            Notification noti = noti_builder.build();
            /*
             *Be careful about flags overwrite.
             */
            noti.flags = noti.flags | noti_flags;
            noti.defaults = noti.defaults | noti_defaults;

            NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting again with the same tag replaces the earlier notification, because the id is
            // always NID.
            notiMgr.notify(tag, NID, noti);
        } catch (Exception e) {
            Log.d(TAG, "sendNotification error, ", e);
        }
    }

    /**
     * Removes the notification that sendNotification posted under the same tag and NID.
     */
    public void cancelNotification(String tag) {
        NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notiMgr.cancel(tag, NID);
        Log.d(TAG, "Cancled notification " + tag);
    } 

    /**
     * Asks the cloud-app host, through a broadcast that is not limited to this process, to launch
     * the app identified by uuid, passing loadData along.
     */
    public void openCloudApp(String uuid, String loadData) {
        Log.d(TAG, "openCloudApp uuid:" + uuid + ", loadData:" + loadData);
        Intent intent = new Intent(CLOUDAPP_PUSH_NOTIFICATION);
        intent.putExtra("uuid", uuid);
        intent.putExtra("command", "LAUNCH");
        intent.putExtra("loadData", loadData);
        context.sendBroadcast(intent);
        Log.d(TAG, "openCloudApp ----");
    }

    /**
     * Returns "ok", or "error:" plus the exception text when parsing or building fails. An
     * activity that cannot be found is only logged, and the method still returns "ok".
     */
    public String openNativeApp(String intentJson) {
        String result = "ok";

        try {
            JSONObject json_intent = new JSONObject(intentJson);
            Intent intent = createIntent(json_intent);
            /**
             * If the call of util is not from an activity, 
             * FLAG_ACTIVITY_NEW_TASK must be set on the Intent.
             */
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.d(TAG, "openNativeApp with intent:" + intent);

            try{
                context.startActivity(intent);
            }
            catch(ActivityNotFoundException e){
                Log.i(TAG, "activity not find");
            }

        } catch (Exception e) {
            Log.e(TAG, "openNativeApp error, " + e);
            result = "error:" + e;
        }
        
        return result;
    }

    /**
     * Delivers the intent only within this process through LocalBroadcastManager, so receivers in
     * other apps never see it; errors are logged and swallowed.
     */
    public void sendBroadcast(String intentJson) {
        try {
            JSONObject json_intent = new JSONObject(intentJson);
            Intent intent = createIntent(json_intent);
            Log.d(TAG, "sendBroadcast with intent:" + intent);
            LocalBroadcastManager localBM = LocalBroadcastManager.getInstance(context);
            localBM.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "sendBroadcast error, " + e);
        }
    }

    public void popup(String title, String message) {
    }

    /**
     * Same broadcast as openCloudApp, but with the command REPLACE_SCREEN and the screen to show
     * in the "target" extra.
     */
    public void replaceScreen(String screenid, String uuid) {
        Log.d(TAG, "replaceScreen screenid:" + screenid + ", uuid:" + uuid);

        Intent intent = new Intent(CLOUDAPP_PUSH_NOTIFICATION);
        intent.putExtra("uuid", uuid);
        intent.putExtra("command", "REPLACE_SCREEN");
        intent.putExtra("target", screenid);
        context.sendBroadcast(intent);
    }

    /**
     * Each key (action, data, category, type, component, extras, package) is read inside its own
     * try block. A missing or badly typed field is logged and skipped while the remaining fields
     * still apply.
     */
    private Intent createIntent(JSONObject json_intent) throws Exception {
        Intent intent = new Intent();

        /*
         * extract action
         */
        try {
            intent.setAction(json_intent.getString("action"));
        } catch (Exception e) {
            Log.i(TAG, "No action for the intent," + e);
        }

        /*
         * extract data
         */
        try {
            String d = json_intent.getString("data");
            Uri uri = Uri.parse(d);
            intent.setData(uri);
        } catch (Exception e) {
            Log.i(TAG, "intent json not data or data format is uri," + e);
        }

        /*
         * extract category
         */
        try {
            JSONArray categories = json_intent.getJSONArray("category");
            for (int i = 0; i < categories.length(); i++) {
                intent.addCategory(categories.getString(i));
            }
        } catch (Exception e) {
            Log.i(TAG, "Intent json no category or category not array of string," + e);
        }

        /*
         * extract type
         */
        try {
            String type = json_intent.getString("type");
            intent.setDataAndType(intent.getData(), type);
        } catch (Exception e) {
            Log.i(TAG, "Intent json no type," + e);
        }

        /*
         * extract component
         */
        try {
            // Both "package" and "class" are required; if either is missing, no component is set.
            JSONObject json_component = json_intent.getJSONObject("component");
            String package_name = json_component.getString("package");
            String class_name = json_component.getString("class");
            ComponentName cName = new ComponentName(package_name, class_name);
            intent.setComponent(cName);
        } catch (Exception e) {
            Log.i(TAG, "Intent json no component name or error component name," + e);
        }

        /*
         * extract extras
         */
        try {
            JSONObject json_extras = json_intent.getJSONObject("extras");
            Iterator<String> names_iter = json_extras.keys();
            while (names_iter.hasNext()) {
                String key = names_iter.next();
                Object o = json_extras.get(key);
                // JSON numbers and booleans keep their Java type. Any other value, including
                // nested objects, arrays and JSON null, is stored as its toString form.
                if (o instanceof Integer) {
                    intent.putExtra(key, ((Integer) o).intValue());
                } else if (o instanceof Double) {
                    intent.putExtra(key, ((Double) o).doubleValue());
                } else if (o instanceof Boolean) {
                    intent.putExtra(key, ((Boolean) o).booleanValue());
                } else if (o instanceof Long) {
                    intent.putExtra(key, ((Long) o).longValue());
                } else if (o instanceof Float) {
                    intent.putExtra(key, ((Float) o).floatValue());
                } else {
                    intent.putExtra(key, o.toString());
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Intent json no category or category not array of string,"
                    + e);
        }

        //optional extract package
        //If there are package in the intent json, explicitly set target.
        try {
            // Restricts resolution to this package; sendNotification reads the value back through
            // getPackage for its icon fallback.
            String pkg = json_intent.getString("package");
            intent.setPackage(pkg);
        } catch (Exception e) {
            Log.i(TAG, "Intent json no package," + e);
        }

        return intent;
    }

    /**
     * Returns the installed app's icon as a Bitmap, or null when the package is unknown or its
     * icon is not a BitmapDrawable, because the failed cast is caught.
     */
    private Bitmap getPackageIcon(String packageName) {
        Log.d(TAG, "getPackageIcon = " + packageName);
        try {
            PackageManager pm = context.getPackageManager();
            BitmapDrawable drawable = (BitmapDrawable) pm.getApplicationIcon(packageName);
            return drawable.getBitmap();
        } catch (Exception e) {
            Log.w(TAG, "getPackageIcon fail, " + e);
        }
        return null;
    }  


}
