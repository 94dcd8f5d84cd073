/*
 * Shows every DecodeResult as plain text in a dialog, whatever its type, and for any other object
 * restarts the preview and requests one more frame. It never reports a result as consumed. Its
 * decodeFailed always returns false and does nothing with the failure.
 */
package com.cyrarex.kakalib.business.resultprocesser;

import android.support.v4.app.FragmentActivity;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.util.dialoghelper.KakaLibBarCodeDialogHelper;

public class KakaLibDecodeResultDefaultProcesser extends KakaLibAbsDecodeResultProcesser {

    private KakaLibBarCodeDialogHelper barCodeDialogHelper;

    public KakaLibDecodeResultDefaultProcesser(KakaLibScanController controllor,
            FragmentActivity iYellowPageActivity) {
        super(controllor,iYellowPageActivity);
        barCodeDialogHelper = new KakaLibBarCodeDialogHelper(controllor);
    }

    @Override
    public <T> boolean handleDecodeResult(T decodeResult, KakaLibImageWrapper wrapper) {
        boolean consume = false;
        if (barCodeDialogHelper != null) {
            if (decodeResult instanceof DecodeResult) {
                barCodeDialogHelper.showQRText(getFragmentActivity(), (DecodeResult) decodeResult);
            }else{
				getScanController().restartPreviewModeAndRequestOneFrame();
            }
        }
        return consume;
    }

    @Override
    public boolean decodeFailed(Throwable exception) {
        return false;
    }

  

}
