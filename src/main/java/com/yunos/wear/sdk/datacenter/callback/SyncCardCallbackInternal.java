/*
 * Default SyncCardCallback that logs how a card sync ended. On a partial success it asks
 * CardManager to sync again with a new instance of itself, so syncing repeats until a final
 * success, a failure or any other code ends the chain. Failure codes are only logged by name, and
 * unlisted codes are ignored.
 */
package com.yunos.wear.sdk.datacenter.callback;

import com.yunos.lifecard.cardrouter.CardManager;
import com.yunos.wear.sdk.utils.Log;

public class SyncCardCallbackInternal implements SyncCardCallback{
    private static final String TAG = SyncCardCallbackInternal.class.getSimpleName();
    
    @Override
    public void onSyncCardSuccess(int responseCode) {
        
        // SUCCESS_FINALLY comes from ResponseCode, while SUCCESS_PARTLY is defined in
        // SyncCardCallback.
        switch (responseCode) {
            case SUCCESS_FINALLY:
                Log.d(TAG, "sync cards SUCCESS_FINALLY...");
                break;
            case SUCCESS_PARTLY:
                Log.d(TAG, "sync cards SUCCESS_PARTLY... continue....");
                // Starting the sync again from inside the callback is what drives the loop, and a
                // partial result each time keeps it going.
                CardManager.instance().syncCardToDevice(false, new SyncCardCallbackInternal());
                break;
            default:
                break;
        }
        
    }

    @Override
    public void onSyncCardFailed(int responseCode) {
        
        // Each branch only logs and starts no new sync, so a failure ends the chain.
        switch (responseCode) {
            case FAIL_TIME_OUT:
                Log.e(TAG, "sync cards FAIL_TIME_OUT");
                break;
            case FAIL_SENDING_BT_REQ:
                Log.e(TAG, "sync cards FAIL_SENDING_BT_REQ");
                break;
            case FAIL_BT_CONNECTION:
                Log.e(TAG, "sync cards FAIL_BT_CONNECTION");
                break;
            case FAIL_CATEGORY:
                Log.e(TAG, "sync cards FAIL_CATEGORY");
                break;
            case FAIL_HTTP_REQ:
                Log.e(TAG, "sync cards FAIL_HTTP_REQ");
                break;
            case FAIL_JSON:
                Log.e(TAG, "sync cards FAIL_JSON");
                break;
            case FAIL_OTHER:
                Log.e(TAG, "sync cards FAIL_OTHER kp is empty...");
                break;
            case FAIL_BT_RESPONSE_ERROR:
                Log.e(TAG, "sync cards FAIL_BT_RESPONSE_ERROR");
                break;
            case FAIL_REMOTE_EXCEPTION:
                Log.e(TAG, "sync cards FAIL_REMOTE_EXCEPTION");
                break;
            case FAIL_EMPTY_CALENDAR:
                Log.e(TAG, "sync cards FAIL_EMPTY_CALENDAR");
                break;
            case FAIL_PARAM:
                Log.e(TAG, "sync cards FAIL_PARAM");
                break;
            case FAIL_CMNS:
                Log.e(TAG, "sync cards FAIL_CMNS");
                break;
            default:
                break;
        }
    }
    
}
