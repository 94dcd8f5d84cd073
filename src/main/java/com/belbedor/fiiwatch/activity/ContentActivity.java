/*
 * Shows one of several bundled text documents, chosen by the int "content_type" extra, with LEGALL
 * used when the extra is missing. init sets a default title and back label, then a switch picks
 * the asset file, title and back label for the type. The boolean "status" extra only changes the
 * back label of the YunOS documents. initData loads the asset into contentText, which is put into
 * the text view once after the switch. The help page also shows phone and website rows, whose
 * clicks start a call or open a viewer.
 */
package com.belbedor.fiiwatch.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;

import java.io.IOException;
import java.io.InputStream;

import org.sample.widget.view.TitleBarView;

/**
 * 描    述:法律信息
 */
public class ContentActivity extends FiiBaseActivity implements View.OnClickListener {
    private TitleBarView mTitleBarView;
    private TextView legallTextview;
    private int contentType;
    /**
     * Values accepted in the content_type extra; each one selects a single asset file in init.
     */
    public static final int LEGALL = 1;//法律声明
    public static final int PERMIT = 2;//许可
    public static final int WARRANTY = 3;//保修
    public static final int HELP = 4;//帮助
    public static final int YUNOS_PIPP = 5;//个人信息保护政策
    public static final int YUNOS_LASA = 6;//许可及服务协议
    public static final int YUNOS_UEIP = 7;//用户体验改善计划
    public static final int YUNOS_OPEN_SOURCE = 8;//开放源码许可
    public static final int DEFAULT_CONTENT = LEGALL;
    /**
     * From the status extra; when true, the YunOS documents label the back button
     * terms_and_conditions instead of legal_info.
     */
    private boolean status = false;
    /**
     * Stays empty if the type matches no case or the asset cannot be read, and the text view is
     * then blank.
     */
    private String contentText = "";
    private LinearLayout phoneLayout, webLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        Intent intent = getIntent();
        contentType = intent.getIntExtra("content_type", DEFAULT_CONTENT);
        status = intent.getBooleanExtra("status", false);
        findView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        legallTextview = (TextView) findViewById(R.id.legall_textview);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        webLayout = (LinearLayout) findViewById(R.id.website_layout);
    }

    private void init() {
        // Defaults that the switch below overrides for every known type; an unknown type keeps
        // them.
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.legal_statement);
        mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.legal_info);
        mTitleBarView.setBtnLeftOnclickListener(this);
        switch (contentType) {
            case LEGALL:
                mTitleBarView.setBtnLeft(R.string.legal_info);
                initData("legall.txt");
                mTitleBarView.setTitleText(R.string.legal_statement);
                break;
            case PERMIT:
                mTitleBarView.setBtnLeft(R.string.legal_info);
                initData("permit.txt");
                mTitleBarView.setTitleText(R.string.permit);
                break;
            case WARRANTY:
                mTitleBarView.setBtnLeft(R.string.legal_info);
                initData("warranty.txt");
                mTitleBarView.setTitleText(R.string.warranty_service);
                break;
            case HELP:
                initData("help.txt");
                mTitleBarView.setTitleText(R.string.help);
                mTitleBarView.setBtnLeft(R.string.yunos_watch);//返回YunOS watch
                // Only the help page makes the phone and website rows visible.
                phoneLayout.setVisibility(View.VISIBLE);
                webLayout.setVisibility(View.VISIBLE);
                break;
            case YUNOS_PIPP:
                if (status) {
                    mTitleBarView.setBtnLeft(R.string.terms_and_conditions);
                } else {
                    mTitleBarView.setBtnLeft(R.string.legal_info);
                }
                initData("yunos_personal_information_protection_policy.txt");
                mTitleBarView.setTitleText(R.string.yunos_personal_information_protection_policy);
                break;
            case YUNOS_LASA:
                if (status) {
                    mTitleBarView.setBtnLeft(R.string.terms_and_conditions);
                } else {
                    mTitleBarView.setBtnLeft(R.string.legal_info);
                }
                initData("yunos_licensing_and_service_agreements.txt");
                mTitleBarView.setTitleText(R.string.yunos_licensing_and_service_agreements);
                break;
            case YUNOS_UEIP:
                if (status) {
                    mTitleBarView.setBtnLeft(R.string.terms_and_conditions);
                } else {
                    mTitleBarView.setBtnLeft(R.string.legal_info);
                }
                initData("yunos_user_experience_improvement_plan.txt");
                mTitleBarView.setTitleText(R.string.yunos_user_experience_improvement_plan);
                break;
            case YUNOS_OPEN_SOURCE:
                if (status) {
                    mTitleBarView.setBtnLeft(R.string.terms_and_conditions);
                } else {
                    mTitleBarView.setBtnLeft(R.string.legal_info);
                }
                initData("yunos_open_source_license.txt");
                mTitleBarView.setTitleText(R.string.open_source_license);
                break;
        }
        // Set once after the switch, so the text of whichever file initData read is shown.
        legallTextview.setText(contentText);
    }

    private void initData(String fileName) {
        try {
            // The bytes are collected first and decoded as UTF-8 once at the end, so a multi-byte
            // character split across two 8192-byte reads still decodes correctly.
            java.io.ByteArrayOutputStream sb = new java.io.ByteArrayOutputStream();
            InputStream is = getAssets().open(fileName);
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, and each pass copies only the len bytes
            // actually read.
            while ((len = is.read(buf)) != -1) {
                sb.write(buf, 0, len);
            }
            is.close();
            contentText = sb.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.website_textview:
                // The view's own text is used as the URI, and ACTION_VIEW lets the system choose
                // an app to open it.
                Uri uri = Uri.parse(((TextView) v).getText().toString());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case R.id.phone_textview:
                // Prefixing tel: turns the displayed number into a dial URI, so text 12345 becomes
                // tel:12345; ACTION_CALL places the call rather than opening the dialer.
                Intent phoneIntent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + ((TextView) v).getText().toString()));
                startActivity(phoneIntent);
                break;
            case R.id.title_btn_left:
                finish();
                break;
        }

    }

    public void myOnClick(View v) {
        onClick(v);
    }
}
