/*
 * Shows the legal terms before connecting a watch, using a MAC address passed in the "macaddress"
 * extra. Agreeing stores a per-user flag, makes sure Bluetooth is on, and opens the connect screen
 * with request code 3. When the Bluetooth prompt is refused, the screen closes. The result of any
 * other request is handed back to this activity's caller, and then the screen finishes.
 */
package com.belbedor.fiiwatch.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.util.SharedPreferencesUtils;
import com.yunos.wear.sdk.account.WearAccountManager;

import org.sample.widget.view.TitleBarView;

public class YunOSLegalInfoActivity extends FiiBaseActivity implements View.OnClickListener {
	private TitleBarView mTitleBarView;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager mBluetoothManager;
	private String mBindedMac = "";
	/**
	 * Request code for the system enable-Bluetooth prompt, kept apart from the connect screen's
	 * code 3 so onActivityResult can tell them apart.
	 */
	private int REQUEST_ENABLE_BT =1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yunos_legal_info);
		findView();
		init();
	}
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
	}
	private void init() {
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.terms_and_conditions);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.legal_info);
		mTitleBarView.setBtnLeftOnclickListener(this);
		// Null when the starting intent carries no "macaddress" extra.
		mBindedMac = getIntent().getStringExtra("macaddress");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After RESULT_OK, connectBle runs again and, with the adapter now on, opens the connect
		// screen. Other result codes from the prompt do nothing.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK ) {
				connectBle();
			}else if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		}else {
			// Any other request, such as the connect screen, has its result and data passed to
			// this screen's caller unchanged.
			setResult(resultCode, data);
			finish();
		}
	}
	private void connectBle() {
		// A null adapter skips the enable prompt and goes straight to the connect screen.
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else {
			MyActivityUtil.startConnectActivity(YunOSLegalInfoActivity.this, mBindedMac,
					3);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yunos_pipp_item:
			// Each legal item opens the content screen with its own content number, 5 to 8.
			MyActivityUtil.startContentActivity(this, 5, true);
			break;
		case R.id.yunos_lasa_item:
			MyActivityUtil.startContentActivity(this, 6, true);
			break;
		case R.id.yunos_ueip_item:
			MyActivityUtil.startContentActivity(this, 7, true);
			break;
		case R.id.yunos_open_source_item:
			MyActivityUtil.startContentActivity(this, 8, true);
			break;
		case R.id.not_agree_btn:
			finish();
			break;
		case R.id.agree_btn:
			// Stores true under the current user id as the preference key, before connecting.
			SharedPreferencesUtils.setParam(this, WearAccountManager.instance().getUserId(), true);
			connectBle();
			break;
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	public void myOnClick(View v) {
		onClick(v);
	}
}
