/*
 * Callback interface that hands a received JSON object to its implementer.
 */
package com.yunos.wear.sdk.datacenter.callback;

import org.json.JSONObject;

public interface ActiveDataReceiveListener {
    void onReceiveActiveData(JSONObject json);
}
