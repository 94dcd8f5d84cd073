/*
 * Routes decode results by code type to a network lookup or a dialog. A barcode (type 0) is looked
 * up as a product, and a QR code (type 1) is opened, safety-checked or shown as text. An express
 * number (type 2) is traced, and anything else restarts the preview for another frame. Each lookup
 * stores its code on a shared callback field before the async request, and that callback hands the
 * code back with the response to the handlers below, which drive the dialog helper on the UI
 * thread.
 */
package com.cyrarex.kakalib.business.resultprocesser;

import android.support.v4.app.FragmentActivity;
import android.taobao.apirequest.ApiID;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.KaKaLibApiProcesser;
import com.cyrarex.kakalib.api.KakaLibCodeHttpRequestCallBack;
import com.cyrarex.kakalib.api.KakaLibMTopRequestException;
import com.cyrarex.kakalib.api.beans.DBarcodeInfoResult;
import com.cyrarex.kakalib.api.beans.MailTraceWrapper;
import com.cyrarex.kakalib.api.beans.ProductInfo;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.common.NetWork;
import com.cyrarex.kakalib.util.dialoghelper.KakaLibBarCodeProductDialogHelper;

import java.util.ArrayList;

import org.sample.widget.R;

/**
 * Mtop条形码识别解析结果处理类
 * ClassName: KakaLibDecodeResultAccessMtopProcesser 
 */
public class KakaLibDecodeResultAccessMtopProcesser extends KakaLibDecodeResultDefaultProcesser {
    protected static final String TAG                         = "AccessMtopProcesser";
    protected KakaLibBarCodeProductDialogHelper barCodeProductDialogHelper;
    /**
     * Receives the safety check started for QR URLs outside the safe domains; a failure passes
     * null, so the dialog helper gets an empty result.
     */
    protected KakaLibCodeHttpRequestCallBack<DBarcodeInfoResult> qrHttpRequestCallBack  = new KakaLibCodeHttpRequestCallBack<DBarcodeInfoResult>() {

        @Override
        public void onHttpLoadingEnded(DBarcodeInfoResult result,String rawJson) {
            if (getFragmentActivity() != null) {
                barCodeProductDialogHelper.updateStatusUrlResult(getFragmentActivity(), result);
            }
        }

        @Override
        public void onHttpLoadingFailed(Throwable exception) {
           barCodeProductDialogHelper.updateStatusUrlResult(getFragmentActivity(), null);
        }
    };
    /**
     * Failure goes to the same success handler with null, so the express dialog opens with no
     * traces instead of showing an error.
     */
    private KakaLibCodeHttpRequestCallBack<MailTraceWrapper> expressHttpRequestCallBack      = new KakaLibCodeHttpRequestCallBack<MailTraceWrapper>() {
        @Override
        public void onHttpLoadingEnded(MailTraceWrapper result,String rawJson) {
            KakaLibLog.Logd(TAG, "result" + result.toString());
            onMailTraceRequestSuccess(result, getBarCode());
        }

        @Override
        public void onHttpLoadingFailed(Throwable exception) {
            onMailTraceRequestSuccess(null, getBarCode());

        }
    };
    private KakaLibCodeHttpRequestCallBack<ProductInfo> productCallBack = new KakaLibCodeHttpRequestCallBack<ProductInfo>() {

        @Override
        public void onHttpLoadingEnded(ProductInfo result,String rawJson) {
            // The code passed on is the one stored by setBarCode in handleBarCodeDecodeResult
            // before the request was sent.
            onProductMessageRequestSuccess(result,rawJson, getBarCode());
        }

        @Override
        public void onHttpLoadingFailed(Throwable exception) {
            onProductMessageRequestFailed(exception, getBarCode());
        }
    };
    

