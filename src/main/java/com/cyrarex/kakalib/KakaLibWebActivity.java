/*
 * Shows a web page whose URL comes from the launching Intent's data, with back and forward
 * buttons. onCreate sets up the layout and calls init, which finds the WebView, rewrites its user
 * agent, installs the URL and download handlers, and loads the page. Both buttons share one click
 * listener that moves through the WebView history and then updates the forward button's enabled
 * state. onDestroy releases the WebView.
 */
package com.cyrarex.kakalib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.yunos.wear.R;

public class KakaLibWebActivity extends Activity {
    public static final String TAG = KakaLibWebActivity.class.getSimpleName();
    private WebView mWebView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(KakaLibResourceUtil.getLayoutIdByName(this, "kakalib_web", R.layout.activity_capture));

        Intent intent = getIntent();
        if(intent != null) {
            Uri uri = intent.getData();
            init(uri);
        }else {
        	finish();
        }
        final int backButtonId = KakaLibResourceUtil.getIdByName(this, "buttonWebViewBack", com.belbedor.fiiwatch.R.color.remote_disconnect_text);
        final View backButton = findViewById(backButtonId);
        final int forwardButtonID = KakaLibResourceUtil.getIdByName(this, "buttonWebViewForward", com.belbedor.fiiwatch.R.color.viewpage_top_menu_default_bg_color);
        final View forWardButton = findViewById(forwardButtonID);
        // A freshly created WebView has no forward history, so forward starts disabled.
        forWardButton.setEnabled(false);
        
        View.OnClickListener navButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the start of history, back closes the activity instead of navigating.
                if(v.getId() == backButtonId ) {
                	if(!mWebView.canGoBack()) {
                		finish();
                		return;
                	}
                	mWebView.goBack();
                }else if (v.getId() == forwardButtonID ) {
                	if(mWebView.canGoForward()) {
                		mWebView.goForward();
                	}
                }
            	// Checked after every click from either button, so the forward button tracks
            	// whether forward history exists.
            	if(!mWebView.canGoForward()) {
            		forWardButton.setEnabled(false);
            	}else {
            		forWardButton.setEnabled(true);
            	}
            }
        };
        backButton.setOnClickListener(navButtonClickListener);
        forWardButton.setOnClickListener(navButtonClickListener);
        
    }
    
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself, and true stops it. For
            // example, an https URL passes URLUtil.isValidUrl and loads in place, while a tel: URL
            // fails that check and is handed to an outside VIEW intent.
            boolean res = true;
            if(URLUtil.isValidUrl(url)) {
                res = false;
            } else {
                //wrap intent
                try{
                    // If no app handles the URL, the exception is swallowed, so the link is
                    // neither loaded nor opened.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }catch (Exception e){
                }

            }
            return res;
        }

    };

    private void init(Uri uri) {
        mWebView = (WebView) findViewById(KakaLibResourceUtil.getIdByName(this, "kakalib_webview", com.belbedor.fiiwatch.R.color.sport_step_color));
        // With no data URI nothing is loaded and the WebView stays blank.
        if(uri != null) {
            String url = uri.toString();
            String ua = mWebView.getSettings().getUserAgentString();//change user-agent
            if(!TextUtils.isEmpty(ua)) {
                // Every occurrence of "Chrome" in the default user agent is replaced with this
                // app's package name; an empty agent is left as it is.
                ua = ua.replace("Chrome",this.getPackageName());
                mWebView.getSettings().setUserAgentString(ua);
            }
            mWebView.setWebViewClient(webViewClient);
            KakaLibLog.Logi(TAG, "will load url + " + url);

            // Downloads are not saved by the WebView; each download URL is passed to a VIEW
            // intent, and any failure is ignored.
            mWebView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    try{
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){
                    }

                }
            });
            // File access stays on, but pages loaded from file URLs cannot read other files or
            // reach other origins.
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mWebView is null only when onCreate never reached init because the Intent was missing.
        if(mWebView != null) {
            mWebView.destroy();
        }
    }
}
