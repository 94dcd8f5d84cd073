/*
 * Legal-info submenu: the back button and three rows, wired through the layout's onClick
 * attributes to myOnClick, share one switch. Each row opens the content screen via MyActivityUtil
 * with a fixed number, 1, 2 or 3.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.view.View;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;

import org.sample.widget.view.TitleBarView;

public class FiiSmartLegalInfoActivity extends FiiBaseActivity implements View.OnClickListener{
	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fiismart_legal_info);
		findView();
		init();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
	}

	private void init() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.fiismart);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.legal_info);
		mTitleBarView.setBtnLeftOnclickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		// These numbers match those LegalInfoActivity passes for the same row ids, so both menus
		// open the same content.
		case R.id.legall_statement_item:
			MyActivityUtil.startContentActivity(this,1);
			break;
		case R.id.permit_item:
			MyActivityUtil.startContentActivity(this,2);	
			break;
		case R.id.warranty_service_item:
			MyActivityUtil.startContentActivity(this,3);	
			break;
		}

	}
	
	// called from the layout XML's onClick attributes
	public void myOnClick(View v) {
		onClick(v);
	}

}
