package com.yunos.wear.sdk.datacenter.callback;

import com.yunos.lifecard.cardrouter.CardManager;
import com.yunos.wear.sdk.utils.Log;

/**
 * Logs results and keeps syncing while partial success is reported.
 */
public class SyncCardCallbackInternal implements SyncCardCallback{
    private static final String TAG = SyncCardCallbackInternal.class.getSimpleName();
    
    @Override
    public void onSyncCardSuccess(int responseCode) {
        
        switch (responseCode) {
            // 5000 is taken as the final success code; only 5001 triggers another round.
            case SUCCESS_FINALLY:
                Log.d(TAG, "sync cards SUCCESS_FINALLY...");
                break;
            case SUCCESS_PARTLY:
                Log.d(TAG, "sync cards SUCCESS_PARTLY... continue....");
                // Each partial result starts a new sync with a fresh callback, so syncing repeats
                // until a final or failure code arrives.
                CardManager.instance().syncCardToDevice(false, new SyncCardCallbackInternal());
                break;
            default:
                break;
        }
        
    }

    @Override
    public void onSyncCardFailed(int responseCode) {
        
        switch (responseCode) {
            // Numeric failure codes; the log text names each case, and unknown codes are ignored
            // silently.
            case 0:
                Log.e(TAG, "sync cards FAIL_TIME_OUT");
                break;
            case 1:
                Log.e(TAG, "sync cards FAIL_SENDING_BT_REQ");
                break;
            case 2:
                Log.e(TAG, "sync cards FAIL_BT_CONNECTION");
                break;
            case 6:
                Log.e(TAG, "sync cards FAIL_CATEGORY");
                break;
            case 7:
                Log.e(TAG, "sync cards FAIL_HTTP_REQ");
                break;
            case 5:
                Log.e(TAG, "sync cards FAIL_JSON");
                break;
            case 19:
                Log.e(TAG, "sync cards FAIL_OTHER kp is empty...");
                break;
            case 13:
                Log.e(TAG, "sync cards FAIL_BT_RESPONSE_ERROR");
                break;
            case 12:
                Log.e(TAG, "sync cards FAIL_REMOTE_EXCEPTION");
                break;
            case 8:
                Log.e(TAG, "sync cards FAIL_EMPTY_CALENDAR");
                break;
            case 10:
                Log.e(TAG, "sync cards FAIL_PARAM");
                break;
            case 11:
                Log.e(TAG, "sync cards FAIL_CMNS");
                break;
            default:
                break;
        }
    }
    
}
