// Bridge for a project class that issue 7 (branch watch) writes in src/main/java. pom.xml compiles
// this folder only while src/main/java/com/yunos/wear/sdk/ble/BLEServiceManager.java is missing,
// so the SDK builds before that branch lands; delete the folder and its profile once it has.
// Without the watch link no watch is ever connected, so every send fails.
package com.yunos.wear.sdk.ble;

import android.bluetooth.BluetoothDevice;

import com.yunos.wear.sdk.ble.listener.BLECharacteristicListener;
import com.yunos.wear.sdk.datacenter.DeviceInnerCommand;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BLEServiceManager {
    private static final BLEServiceManager INSTANCE = new BLEServiceManager();

    public static BLEServiceManager instance() {
        return INSTANCE;
    }

    public List<BluetoothDevice> getConnectedBLEDevices() {
        return new ArrayList<BluetoothDevice>();
    }

    public void sendNotificationMessageToBLEDevice(BluetoothDevice device, JSONObject json,
            DeviceInnerCommand.InnerCallback innerCallback) {
        innerCallback.onResult(false, "no watch link in this build");
    }

    public void registerCharacteristicListener(BLECharacteristicListener listener) {
    }

    public void unregisterCharacteristicListener(BLECharacteristicListener listener) {
    }
}
