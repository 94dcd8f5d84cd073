/*
 * Lists the stored heart-rate records for one date passed in the "strDate" extra. init shows the
 * date in the header, asks DatabaseCache for that date's HeartRateDataInfo list and hands the list
 * to HeartRateRecordAdapter for the list view. The only action is the title button, which closes
 * the screen.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.adapter.HeartRateRecordAdapter;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.HeartRateDataInfo;

import java.util.List;

import org.sample.widget.view.TitleBarView;

/**
 * 描    述: 数据-记录
 */
public class DataRecordActivity extends FiiBaseActivity implements View.OnClickListener {
    private TitleBarView mTitleBarView;
    private TextView dateTextView;
    private DatabaseCache cache;
    private HeartRateRecordAdapter mAdapter;
    private String strDate;
    private ListView dataListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_recording);
        findView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        dateTextView = (TextView) findViewById(R.id.date_title_textview);
        dataListView = (ListView) findViewById(R.id.data_record_listview);
    }

    private void init() {
        cache = DatabaseCache.getInstance(this);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.record_data);
        mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.heart_rate);
        mTitleBarView.setBtnLeftOnclickListener(this);
        // The same string is both displayed in the header and used as the lookup key for the cache
        // query below.
        strDate = getIntent().getStringExtra("strDate");
        dateTextView.setText(strDate);
        List<HeartRateDataInfo> heartRateDataInfoList = cache.getHeartRateDataInfoList(strDate);
        // The adapter receives the list exactly as the cache returns it; no sorting or filtering
        // is done here.
        mAdapter = new HeartRateRecordAdapter(heartRateDataInfoList, this);
        dataListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                finish();
                break;
        }
    }

    /**
     * Public wrapper that routes a clicked View into onClick.
     */
    public void myOnClick(View view) {
        onClick(view);
    }


}
