package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.view.View;

import com.belbedor.fiiwatch.R;

import org.sample.widget.view.TitleBarView;

/**
 * Find-watch screen; the start item only shows the loading style inherited from the base class.
 */
public class FindWatchActivity extends FiiBaseActivity implements View.OnClickListener {

	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_watch);
		findView();
		init();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
	}

	private void init() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.find_watches);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
		mTitleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_item:
			// Calls loadingOneStyle with true and -1, and nothing here ever turns it off.
			loadingOneStyle(true, -1);
			break;
		case R.id.title_btn_left:
			finish();
			break;
		}
	}

	// called from the layout XML's onClick attributes
	public void myOnClick(View v) {
		onClick(v);
	}

}
