/*
 * Adds look-up answers to the base result-dialog flow. A request shows a waiting dialog under its
 * own tag. Each answer method goes through showAnswer, which removes that waiting dialog and then
 * shows the answer as the single result dialog; dismissing it restarts scanning. The URL dialog is
 * shown directly, and its safety status can be filled in later by finding it under the result tag.
 */
package com.cyrarex.kakalib.util.dialoghelper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.taobao.apirequest.ApiID;
import android.taobao.imagebinder.ImagePoolBinder;
import android.text.TextUtils;

import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.beans.DBarcodeInfoResult;
import com.cyrarex.kakalib.api.beans.ProductInfo;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.views.KakaLibLoadingDialogFragment;
import com.cyrarex.kakalib.views.KakaLibProductDialogFragment;
import com.cyrarex.kakalib.views.KakaLibProductNotInServerErrorDialogFragment;
import com.cyrarex.kakalib.views.KakaLibQRUrlDialogFragment;
import com.cyrarex.kakalib.views.KakaLibServerErrorDialogFragment;
import com.cyrarex.kakalib.views.KakaLibTextDialogFragment;
import com.cyrarex.kakalib.views.UgcWillUpdateDialog;

import java.util.List;

/**
 * Dialogs of the look-up processor: a waiting dialog while a request runs, then the answer. The
 * waiting dialog goes when the answer is shown.
 */
public class KakaLibBarCodeProductDialogHelper extends KakaLibBarCodeDialogHelper {
    /**
     * Different from the result tag, so the waiting dialog and a result dialog can be on screen
     * together.
     */
    private static final String TAG_LOADING = "kakalibLoading";
    /** Loads the product dialogs' pictures; made with the first one. */
    private ImagePoolBinder imageBinder;

    public KakaLibBarCodeProductDialogHelper(KakaLibScanController scanController) {
        super(scanController);
    }

    public void showRequestDialog(FragmentActivity activity, ApiID apiID) {
        if (activity != null && !activity.isFinishing()) {
            KakaLibCameraDialogHelper.show(activity.getSupportFragmentManager(),
                    KakaLibLoadingDialogFragment.newInstance(), TAG_LOADING);
        }
    }

    public void showQRUrlDialog(FragmentActivity activity, ApiID apiID, String url) {
        // Goes straight to showResultDialog, so the waiting dialog is not removed here.
        showResultDialog(activity, KakaLibQRUrlDialogFragment.newInstance(url));
    }

    /** Gives the safety answer (null when the look-up failed) to the URL dialog on screen. */
    public void updateStatusUrlResult(FragmentActivity activity, DBarcodeInfoResult result) {
        if (activity == null) {
            return;
        }
        // Only the dialog under the result tag is examined; when it is of another kind, the answer
        // is dropped.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(TAG_RESULT);
        if (dialog instanceof KakaLibQRUrlDialogFragment) {
            ((KakaLibQRUrlDialogFragment) dialog).updateStatusUrlResult(result);
        }
    }

    public void showNetWorkErrorDialog(FragmentActivity activity) {
        // Activity must be non-null: it is used to read the string before showText checks it.
        showText(activity, activity.getString(KakaLibResourceUtil.getStringIdByName(activity, "kakalib_network_error")));
    }

    /** The express number and its trace lines, one a line; traces are null when the look-up failed. */
    public void showExpressDialog(FragmentActivity activity, String code, List traces, int page) {
        // Example: code "123" with traces ["a", "b"] gives the express label, then " 123", then
        // "a" and "b" on their own lines. Each trace is appended with its toString.
        StringBuilder sb = new StringBuilder(activity.getString(
                KakaLibResourceUtil.getStringIdByName(activity, "kakalib_express_no"))).append(' ').append(code);
        // A null list (the look-up failed) and an empty list (no traces yet) show different
        // messages.
        if (traces == null) {
            sb.append('\n').append(activity.getString(KakaLibResourceUtil.getStringIdByName(activity, "kakalib_server_error")));
        } else if (traces.isEmpty()) {
            sb.append('\n').append(activity.getString(KakaLibResourceUtil.getStringIdByName(activity, "kakalib_express_no_trace")));
        } else {
            for (Object trace : traces) {
                sb.append('\n').append(trace);
            }
        }
        showText(activity, sb.toString());
    }

    public void showProductMsgDialog(FragmentActivity activity, ProductInfo productInfo, String rawJson) {
        KakaLibProductDialogFragment dialog = KakaLibProductDialogFragment.newInstance(productInfo, rawJson);
        if (imageBinder == null) {
            // Created once from the application context and reused by every later product dialog
            // of this helper.
            imageBinder = new ImagePoolBinder(getClass().getName(), activity.getApplication(), 1, 0);
        }
        dialog.setImageBinder(imageBinder);
        showAnswer(activity, dialog);
    }

    /** The product is known by name only: its name as the title. */
    public void showHasNoPriceDialog(FragmentActivity activity, String keyword, String barcode) {
        showAnswer(activity, KakaLibProductNotInServerErrorDialogFragment.newInstance(keyword, barcode));
    }

    public void showRequestProductMsgError(FragmentActivity activity, String msg, String barcode) {
        // A null or empty message is replaced by the generic server error string.
        showAnswer(activity, KakaLibServerErrorDialogFragment.newInstance(
                TextUtils.isEmpty(msg) ? activity.getString(KakaLibResourceUtil.getStringIdByName(activity,
                        "kakalib_server_error")) : msg, barcode));
    }

    public void showWillUpdateDialog(FragmentActivity activity, String barcode) {
        showAnswer(activity, UgcWillUpdateDialog.newInstance(barcode));
    }

    private void showText(FragmentActivity activity, String text) {
        showAnswer(activity, KakaLibTextDialogFragment.newInstance(text));
    }

    private void showAnswer(FragmentActivity activity, com.cyrarex.kakalib.views.KaDialogFragment dialog) {
        // With a null activity nothing happens, and any waiting dialog stays on screen.
        if (activity == null) {
            return;
        }
        // The waiting dialog goes first, then the answer. This must run on the UI thread because
        // showResultDialog calls executePendingTransactions.
        dismiss(activity.getSupportFragmentManager(), TAG_LOADING);
        showResultDialog(activity, dialog);
    }
}
