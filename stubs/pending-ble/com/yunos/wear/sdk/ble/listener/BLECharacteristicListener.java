// Bridge for a project class that issue 7 (branch watch) writes in src/main/java; compiled only
// while src/main/java/com/yunos/wear/sdk/ble/BLEServiceManager.java is missing (pom.xml profile).
package com.yunos.wear.sdk.ble.listener;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.util.UUID;

public abstract class BLECharacteristicListener {
    public BLECharacteristicListener(Handler handler) {
    }

    public abstract void onCharacteristicRead(BluetoothDevice device, UUID service, UUID characteristic,
            byte[] value, int status);

    public abstract void onCharacteristicWrite(BluetoothDevice device, UUID service, UUID characteristic,
            byte[] value, int status);

    public abstract void onCharacteristicChanged(BluetoothDevice device, UUID service, UUID characteristic,
            byte[] value);

    public abstract void onAsyncStatus(BluetoothDevice device, String status, String log);
}
