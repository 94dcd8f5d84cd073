/*
 * Receives update push broadcasts and acts only on those whose uuid extra equals the client uuid
 * stored in shared preferences. A matching push starts RemindHaveUpdateService with message type
 * 1, this package's name, its launcher activity and the announced system version. It then starts a
 * FotaQuiteDownloader. The JSON helpers test string lists and compare a pushed firmware version
 * with the current ROM.
 */
package com.yunos.wear.sdk.fota.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.yunos.wear.sdk.fota.FotaSetting;
import com.yunos.wear.sdk.fota.Items;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private final String TAG = "PushReceiver";
    private FotaQuiteDownloader downloader;
    /**
     * Set at the start of each onReceive; getMainActivityName() and sendPushUpdateMessageFota()
     * read it, so they must run after that.
     */
    private Context mContext;

    /**
     * Linear search comparing each entry with equals; an entry that raises JSONException is logged
     * and skipped rather than ending the search.
     */
    private boolean findStrFromJSON(JSONArray json ,String str) {
        boolean bContained = false;
        for(int i=0; i < json.length(); i++) {
                try {
                        String s = json.getString(i);             
                        if(s.equals(str)) {
                            bContained = true;
                            break;
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                }
       }
        return bContained;
    }
    
    /**
     * An absent or empty list matches everything when isNullTargetMatched is true and nothing
     * otherwise; a non-empty list matches only if it contains strType.
     */
    private boolean matchType(JSONArray type, String strType,
            boolean isNullTargetMatched) {
        if (isNullTargetMatched && ((null == type) || (0 == type.length()))) {
            return true;
        } else if ((null != type) && (0 != type.length())) {
            return findStrFromJSON(type, strType);
        }

        return false;
    }

    private boolean parserMustPhone(JSONObject phoneType){
        return true;
    }

    /**
     * The form of the pushed version chooses what it is compared with. A common FOTA version is
     * checked against FotaSetting's common version, and any other against the firmware version.
     * Throws JSONException when the firmwareVersion key is missing.
     */
    private boolean parserRomMessage(JSONObject json) throws JSONException {
        String updateRom = json.getString(PARAM_FIRMWAREVERSION);
        if (updateRom != null) {
            boolean checked = false;
            // get current ROM version.
            String curRom = null;
            if (Items.isCommonFotaVersion(updateRom)) {
                curRom = FotaSetting.getCommonFotaVersion();
            } else {
                curRom = FotaSetting.getFirmwareVersion();
            }

            checked = Items.isHigherRomVersion(updateRom, curRom);
            return checked;
        }
        return false;
    }

    /**
     * Returns the class name of the first launcher activity in this package, or an empty string if
     * none is found or the package lookup fails.
     */
    private String getMainActivityName() {
        Log.e(TAG, mContext.getPackageName());
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(info.packageName);

            List<ResolveInfo> resolveinfoList = mContext.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);

            ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.get(0);
            if (resolveinfo != null) {
                String _pkgname = resolveinfo.activityInfo.packageName;
                String _classname = resolveinfo.activityInfo.name;
                Log.e(TAG, _pkgname + "--" + _classname);
                return _classname;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return "";
    }
    private void sendPushUpdateMessageFota(Context context, Intent pushIntent) {

        Intent myIntent = new Intent(mContext, RemindHaveUpdateService.class);
        myIntent.setClass(YunOSWearSDK.getContext(), RemindHaveUpdateService.class);
        myIntent.putExtra("messageType", 1);
        myIntent.putExtra("packageName", context.getPackageName());
        myIntent.putExtra("activityName", getMainActivityName());
        // The new version is added only when the push carries a systemVersion extra.
        if(pushIntent.getExtras().containsKey(PARAM_VERSION)){
            myIntent.putExtra("FOTA_NEW_VERSION", pushIntent.getExtras().getString("systemVersion"));
        }
        context.startService(myIntent);

    }

    /**
     * The reminder is started before the quiet download, both from the same broadcast.
     */
    private void receivedUpdateMessage(Context context, Intent pushIntent) {
            sendPushUpdateMessageFota(context, pushIntent);
            startQuiteDownload(context);

    }

    /**
     * A new downloader is made on every matching push; its start() returns at once if quiet
     * downloading is not acceptable.
     */
    private void startQuiteDownload(Context context) {
        downloader = new FotaQuiteDownloader(context);
        downloader.start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        final String action = intent.getAction();
        Log.d(TAG, "action receive: " + action);
        final String targetUUID = getUUIDInPara(intent);
        
        Log.d(TAG, "receive targetUUID: " + targetUUID);
        // Pushes addressed to another client are ignored without any log of the mismatch.
        if (targetUUID.equals(SharedPreferencesUtil.getCuuid(context))) {
            receivedUpdateMessage(context, intent);
        }
    }


    /**
     * A missing uuid extra becomes an empty string, so the equals call in onReceive never runs on
     * null.
     */
    private String getUUIDInPara(Intent intent) {
        String para = intent.getExtras().getString(PARAM_UUID);
        if (para == null) {
            para = "";
        }
        return para;
    }

    private final String PARAM_UUID = "uuid";
    private final String PARAM_VERSION = "systemVersion";
    private final String PARAM_FIRMWAREVERSION = "firmwareVersion";
}