    public KakaLibDecodeResultAccessMtopProcesser(KakaLibScanController controllor,
            FragmentActivity iYellowPageActivity) {
        super(controllor,iYellowPageActivity);
        // Every handler here uses this helper; the setter can replace it, and the callbacks read
        // the field at the time they run.
        barCodeProductDialogHelper = new KakaLibBarCodeProductDialogHelper(controllor);
    }

    public KakaLibBarCodeProductDialogHelper getBarCodeProductDialogHelper() {
        return barCodeProductDialogHelper;
    }

    public void setBarCodeProductDialogHelper(KakaLibBarCodeProductDialogHelper barCodeProductDialogHelper) {
        this.barCodeProductDialogHelper = barCodeProductDialogHelper;
    }

    @Override
    public <T> boolean handleDecodeResult(T obj, KakaLibImageWrapper wrapper) {
    	// Stays false on every path, so callers are never told the result was consumed, even when
    	// a dialog was shown.
    	boolean consume  = false;
        if(null != obj ){
        	// Non-DecodeResult objects, like unknown types below, restart the preview and ask for
        	// one more frame; a null object does neither.
        	if(!(obj instanceof DecodeResult)){
        		getScanController().restartPreviewModeAndRequestOneFrame();
        	}else{
				DecodeResult result = (DecodeResult) obj;
				// 0: 条形码, 1: 二维码, 2: 快递单号
				switch (result.type) {
				case 0:
					handleBarCodeDecodeResult(result);
					break;
				case 1:
					handleQRCodeDecodeResult(result);
					break;
				case 2:
					handleExpressResult(result);
					break;
				default:
					getScanController().restartPreviewModeAndRequestOneFrame();
					break;
				}
        	}
        }
        return consume;
    }

    protected void handleExpressResult(DecodeResult decodeResult) {
        // Without a network, only an error dialog is shown; no request is made and the preview is
        // not restarted.
        if (!NetWork.isNetworkAvailable(getFragmentActivity())) {
            barCodeProductDialogHelper.showNetWorkErrorDialog(getFragmentActivity());
            return;
        }
		String expressCode = decodeResult.strCode;

		// Stored on the callback so the response handler can show which number was traced.
		expressHttpRequestCallBack.setBarCode(expressCode);

        // The returned ApiID goes to the waiting dialog, which ties the dialog to this request.
        ApiID apiID = KaKaLibApiProcesser.asyncSearchExpress(getFragmentActivity(), expressCode, expressHttpRequestCallBack);
        barCodeProductDialogHelper.showRequestDialog(getFragmentActivity(), apiID);
    }

    protected void handleQRCodeDecodeResult(final DecodeResult decodeResult) {
        KakaLibLog.Logi(TAG, "result.type == CodeType.QR");
        final String strCode = decodeResult.strCode;

        if (KaKaLibUtils.isHttpUrl(strCode)) {
            // URLs in the safe domains open straight in the browser and scanning resumes; other
            // URLs get an async server check first.
            if (KaKaLibUtils.isSafeUrl(strCode, getFragmentActivity())) {//判断strCode是否在安全域名中
                KaKaLibUtils.openAnUrlByBrowser(getFragmentActivity(), strCode);
                getScanController().restartPreviewMode();
            }else {
                ApiID apiID = KaKaLibApiProcesser.asyncCheckUrlIsSafe(getFragmentActivity(),
                        strCode, qrHttpRequestCallBack);
              barCodeProductDialogHelper.showQRUrlDialog(getFragmentActivity(), apiID,strCode);
            }
        } else {
          barCodeProductDialogHelper.showQRText(getFragmentActivity(), decodeResult);
        }
    }

