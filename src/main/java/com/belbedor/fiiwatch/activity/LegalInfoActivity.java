/*
 * Legal-info menu under the about screen: the back button and seven rows, wired through the
 * layout's onClick attributes to myOnClick, share one switch. Each row opens the content screen
 * via MyActivityUtil with its own number. The rows use 1–3 and 5–8, and the first three numbers
 * match those FiiSmartLegalInfoActivity passes for the same row ids.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.view.View;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;

import org.sample.widget.view.TitleBarView;

public class LegalInfoActivity extends FiiBaseActivity implements View.OnClickListener{

	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal_info);
		findView();
		init();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
	}

	private void init() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.legal_info);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.about_the_watch);
		mTitleBarView.setBtnLeftOnclickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.legall_statement_item:
			MyActivityUtil.startContentActivity(this,1);
			break;
		case R.id.permit_item:
			MyActivityUtil.startContentActivity(this,2);	
			break;
		case R.id.warranty_service_item:
			MyActivityUtil.startContentActivity(this,3);	
			break;
		// The remaining rows continue the numbering at 5; no row here passes 4.
		case R.id.yunos_pipp_item:
			MyActivityUtil.startContentActivity(this,5);	
			break;
		case R.id.yunos_lasa_item:
			MyActivityUtil.startContentActivity(this,6);	
			break;
		case R.id.yunos_ueip_item:
			MyActivityUtil.startContentActivity(this,7);	
			break;
		case R.id.yunos_open_source_item:
			MyActivityUtil.startContentActivity(this,8);	
			break;
		}

	}
	
	// called from the layout XML's onClick attributes
	public void myOnClick(View v) {
		onClick(v);
	}

}
