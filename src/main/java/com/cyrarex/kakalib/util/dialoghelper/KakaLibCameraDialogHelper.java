/*
 * Shows and removes the camera screen's dialogs, each under its own tag. All of them are added
 * through show, which commits while allowing state loss and logs a refusal from the fragment
 * manager instead of throwing. The opening-camera dialog appears only when the config asks for an
 * init animation or gives an init layout. It can be removed at once or after its closing
 * animation, and the camera error dialog removes it at once before showing itself.
 */
package com.cyrarex.kakalib.util.dialoghelper;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.views.KakaLibInitAnimDialogFragment;
import com.cyrarex.kakalib.views.KakaLibScanHelpDialogFragment;
import com.cyrarex.kakalib.views.KakaLibTextDialogFragment;

/**
 * Dialogs of the camera screen: the opening-camera dialog, help, and the camera error. The instance
 * methods may be called from any thread; they do their work on the UI thread.
 */
public class KakaLibCameraDialogHelper {
    private static final String TAG = "CameraDialogHelper";
    static final String TAG_OPEN_CAMERA = "kakalibOpenCamera";
    private static final String TAG_HELP = "kakalibScanHelp";
    private static final String TAG_CAMERA_ERROR = "kakalibCameraError";

    /**
     * Keeps no state; the controller is not used.
     */
    public KakaLibCameraDialogHelper(KakaLibScanController scanController) {
    }

    public static void showOpenCameraDialog(FragmentManager fragmentManager) {
        // Without an init animation or an init layout, no opening-camera dialog is shown.
        if (fragmentManager == null || (!KaKaLibConfig.needInitAnim && KaKaLibConfig.initLayoutId <= 0)) {
            return;
        }
        try {
            // DialogFragment.show can throw IllegalStateException once state is saved; the error
            // is logged and no dialog is shown.
            KakaLibInitAnimDialogFragment.newInstance().show(fragmentManager, TAG_OPEN_CAMERA);
        } catch (IllegalStateException e) {
            KakaLibLog.Loge(TAG, "showOpenCameraDialog " + e.getLocalizedMessage());
        }
    }

    public static void dismissOpenCameraDialogWithOutAnim(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment dialog = fragmentManager.findFragmentByTag(TAG_OPEN_CAMERA);
        // Only a dialog that is added is dismissed, allowing state loss so this also works after
        // onSaveInstanceState.
        if (dialog instanceof DialogFragment && dialog.isAdded()) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    /** Plays the closing animation of the opening-camera dialog, which then goes away. */
    public void dismissOpenCameraDialog(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(TAG_OPEN_CAMERA);
                // If the tagged fragment is not the animated dialog or is not added, nothing
                // happens.
                if (dialog instanceof KakaLibInitAnimDialogFragment && dialog.isAdded()) {
                    ((KakaLibInitAnimDialogFragment) dialog).startAnimAndDismisDialog();
                }
            }
        });
    }

    public void showOpenCameraErrorDialog(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, since the activity may finish between posting
                // and running.
                if (activity.isFinishing()) {
                    return;
                }
                FragmentManager fm = activity.getSupportFragmentManager();
                // The opening dialog is removed without animation so the error text takes its
                // place.
                dismissOpenCameraDialogWithOutAnim(fm);
                String msg = activity.getString(KakaLibResourceUtil.getStringIdByName(activity,
                        "kakalib_msg_camera_framework_bug"));
                show(fm, KakaLibTextDialogFragment.newInstance(msg), TAG_CAMERA_ERROR);
            }
        });
    }

    public void showScanHelpDialog(FragmentActivity activity) {
        if (activity != null) {
            show(activity.getSupportFragmentManager(), KakaLibScanHelpDialogFragment.newInstance(), TAG_HELP);
        }
    }

    static void show(FragmentManager fm, DialogFragment dialog, String tag) {
        try {
            // commitAllowingStateLoss does not throw after state is saved, but the dialog may be
            // lost if the activity is later restored; any IllegalStateException is logged.
            fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            KakaLibLog.Loge(TAG, "show " + tag + " " + e.getLocalizedMessage());
        }
    }
}
