/*
 * Hosts the layout's scan fragment and wires it to a scan controller with two decode flows, one
 * for live camera preview of QR codes and barcodes and one for QR codes in album images. Both
 * flows end in the raw processer below, which returns the decoded text to the calling activity and
 * closes this screen. If any wiring step throws, the exception is swallowed and the fragment is
 * left without a controller.
 */
package com.yunos.wear.sdk.scan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.CaptureCodeFragment;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.decodeflow.KakaLibAbsDecodeFlow;
import com.cyrarex.kakalib.business.decodeflow.KakaLibDecodeFlowBuilder;
import com.cyrarex.kakalib.business.decodeflow.KakaLibQRCodeFromAlbumDecodeFlow;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibDecodeResultDefaultProcesser;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibDecodeResultQrFromAlbumRawProcesser;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.yunos.wear.R;

public class CaptureActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static library flag, set before the controller is built, so it holds for the whole
        // process.
        KaKaLibConfig.needUserTrack = false;

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_scan_qr_code);

        CaptureCodeFragment captureCodeFragment;
        try {
            // The fragment is inflated by setContentView, so this lookup must come after it; a
            // fragment of another type here makes the cast throw into the empty catch.
            captureCodeFragment = (CaptureCodeFragment)
                    getSupportFragmentManager().findFragmentById(R.id.fragmentScan);
            KakaLibScanController scanController = new KakaLibScanController(captureCodeFragment,
                    this);
            // 普通的二维码和条码
            KakaLibAbsDecodeResultProcesser rawProcesser = new CustomDecodeResultRawProcesser(
                    scanController, this);
            KakaLibAbsDecodeFlow decodeQrAndBarcodeFlow = KakaLibDecodeFlowBuilder
                    .buildDecodeQRAndBarCodeFlow(scanController, rawProcesser);
            // The same flow is both registered for results and made the active preview flow, so
            // camera frames decode for QR codes and barcodes.
            scanController.registerDecodeResultProcesser(decodeQrAndBarcodeFlow);
            scanController.setCurrentPreviewDecodeFlow(decodeQrAndBarcodeFlow);

            // 图片扫描
            KakaLibQRCodeFromAlbumDecodeFlow mAlbumDecodeFlow = KakaLibDecodeFlowBuilder
                    .buildQRCodeFromAlbumDecodeFlow(scanController,
                            new CustomDecodeResultQrFromAlbumRawProcesser(scanController, this));
            scanController.setmAlbumDecodeFlow(mAlbumDecodeFlow);

            // Hands over the controller only after both flows are attached to it.
            captureCodeFragment.setScanController(scanController);
        } catch (Exception e) {
        }
    }

    /**
     * Leaving out the superclass call means no view or fragment state is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from superclass teardown is swallowed so that destroying the activity
            // does not crash.
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * 图片解码结果处理类
     */
    public class CustomDecodeResultQrFromAlbumRawProcesser extends
            KakaLibDecodeResultQrFromAlbumRawProcesser {

        public CustomDecodeResultQrFromAlbumRawProcesser(KakaLibScanController scanController,
                FragmentActivity context) {
            super(scanController, context);
        }

        @Override
        public <T> boolean handleDecodeResult(T dr, KakaLibImageWrapper imgWrapper) {
            // An album result goes back to the caller as a camera result does.
            return new CustomDecodeResultRawProcesser(getScanController(), CaptureActivity.this)
                    .handleDecodeResult(dr, imgWrapper);
        }
    }

    /**
     * 普通二维码和条码处理类
     */
    public class CustomDecodeResultRawProcesser extends KakaLibDecodeResultDefaultProcesser {

        public CustomDecodeResultRawProcesser(KakaLibScanController scanController,
                FragmentActivity context) {
            super(scanController, context);
        }

        @Override
        public <T> boolean handleDecodeResult(T dr, KakaLibImageWrapper imgWrapper) {
            // 解码成功后，将结果返回给调用方并关闭页面
            DecodeResult decodeResult = (DecodeResult) dr;
            // The cast assumes the library passes a DecodeResult; any other type throws
            // ClassCastException.
            String strCode = decodeResult.strCode;
            
            Intent intent = new Intent();  
            // The caller reads the decoded text from the result intent under this key.
            intent.putExtra("SCANRESULT", strCode);  
            CaptureActivity.this.setResult(RESULT_OK, intent);
            CaptureActivity.this.finish();
            // Returning true tells the flow the result was handled.
            return true;
        }
    }
}
