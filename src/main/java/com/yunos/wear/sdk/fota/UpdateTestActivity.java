/*
 * A manual test screen that drives the FOTA update service and writes each step into a scrolling
 * log, newest entry first. onCreate binds the service, and mConnection stores the remote interface
 * and registers mListener once it connects; until then, button clicks do nothing. The buttons
 * simulate a push broadcast, ask the service to check, download or delete, or pick a zip file and
 * send it to a watch over Bluetooth. Sending is two-step: the dialog stores the chosen path and
 * asks to connect, and the connected status arriving at transferHeandler sends that stored path.
 * Service callbacks post onto handler before touching the log.
 */
package com.yunos.wear.sdk.fota;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.wear.R;
import com.yunos.wear.sdk.bt.BTFileTransferManager;
import com.yunos.wear.sdk.fota.push.PushReceiver;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTestActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance; it starts true and is read and written only
	 * through the two static accessors at the end.
	 */
	private static boolean isFront = true;
	private Button pushReceivedBtn;
	private Button checkUpdateInfoBtn;
	private Button downloadROMBtn;
	private Button transferTowatchBtn;
	private Button deleteFilesBtn;
	private TextView operationLogTv;

	private Handler handler = new Handler();

	/**
	 * Receives messages from mBTFileTransferManager: what 1 carries a connection status in arg1, 2
	 * a percent in arg1, and 4 an error; other codes are ignored.
	 */
	private Handler transferHeandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 连接状态改变
				int status = msg.arg1;
				// Sending starts only after the link reports connected; transfer() asks to connect
				// once a file is chosen in its dialog.
				if (status == 2) { // 已连接

					try {
						// Null when no entry was ever chosen in the transfer dialog.
						String fileName = getROMAddress();
						if (fileName != null) {
							mBTFileTransferManager.sendFile(fileName);
							setLog("正在传输文件: " + fileName);
						} else {
							setLog("未选中需要传输的文件");
						}
					} catch (RemoteException e) {
						setLog("无法读取ROM");
					}

				} else if (status == 4) {
					setLog("连接失败");
				}
				break;
			case 2: // 发生文件的进度
				int progress = msg.arg1;
				// 100 is logged as completion rather than as "100%".
				if (progress == 100) {
					setLog("传输完成");
				} else {
					setLog("传输进度: " + progress + "%");
				}
				break;
			case 4: // 发送文件的过程中出错
				setLog("传输失败");
				break;
			}
		}
	};

	/**
	 * Field initializers run in textual order, so transferHeandler is already assigned here;
	 * declaring this above it would pass a null handler.
	 */
	private BTFileTransferManager mBTFileTransferManager = new BTFileTransferManager(
			transferHeandler, this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must come first because it assigns the buttons that setListeners uses.
		init();
		setListeners();
	}

	private void setListeners() {
		pushReceivedBtn.setOnClickListener(this);
		checkUpdateInfoBtn.setOnClickListener(this);
		downloadROMBtn.setOnClickListener(this);
		transferTowatchBtn.setOnClickListener(this);
		deleteFilesBtn.setOnClickListener(this);
	}

	private void init() {
		setContentView(R.layout.update_test_activity);

		pushReceivedBtn = (Button) findViewById(R.id.btn_push_received);
		checkUpdateInfoBtn = (Button) findViewById(R.id.btn_check_update_info);
		downloadROMBtn = (Button) findViewById(R.id.btn_download_ROM);
		transferTowatchBtn = (Button) findViewById(R.id.btn_transfer_watch);
		deleteFilesBtn = (Button) findViewById(R.id.btn_delete_files);
		operationLogTv = (TextView) findViewById(R.id.tv_operation_log);
		operationLogTv.setMovementMethod(ScrollingMovementMethod.getInstance());

		// The interface itself only arrives later in mConnection.onServiceConnected, so this log
		// reports only the bind request.
		boolean bindResult = UpdateServiceManager.bindUpdateService(this,
				mConnection);
		if (bindResult) {
			setLog("成功绑定更新服务...");
		} else {
			setLog("绑定更新服务失败...");
		}
	}

	@Override
	public void onClick(View v) {

		// Clicks before the service connects or after it disconnects are dropped, and a
		// RemoteException from any action is swallowed without a log line.
		if (updateService != null) {
			try {
				if (v.getId() == R.id.btn_push_received) {
					pushTest();
				} else if (v.getId() == R.id.btn_check_update_info) {
					check();
				} else if (v.getId() == R.id.btn_download_ROM) {
					download();
				} else if (v.getId() == R.id.btn_transfer_watch) {
					transfer();
				} else if (v.getId() == R.id.btn_delete_files) {
					delete();
				}
			} catch (RemoteException e) {

			}
		}

	}

	/**
	 * Builds {"updateType": TYPE_FOTA, "romMessage": {"firmwareVersion": "19"}} and sends it as an
	 * explicit broadcast to PushReceiver; a JSONException is only printed, and whatever was built
	 * is still sent.
	 */
	private void pushTest() {
		JSONObject root = new JSONObject();
		try {
			root.put(PARAM_UPDATETYPE, TYPE_FOTA);

			JSONObject romMessage = new JSONObject();
			romMessage.put(PARAM_FIRMWAREVERSION, "19");

			root.put(PARAM_ROMMESSAGE, romMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();

		String updateData = root.toString();

		intent.putExtra("para", updateData);
		// PushReceiver takes a push for the watch's cloud id
		intent.putExtra("uuid", SharedPreferencesUtil.getCuuid(this));
		intent.setClass(YunOSWearSDK.getContext(), PushReceiver.class);
		sendBroadcast(intent);

	}

	private final String PARAM_UPDATETYPE = "updateType";
	private final int TYPE_FOTA = 0x8000;
	private final String PARAM_MUSTPHONE = "mustPhone";
	private final String PARAM_ROMMESSAGE = "romMessage";
	private final String PARAM_FIRMWAREVERSION = "firmwareVersion";

	private void check() throws RemoteException {
		updateService.checkUpdate();
	}

	private void download() throws RemoteException {
		updateService.download();

	}

	private void delete() throws RemoteException {
		updateService.delDownloadApp();
		// The on-screen log is cleared only after the service call returns without throwing.
		operationLogTv.setText("");
	}

	private void transfer() {

		String watch_mac = "22:22:48:95:AB:BE";

		// Every .zip path under UpdateUtils.TARGET_LOCATION; the dialog preselects index 0.
		CharSequence[] files = UpdateUtils.getFilesInThreeLocation();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("ROM包")
				.setSingleChoiceItems(files, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// With an empty list, selectedRomAddress keeps its earlier value.
								if (files.length > 0) {
									selectedRomAddress = files[which]
											.toString();
								}
								dialog.dismiss();
								// Only the connection is requested here; the file is sent when
								// status 2 arrives in transferHeandler.
								mBTFileTransferManager.connect(watch_mac);
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Written by the transfer dialog and read through getROMAddress; stays null until a file is
	 * chosen.
	 */
	private String selectedRomAddress;

	// 与更新服务的连接
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder iservice) {

			// 获取远程服务的通信接口
			updateService = IUpdateService.Stub.asInterface(iservice);

			// 把callback回调注册到远程服务中
			try {
				// A failed registration is ignored, so the screen would then get no service
				// callbacks.
				updateService.registerListener(null, mListener);
			} catch (RemoteException e) {
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Clearing this makes onClick ignore buttons and onDestroy skip the status check.
			updateService = null;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {

			// The service is unbound first, then queried through the proxy still held, and stopped
			// only when UpdateService.isServiceBusy reports it idle.
			unbindService(mConnection);

			// 1.得到服务当前的状态
			// 2.如果服务正在与服务器进行交互或者正在下载，则不停止服务
			// 3.反之，停止服务

			if (updateService != null) {
				int status = updateService.getServiceStatus();
				if (!UpdateService.isServiceBusy(status)) {
					UpdateServiceManager.stopUpdateService(this);
				}
			}

		} catch (RemoteException e) {
		}
	}

	private IUpdateService updateService;

	private String getROMAddress() throws RemoteException {
		return selectedRomAddress;
	}

	/**
	 * Each callback posts its log line to handler rather than calling setLog directly.
	 */
	private IUpdateServiceListener mListener = new IUpdateServiceListener() {

		@Override
		public void onServiceStatusChange(int status) throws RemoteException {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setLog("服务端状态改变: " + status);
				}
			});
		}

		@Override
		public void onGotUpdate(final FotaRootXmlInfo updateInfo)
				throws RemoteException {
			// The passed updateInfo is not used; the details shown come from a fresh getUpdateInfo
			// call made before posting.
			FotaRootXmlInfo info = updateService.getUpdateInfo();
			handler.post(new Runnable() {
				@Override
				public void run() {
					String statusInfo = "更新信息:\n";
					statusInfo += "\t型号: " + info.getPhoneType();
					statusInfo += "\t版本: " + info.getReleaseType();
					statusInfo += "\t大小: " + info.getSize();
					statusInfo += "\tROM: " + info.getRomType();
					setLog(statusInfo);
				}
			});
		}

		@Override
		public void onDownloadProgress(final int progress) throws RemoteException {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setLog("目前下载进度: " + progress);
				}
			});

		}

		@Override
		public void onDownloadError(final int errCode,
				final String errorMessage) throws RemoteException {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Code 200 is treated as no error and is not logged.
					if (errCode != 200) {
						setLog("下载更新失败，错误码: " + errCode + "." + errorMessage);
					}
				}
			});
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	};

	/**
	 * Prepends the new line: with "A" showing, setLog("B") gives "B\nA"; on an empty view the text
	 * is set as is.
	 */
	private void setLog(String log) {
		String temp = operationLogTv.getText().toString();
		if (temp != null && !temp.equals("")) {
			temp = log + "\n" + temp;
			operationLogTv.setText(temp);
		} else {
			operationLogTv.setText(log);
		}
	}

	public static void setIsFront(boolean ift) {
		isFront = ift;
	}

	public static boolean isFront() {
		return isFront;
	}
}
