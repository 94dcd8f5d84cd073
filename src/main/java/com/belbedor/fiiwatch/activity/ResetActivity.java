/*
 * Factory-resets the connected watch. Tapping the clear-all item checks the Bluetooth state, shows
 * a loading indicator and sends resetWear through WearSystemCommand. Both callback outcomes go
 * through done, which posts to the UI thread before touching views. There it dismisses the loading
 * and shows either a confirmation dialog or a not-connected toast.
 */
package com.belbedor.fiiwatch.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;

import org.sample.widget.view.TitleBarView;

/**
 * 恢复初始设置
 */
public class ResetActivity extends FiiBaseActivity implements View.OnClickListener, DialogInterface.OnClickListener{
	private static String TAG = "ResetActivity";

	private TitleBarView mTitleBarView;			// 标题栏
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		findView();
		init();
	}
	
	/**
	 * 查找控件
	 */
	private void findView(){
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
	}
	
	/**
	 * 初始化信息
	 */
	private void init(){
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.reset);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.common_settings);
		mTitleBarView.setBtnLeftOnclickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.clears_all_content_and_settings_item:
			// Any state other than Connected shows a toast, and break leaves the switch before
			// loading starts or a command is sent.
			if (FiiWatchService.getInstance(this).getCurBluStatus() != FiiWatchService.BluStatus.Connected) {
				ToastUtil.makeTextShow(this, R.string.my_watch_is_not_connected);
				break;
			}
			loadingTwoStyle(false, -1);
			WearSystemCommand.instance().resetWear(new DataReceiveCallback("8") {
				@Override
				public void onDataReceiveSuccessed(String data) {
					done(true);
				}

				@Override
				public void onDataReceiveFailed(int failCode) {
					done(false);
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * true shows a single-button dialog with this activity as listener; false reports the
	 * not-connected message for any fail code.
	 */
	private void done(final boolean cleared) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissTwoStyleLoading();
				if (cleared) {
					showSingleBtnDialog(R.string.have_cleared_all_contents_and_settings, ResetActivity.this);
				} else {
					ToastUtil.makeTextShow(ResetActivity.this, R.string.my_watch_is_not_connected);
				}
			}
		});
	}

	/**
	 * 响应xml点击事件
	 * 
	 * @param v
	 */
	public void myOnClick(View v) {
		onClick(v);
	}
	
	@Override
	 public void onClick(DialogInterface dialog, int which) {
	}
}