    protected void handleBarCodeDecodeResult(final DecodeResult result) {
        if (!NetWork.isNetworkAvailable(getFragmentActivity())) {
            barCodeProductDialogHelper.showNetWorkErrorDialog(getFragmentActivity());
            return;
        }
        // A leading zero is dropped from 13- or 8-character codes, so 0123456789012 is looked up
        // as 123456789012; other lengths are sent unchanged.
        if(result.strCode.length() == 13 || result.strCode.length() == 8) {
            if (result.strCode.indexOf("0") == 0) {
                result.strCode = result.strCode.substring(1);//去掉零
            }
        }
        productCallBack.setBarCode(result.strCode);
        KakaLibLog.Logi(TAG, "prepare createKakaLibTextDialogFragment:");
        ApiID apiID = KaKaLibApiProcesser.asyncSearchBarCode(getFragmentActivity(),
        		result.type, result.strCode, productCallBack);
      barCodeProductDialogHelper.showRequestDialog(getFragmentActivity(), apiID);
    }

   
    protected void onMailTraceRequestSuccess(final MailTraceWrapper result, final String barcode) {

        // The response can arrive after the activity is gone, and then nothing is shown.
        if (getFragmentActivity() == null) {// 如果activity已经被系统结束的话
            return;
        }
        KakaLibLog.Logi(TAG, "KakaLibAsyncExpressListener onDataArrive");

        // Posted to the UI thread because the dialog helper builds dialogs; the activity is read
        // again inside the task.
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList traces = null;
                if (result != null) {
                    traces = result.getTraces();
                }
                barCodeProductDialogHelper.showExpressDialog(getFragmentActivity(), barcode, traces, 1);
            }
        });
    }

    protected void onProductMessageRequestSuccess(final ProductInfo result,final String rawJson,final String barCode) {

        if (getFragmentActivity() == null) {
            return;
        }
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the result code is not a number or result is null, because the
                // parse throws and the catch swallows it; -1 falls to the default case and nothing
                // is shown.
                int resultCode = -1;
                KakaLibLog.Logi(TAG, "asyncDataListener onDataArrive success");
                try {
                    resultCode = Integer.parseInt(result.getResultCode());
                } catch (Exception e) {
                }

                // 0 is a normal answer, 2 shows an update dialog for the code, and any other code
                // is ignored.
                switch (resultCode) {
                    case 0:
                        if (result == null) {
                            // TODO decodeResult为空应该怎么处理啊？
							KakaLibLog.Loge(TAG, "decodeResult 竟然空了？");
							barCodeProductDialogHelper.showNetWorkErrorDialog(getFragmentActivity());
                        } else if (result.hasKeyWord()) {
                            if (result.hasAnyPrice()) {
                                if (getFragmentActivity() != null) {//如果activity被系统强行关闭的话
                                    barCodeProductDialogHelper.showProductMsgDialog(getFragmentActivity(), result, rawJson);
                                }
                            } else {
                                barCodeProductDialogHelper.showHasNoPriceDialog(getFragmentActivity(), result.getKeyword(), result.getBarcode());
                            }
                        } else {
                            barCodeProductDialogHelper.showRequestProductMsgError(getFragmentActivity(), getFragmentActivity().getString(
                                    KakaLibResourceUtil.getStringIdByName(getFragmentActivity(), "kakalib_unknow_code", R.dimen.marginRight)),
                                    barCode);
                        }
                        break;
                    case 2:
                    	barCodeProductDialogHelper.showWillUpdateDialog(getFragmentActivity(), barCode);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    protected void onProductMessageRequestFailed(Throwable exception,String barCode) {

        // Server-side request errors show their own error info; anything else shows the generic
        // kakalib_server_error string.
        if (exception instanceof KakaLibMTopRequestException) {
            KakaLibMTopRequestException ex = (KakaLibMTopRequestException) exception;
            barCodeProductDialogHelper.showRequestProductMsgError(getFragmentActivity(), ex.getErrorInfo(),
                    barCode);
        } else {
            barCodeProductDialogHelper.showRequestProductMsgError(getFragmentActivity(), getFragmentActivity().getResources().getString(
                    KakaLibResourceUtil.getStringIdByName(getFragmentActivity(), "kakalib_server_error", R.dimen.headbar_action_text)),
                    barCode);
        }

    }

}
