package com.cyrarex.kakalib.util.dialoghelper;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.beans.DBarcodeInfoResult;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.views.KaDialogFragment;
import com.cyrarex.kakalib.views.KakaLibQRUrlDialogFragment;
import com.cyrarex.kakalib.views.KakaLibQrTextDialogFragment;

/**
 * Shows decoded codes. Scanning stays stopped while a result dialog is open and starts again with the
 * next frame when it closes.
 */
public class KakaLibBarCodeDialogHelper {
    static final String TAG_RESULT = "kakalibResult";

    protected final KakaLibScanController scanController;

    public KakaLibBarCodeDialogHelper(KakaLibScanController scanController) {
        this.scanController = scanController;
    }

    /**
     * A web address goes to the URL dialog, marked safe when its host is on the stored white list
     * (no look-up is made); any other text to the text dialog.
     */
    public void showQRText(FragmentActivity activity, DecodeResult decodeResult) {
        String code = decodeResult.strCode;
        if (!KaKaLibUtils.isHttpUrl(code)) {
            showResultDialog(activity, KakaLibQrTextDialogFragment.newInstance(code));
            return;
        }
        KakaLibQRUrlDialogFragment dialog = KakaLibQRUrlDialogFragment.newInstance(code);
        showResultDialog(activity, dialog);
        // The view is null when the dialog was not shown, e.g. for a finishing activity; then no
        // safety mark is set.
        if (dialog.getView() != null) {
            DBarcodeInfoResult local = new DBarcodeInfoResult();
            local.setUrlWhite(KaKaLibUtils.isSafeUrl(code, activity));
            dialog.updateStatusUrlResult(local);
        }
    }

    /** Replaces any result dialog on screen; scanning restarts when this one closes. */
    protected void showResultDialog(FragmentActivity activity, KaDialogFragment dialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Only one result dialog at a time, under TAG_RESULT.
        dismiss(fm, TAG_RESULT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                scanController.restartPreviewModeAndRequestOneFrame();
            }
        });
        KakaLibCameraDialogHelper.show(fm, dialog, TAG_RESULT);
        // Runs the add now, so the dialog is added and found by its tag when this returns.
        fm.executePendingTransactions();
    }

    static void dismiss(FragmentManager fm, String tag) {
        Fragment old = fm.findFragmentByTag(tag);
        // The listener is cleared first, so replacing a dialog does not restart scanning as a user
        // close would.
        if (old instanceof KaDialogFragment) {
            ((KaDialogFragment) old).setOnDismissListener(null);
            ((KaDialogFragment) old).dismissAllowingStateLoss();
        }
    }
}
