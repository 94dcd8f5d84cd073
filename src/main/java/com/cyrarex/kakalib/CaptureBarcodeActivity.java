/*
 * Scan screen that keeps the display on, shows an open-camera dialog, and about 100 ms later
 * builds and adds the scanning fragment through a Handler message. The handler wires a
 * CaptureCodeFragment to a KakaLibScanController that carries two decode flows: one for QR and
 * barcodes from the live preview, one for album images. onRestart repeats the dialog and the
 * delayed build only when no fragment tagged scanFragment exists, and onStop drops any pending
 * build message.
 */
package com.cyrarex.kakalib;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyrarex.kakalib.business.decodeflow.KakaLibAbsDecodeFlow;
import com.cyrarex.kakalib.business.decodeflow.KakaLibDecodeFlowBuilder;
import com.cyrarex.kakalib.business.decodeflow.KakaLibQRCodeFromAlbumDecodeFlow;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibDecodeResultProcesserBuilder;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.dialoghelper.KakaLibCameraDialogHelper;

import org.sample.widget.R;

/**
 * Scan page: shows the open-camera dialog and then adds the scanning
 * fragment with its preview and album decode flows.
 */
public class CaptureBarcodeActivity extends BaseFragmentActivity {

	private static final String TAG = "CaptureBarcodeActivity";
	
	private static final int WHAT_SHOW_OPEN_CAMERA = 0x1;
	private static final int WHAT_SHOW_START_SCAN_PAGE = 0x2;

	/**
	 * Runs on the main thread's looper; only WHAT_SHOW_START_SCAN_PAGE triggers work, and other
	 * message codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == WHAT_SHOW_START_SCAN_PAGE) {
				// 真正执行打开预览的过程
				CaptureCodeFragment captureCodeFragment = new CaptureCodeFragment();
				// The fragment and both flows share this controller, so it is created first and
				// handed to every builder below.
				KakaLibScanController kakaLibScanController = new KakaLibScanController(
						captureCodeFragment, CaptureBarcodeActivity.this);
				
				KakaLibAbsDecodeResultProcesser rawProcesser = KakaLibDecodeResultProcesserBuilder
						.builderTaobaoProductProcesser(kakaLibScanController,
								CaptureBarcodeActivity.this);
				KakaLibAbsDecodeFlow decodeQRAndBarCodeFlow = KakaLibDecodeFlowBuilder
						.buildDecodeQRAndBarCodeFlow(kakaLibScanController,
								rawProcesser);
				
				// 实际设定扫描流程
				kakaLibScanController.registerDecodeResultProcesser(decodeQRAndBarCodeFlow);
				kakaLibScanController.setCurrentPreviewDecodeFlow(decodeQRAndBarCodeFlow);
				
				// 专辑扫码流程
				KakaLibAbsDecodeResultProcesser rawProcesser2 = KakaLibDecodeResultProcesserBuilder
						.builderQrFromAlbumRawProcesser(kakaLibScanController,
								CaptureBarcodeActivity.this);
				// The album flow gets its own raw processer, separate from the one behind the
				// preview flow, so album results take a different processing path.
				KakaLibQRCodeFromAlbumDecodeFlow decodeAlbum = KakaLibDecodeFlowBuilder
						.buildQRCodeFromAlbumDecodeFlow(kakaLibScanController,
								rawProcesser2);
				kakaLibScanController.setmAlbumDecodeFlow(decodeAlbum);
				
				// The controller is set before the transaction is committed, so it is already in
				// place when the fragment starts its lifecycle.
				captureCodeFragment.setScanController(kakaLibScanController);

				// 就是那个R.id.container
				getSupportFragmentManager()
						.beginTransaction()
						.add(KakaLibResourceUtil.getIdByName(CaptureBarcodeActivity.this,
								"container", R.color.black),
								captureCodeFragment, "scanFragment").commit();

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    KakaLibLog.Logd("time", "@_@火眼MainActivity create " + System.currentTimeMillis());
		super.onCreate(savedInstanceState);

		// Example: SDK_INT 7 shows the toast and finishes, while 8 continues; the return keeps the
		// rest of onCreate from running on a finishing activity.
		if (Build.VERSION.SDK_INT <= 7) {
			Toast.makeText(getApplicationContext(),
					"对不起！您的手机系统版本过低，扫描功能不可用！", Toast.LENGTH_LONG).show();
			finish();
			return;
		} 
		// Keeps the display from sleeping while this activity's window is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(KakaLibResourceUtil.getLayoutIdByName(this,
				"kakalib_activity_capture", com.dtr.zbar.build.R.string.app_name));

		KakaLibLog.Logd("time", "@_@火眼MainActivity start showDialog " + System.currentTimeMillis());
		KakaLibCameraDialogHelper.showOpenCameraDialog(getSupportFragmentManager());
		// 延时加载扫描页，先显示打开相机的提示框
		mHandler.sendEmptyMessageDelayed(WHAT_SHOW_START_SCAN_PAGE, 100);

        KakaLibLog.Logd("time", "@_@火眼MainActivity create end " + System.currentTimeMillis());
	}
	


	/**
	 * onCreate never reads savedInstanceState; it always shows the dialog and posts the build
	 * message again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 这里不做任何状态缓存
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		KakaLibLog.Logi(TAG, "@_@ Activity onReStart");
		// 如果在原先的栈底的Fragment中已经有这个ScanFragment，那么再次打开的时候就不再Show这个ScanFragment了
		Fragment scanFragment = getSupportFragmentManager().findFragmentByTag("scanFragment");
		// The tag looked up here must stay equal to the tag the handler gives the fragment when it
		// adds it.
		if(null == scanFragment) {
			KakaLibCameraDialogHelper.showOpenCameraDialog(getSupportFragmentManager());
			// 延时加载扫描页，先显示打开相机的提示框
			mHandler.sendEmptyMessageDelayed(WHAT_SHOW_START_SCAN_PAGE, 100);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		KakaLibLog.Logi(TAG, "@_@ Activity onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		KakaLibLog.Logi(TAG, "@_@ Activity Resume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		KakaLibLog.Logi(TAG, "@_@Activity onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 去掉当前需要打开预览的会话
		mHandler.removeMessages(WHAT_SHOW_OPEN_CAMERA);
        mHandler.removeMessages(WHAT_SHOW_START_SCAN_PAGE);
		KakaLibLog.Logi(TAG, "@_@onStop");
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KakaLibLog.Logi(TAG, "@_@onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
