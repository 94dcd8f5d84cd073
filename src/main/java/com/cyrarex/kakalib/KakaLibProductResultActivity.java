/*
 * Shows a scanned product passed in the intent under KEY_OF_PRODUCT. onCreate builds the title
 * bar, an ImagePoolBinder and a Product4TaobaoDialogFragment that receives the binder and a search
 * callback. onResume labels and wires a download-or-open button depending on whether the package
 * named by a string resource is installed. onDestroy releases the binder.
 */
package com.cyrarex.kakalib;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.taobao.imagebinder.ImagePoolBinder;
import android.view.View;
import android.widget.Button;

import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibCallTaoBaoClientUtil;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.KakaLibTitleBarHelper;
import com.cyrarex.kakalib.util.UserTrackHelper;
import com.cyrarex.kakalib.views.Product4TaobaoDialogFragment;
import com.belbedor.fiiwatch.R;

public class KakaLibProductResultActivity extends BaseFragmentActivity {

	public static final String KEY_OF_PRODUCT = "KEY_OF_PRODUCT";

	protected static final String TAG = "KakaLibProductResultActivity";

	/**
	 * Created in onCreate only after the product extra is found, so it stays null when the
	 * activity finishes early.
	 */
	private ImagePoolBinder mImageBinder;

	public ImagePoolBinder getmImageBinder() {
		return mImageBinder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the base class's create report already uses this page
		// name.
		setPageName("BarcodeProductMsg");
		super.onCreate(savedInstanceState);

		setContentView(KakaLibResourceUtil.getLayoutIdByName(this, "kakalib_product_result_activity", R.layout.activity_add_city));

		TBBarcodeResult productInfo = (TBBarcodeResult) getIntent()
				.getSerializableExtra(KEY_OF_PRODUCT);
		// Without a product there is nothing to show; finishing here skips the header, binder and
		// fragment setup.
		if (null == productInfo) {
			finish();
			return;
		}

		initHeaders();
		// 图片框架
		mImageBinder = new ImagePoolBinder(
				KakaLibProductResultActivity.this.getClass().getName(),
				KakaLibProductResultActivity.this.getApplication(),
				1, 
				0);
		// 展示商品信息面板
		showProductMessageFragment(productInfo);
		
		checkHuoyanPRMsg();

	}

	private void initHeaders() {
		// 顶部按钮
		Button buttonLeft = (Button) findViewById(KakaLibTitleBarHelper
				.getLeftButtonId(this));
		// Tapping the title bar's left button acts like the system back key.
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KakaLibProductResultActivity.this.onBackPressed();
			}
		});
		// 顶部标题
		buttonLeft.setText(KakaLibResourceUtil.getStringIdByName(this,
				"kakalib_activity_name_product"));
	}

	@Override
	protected void onResume() {
		// The label and listener are rebuilt on each resume, so coming back after installing the
		// app switches the button from download to open.
		Button button = (Button) findViewById(KakaLibResourceUtil.getIdByName(
				this, "buttonDownloadHuoyan", com.yunos.wear.R.color.aliwx_divider_color));
		// Declared final so the click listener acts on the install state seen at this resume.
		final boolean isHuoyanInstalled = KaKaLibUtils.isAppInstalled(this, getString(KakaLibResourceUtil.getStringIdByName(this, "kakalib_kaka_package_name", com.yunos.wear.R.dimen.activity_horizontal_margin)));
		if(isHuoyanInstalled) {
		    button.setText(
                    KakaLibResourceUtil.getStringIdByName(
                    this, "kakalib_huoyan_ad_open", org.sample.widget.R.dimen.NormalTextSize)
                );
		}else {
		    button.setText(
                    KakaLibResourceUtil.getStringIdByName(
                    this, "kakalib_huoyan_ad_download", org.sample.widget.R.dimen.EighteenTextSize)
                );
		}
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KakaLibLog.Logd(TAG, "huoyan button clicked");
				if(isHuoyanInstalled) {
					KaKaLibUtils.openApp(KakaLibProductResultActivity.this, getString(KakaLibResourceUtil.getStringIdByName(KakaLibProductResultActivity.this , "kakalib_kaka_package_name", com.yunos.wear.R.dimen.activity_horizontal_margin)));
					
				}else {
					UserTrackHelper.onButtonClick("huoyansdk_barcode_tb_down");
					KaKaLibUtils.openHuoyanDownloadPage(KakaLibProductResultActivity.this);
				}
			}
		});
		super.onResume();
	}

	private void checkHuoyanPRMsg() {
	}

	@Override
	protected void onDestroy() {
		KakaLibLog.Logi(TAG, "------onDestroy");
		super.onDestroy();
		// The binder is null when onCreate returned early because the product extra was missing.
		if (this.getmImageBinder() != null) {
			this.getmImageBinder().destroy();
		}
	}

	private void showProductMessageFragment(final TBBarcodeResult productInfo) {
		if (null == productInfo) {
			return;
		}

		FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
		Product4TaobaoDialogFragment productMessageFragment = Product4TaobaoDialogFragment.newInstance(productInfo);
		// The fragment receives the activity's binder before the transaction is committed.
		productMessageFragment.setImageBinder(getmImageBinder());
		// 设置面板中搜索淘宝所见即所得按钮的回调事件
		productMessageFragment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserTrackHelper.onButtonClick("huoyansdk_barcode_tb_search");
				// If no activity can handle the search, the exception only prints its stack trace,
				// so the tap does nothing instead of crashing the screen.
				try {
					KakaLibCallTaoBaoClientUtil
							.goTaobaoClientSearchListActivity(
									KakaLibProductResultActivity.this,
									productInfo.getKeyword());
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		// Tagged with KEY_OF_PRODUCT, the same string used as the intent extra key.
		transation.add(KakaLibResourceUtil.getIdByName(
                this, "containerOfProductMsg", R.color.red) , productMessageFragment, KEY_OF_PRODUCT);
		transation.commit();
	}

}
