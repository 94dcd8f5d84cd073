package com.cyrarex.kakalib.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.taobao.imagebinder.ImageBinder;
import android.view.View;

/**
 * Base of the library's dialogs. A tap on the dialog's body reaches onClick, which closes it unless a
 * dialog does otherwise. Whoever shows a dialog can hear when it closes.
 */
public class KaDialogFragment extends DialogFragment implements View.OnClickListener {
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Takes no action in this class.
     */
    public void setImageBinder(ImageBinder imageBinder) {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // The root view gets the listener so that a tap on the dialog's body reaches onClick.
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dialog is closed before the listener hears of it.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap after the fragment has left does nothing; dismissAllowingStateLoss does not throw
        // after the state was saved.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
