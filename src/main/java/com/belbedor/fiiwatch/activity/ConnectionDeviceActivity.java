/*
 * Connects the phone to the watch whose MAC address arrives in the "deviceMac" extra and reports
 * the outcome to the caller through result codes. connectBle first makes sure Bluetooth is on and
 * asks the user to enable it if not. If that watch is already connected it returns success at
 * once; otherwise it drops any other connected device and asks FiiWatchService to connect. Service
 * outcomes arrive as EventBus events and are forwarded to mHandler. Every outcome except a pairing
 * notice sets a result code and finishes the activity.
 */
package com.belbedor.fiiwatch.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.util.ToastUtil;

import de.greenrobot.event.EventBus;

import org.sample.widget.view.TitleBarView;

/**
 * 描    述: 绑定手表
 */
public class ConnectionDeviceActivity extends FiiBaseActivity implements View.OnClickListener {

    private static final String TAG = "ConnectionDeviceActivity";
    private TitleBarView mTitleBarView;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private String deviceMac = "";
    private TextView deviceMacTextView;
    private Device device;
    /**
     * Request code for the enable-Bluetooth prompt, matched again in onActivityResult.
     */
    private int REQUEST_ENABLE_BT = 1000;
    private FiiWatchService fiiWatchService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_watch);
        // Registered before connectBle runs, so events from a connection started during onCreate
        // are not missed.
        EventBus.getDefault().register(this);
        findView();
        init();
        connectBle();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                // The user turned Bluetooth on, so the connection is retried; declining the prompt
                // closes the screen instead.
                connectBle();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    private void findView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        deviceMacTextView = (TextView) findViewById(R.id.device_mac_textview);

    }

    private void init() {
        device = FiiWatchDevice.getInstance();
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.is_binding);
        mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.binding_watch);
        mTitleBarView.setBtnLeftOnclickListener(this);
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // Address of the watch to connect to; connectBle compares it with the service's current
        // device.
        deviceMac = getIntent().getStringExtra("deviceMac");


    }

    private void connectBle() {

        // A null adapter skips the prompt and goes straight to the connect path.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            deviceMacTextView.setText(deviceMac);
            fiiWatchService = FiiWatchService.getInstance(getApplicationContext());
            /** 若已配对并且已连接返回成功**/
            if (fiiWatchService.getCurBluStatus() == FiiWatchService.BluStatus.Connected && deviceMac.equals(fiiWatchService.getmBluetoothDevice().getAddress())) {
                // The requested watch is already connected, so the same code as a fresh successful
                // bind, 1034, is returned without reconnecting.
                setResult(1034);
                finish();
            } else {
                /** 若连接上另一台设备，断开已经连接的设备**/
                if (fiiWatchService.getCurBluStatus() == FiiWatchService.BluStatus.Connected && !deviceMac.equals(fiiWatchService.getmBluetoothDevice().getAddress())) {
                    // Connected to a different watch: it is disconnected first so that only the
                    // requested one ends up linked.
                    LogUtil.d(TAG, "connection other device  ——>disConnBleDevice");
                    fiiWatchService.disConnBleDevice();
                }
                // Starts the connection, passing along the isInitData flag from AppCache; the
                // outcome comes back later as an EventBus event.
                fiiWatchService.connDevice(deviceMac, AppCache.getInstance().isInitData());
            }
        }
    }


    /**
     * EventBus delivery; each flag is re-sent to mHandler, and the error case also carries the
     * event's value in arg1.
     */
    public void onEvent(Event event) {
        if (null == event) {
            return;
        }
        switch (event.getFlag()) {
            case NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS://连接成功
                mHandler.sendEmptyMessage(NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS);
                break;
            case NotifyEvent.EVENT_BINDED_BY_OTHER:
                mHandler.sendEmptyMessage(NotifyEvent.EVENT_BINDED_BY_OTHER);
                break;
            case NotifyEvent.EVENT_BINDING_DEVICE_ERROR://连接失败
                Message msg = mHandler.obtainMessage();
                msg.arg1 = event.getValue();
                msg.what = NotifyEvent.EVENT_BINDING_DEVICE_ERROR;
                mHandler.sendMessage(msg);
                break;
            case NotifyEvent.EVENT_PAIR:
                mHandler.sendEmptyMessage(NotifyEvent.EVENT_PAIR);
                break;
            case NotifyEvent.EVENT_BLE_DISCONNECTED:
                mHandler.sendEmptyMessage(NotifyEvent.EVENT_BLE_DISCONNECTED);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left://绑定手表
                finish();
                break;
        }
    }

    public void myOnClick(View view) {
        onClick(view);
    }

    /**
     * Maps outcomes to result codes: error gives 1032 with the code in the errcode extra, success
     * 1034, bound by another 1033 and disconnect 0. A pair event only shows a toast and keeps the
     * screen open.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NotifyEvent.EVENT_BINDING_DEVICE_ERROR://连接失败
                    Intent intent = new Intent();
                    // errcode carries the value the service sent with the error event.
                    intent.putExtra("errcode", msg.arg1);
                    setResult(1032, intent);
                    finish();
                    break;
                case NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS://连接成功
                    setResult(1034);
                    finish();
                    break;
                case NotifyEvent.EVENT_BINDED_BY_OTHER:
                    setResult(1033);
                    finish();
                    break;
                case NotifyEvent.EVENT_BLE_DISCONNECTED:
                    setResult(0);
                    finish();
                    break;
                case NotifyEvent.EVENT_PAIR:
                    ToastUtil.makeTextShow(getApplicationContext(), R.string.paired_cue);
                    break;

            }
        }
    };


}
