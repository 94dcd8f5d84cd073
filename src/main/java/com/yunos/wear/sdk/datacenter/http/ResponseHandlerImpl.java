/*
 * Adapts the async HTTP library's response callbacks to a Requesthandler. Start and finish run the
 * library's own handling first, then forward. Every other outcome becomes a string code and
 * message pair. A success body is decoded and routed by status code, and non-200 codes are
 * reported to the handler as failures.
 */
package com.yunos.wear.sdk.datacenter.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yunos.wear.sdk.utils.Log;

import org.apache.http.Header;

class ResponseHandlerImpl extends AsyncHttpResponseHandler {
	private static final String TAG = ResponseHandlerImpl.class.getSimpleName();
	private Requesthandler mHandler;

	public ResponseHandlerImpl(Requesthandler handler) {
		this.mHandler = handler;
	}

	public void onStart() {    
		super.onStart();
		mHandler.onStart();
	}

	public void onFinish() {
		super.onFinish();
		mHandler.onFinish();
	}

	/**
	 * A null message is replaced by a timeout text, so the handler gets a non-null message; the
	 * code passes through unchanged.
	 */
	public void onFailure(String code, String message) {
		if (null != message) {
			mHandler.onFailure(code, message);
		} else {
			mHandler.onFailure("", "connecting network out of time");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
		Log.d(TAG, "onFailure statusCode="+statusCode);
		// The status code becomes its decimal string, e.g. 0 becomes "0"; a null error gives a
		// null message and so the timeout text.
		onFailure(statusCode + "", null == error ? null : error.getMessage());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Decoded with the platform default charset.
		String content = new String(responseBody);
		Log.d(TAG, "responseCode:" + statusCode);
		try {
			switch (statusCode) {
			case 200:
				mHandler.onSuccess(content);
				Log.x(TAG, "receiving content:" + content);
				break;
			case 401:
				onFailure("401","not logined");
				break;
			case 403:
				onFailure("404", "lack of permission");
				break;
			default:
				onFailure(statusCode + "", "responseCode = " + statusCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(statusCode + "", "Exception:" + e.getMessage());
		}
	}
}
