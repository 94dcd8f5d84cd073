/*
 * Checks at startup whether a newer app version exists and, if so, offers to download and install
 * it. The version request reports back to mHandler. A server versionCode higher than the installed
 * one opens an update dialog, while any other outcome opens the welcome screen. Choosing update
 * downloads the APK, shows its progress, posts the download result on EventBus and opens the
 * system installer on success.
 */
package com.belbedor.fiiwatch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.ExitApp;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.http.HttpRequest;
import com.belbedor.fiiwatch.http.HttpRequestImpl;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONObject;
import org.sample.widget.activity.MyBaseActivity;
import org.sample.widget.dialog.CustomDialog;

/**
 * 检查App版本
 * 
 */
public class CheckAppVerActivity extends MyBaseActivity {

	private HttpRequest httpRequest;
	private ProgressBar downAppProgressBar;

	/**
	 * Set in the constructor so the request object exists before onCreate starts the check.
	 */
	public CheckAppVerActivity() {
		httpRequest = HttpRequestImpl.getInstance();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A new Event is made per message but posted only for the download success and error
			// cases.
			Event event = new Event();
			switch(msg.what){
			//获取版本失败 进入启动页
			case NotifyEvent.EVENT_GET_APP_VERSION_ERROR:
				dismissOneStyleLoading();
				MyActivityUtil.startWelcomeActivity(CheckAppVerActivity.this);
				finish();
				break;
			//获取app应用版本,并判断是否高于本地的app版本   获取失败进入启动页
			case NotifyEvent.EVENT_GET_APP_VERSION_SUCCESS:
				dismissOneStyleLoading();
				try {
					String response = (String) msg.obj;
					JSONObject responseJson = new JSONObject(response);
					// A missing code defaults to "error", so only a case-insensitive "ok" counts
					// as success.
					String code = responseJson.optString("code","error");
					if(code.equalsIgnoreCase("ok")){
						// If "result" is absent, optJSONObject returns null and the optInt call
						// throws; the catch below then sends the user to the welcome screen.
						int newVersion = responseJson.optJSONObject("result").optInt("version");
						PackageManager manager = CheckAppVerActivity.this.getPackageManager();
						PackageInfo info = manager.getPackageInfo(CheckAppVerActivity.this.getPackageName(), 0);
						int version = info.versionCode;
						// For example, server version 12 against installed 11 shows the dialog,
						// while 11 against 11 goes to the welcome screen.
						if(newVersion > version){
							//有新版本 提示用户更新
							JSONObject newAppInfoJson = responseJson.optJSONObject("result");
							confirmUpdateApp(newAppInfoJson);
						}else{
							MyActivityUtil.startWelcomeActivity(CheckAppVerActivity.this);
							finish();
						}
					}else{
						MyActivityUtil.startWelcomeActivity(CheckAppVerActivity.this);
						finish();
						break;
					}
				} catch (Exception e) {
					MyActivityUtil.startWelcomeActivity(CheckAppVerActivity.this);
					finish();
					break;
				}
				break;
			//apk下载完成 自动安装
			case NotifyEvent.EVENT_DOWN_FILE_SUCCESS:
				// msg.obj is taken as the file name; update resolves it against the external
				// storage root.
				downAppProgressBar.setVisibility(View.GONE);
				update(msg.obj.toString());
				event.setFlag(NotifyEvent.EVENT_DOWN_FILE_SUCCESS);
				EventBus.getDefault().post(event);
				break;
			//下载失败
			case NotifyEvent.EVENT_DOWN_FILE_ERROR:
				event.setFlag(NotifyEvent.EVENT_DOWN_FILE_ERROR);
				EventBus.getDefault().post(event);
				downAppProgressBar.setVisibility(View.GONE);
				break;
			//进度条显示进度
			case NotifyEvent.EVENT_DOWN_FILE_ING:
				// arg1 carries the total and arg2 the amount downloaded so far.
				downAppProgressBar.setVisibility(View.VISIBLE);
				downAppProgressBar.setProgress(msg.arg2);
				downAppProgressBar.setMax(msg.arg1);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_app_ver);
		// Registered with ExitApp here and removed in onDestroy.
		ExitApp.getInstance().addActivity(this);
		downAppProgressBar = (ProgressBar)findViewById(R.id.updateDownloadingNumberProgress);
		loadingOneStyle(true, R.string.check_version);
		getAppVersion();
	}

	private void getAppVersion() {
		httpRequest.getAppVersion(mHandler, this);
	}

	private void confirmUpdateApp(JSONObject appInfoJson){
		CustomDialog.Builder ibuilder = new CustomDialog.Builder(this, getString(R.string.find_the_latest_version), appInfoJson.optString("versionName") ,CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog);
		ibuilder.setPositive_btnText(getString(R.string.update));
		ibuilder.setNegative_btnText(getString(R.string.cancel));
		ibuilder.setBtnClickListener(new UpdateDialogListener());
		ibuilder.setPositive_btnTextColor(getResources().getColor(R.color.green));
		CustomDialog dialog = ibuilder.create();
		dialog.setOnBackPressed(false);
		dialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitApp.getInstance().closeActivity(this);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored, so the check cannot be left before it routes to another screen.
		return;
	}

	private void update(String fileName){
		Intent intent = new Intent( Intent.ACTION_VIEW);
        // The APK MIME type makes the system offer its package installer for the file; NEW_TASK is
        // set on the launch intent.
        intent.setDataAndType( Uri.fromFile( new File(Environment.getExternalStorageDirectory(), fileName)), "application/vnd.android.package-archive"); 
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
	}
	
	class UpdateDialogListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
			// -1 is DialogInterface.BUTTON_POSITIVE: it starts the download, whose progress,
			// success and error all come back to mHandler.
			case -1:
				httpRequest.downFile("FiiWatch.apk", "http://appupdate.example/fiiwatch.apk", mHandler, getApplicationContext());
				break;
			// -2 is DialogInterface.BUTTON_NEGATIVE: it skips the update and continues to the
			// welcome screen.
			case -2:
				MyActivityUtil.startWelcomeActivity(CheckAppVerActivity.this);
				finish();
				break;
			}
			   
		}   
		
	}
	
}
