package com.yunos.wear.sdk.fota;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yunos.wear.R;

/**
 * The update screens' two-button question (layout fota_dialog). A button given an empty text
 * keeps the layout's word.
 */
public class FotaDialog extends Dialog {

    public FotaDialog(Context context) {
        super(context);
        setContentView(R.layout.fota_dialog);
    }

    @Override
    public void setTitle(int titleId) {
        ((TextView) findViewById(R.id.fota_dialog_title)).setText(titleId);
    }

    public void setMessage(int messageId) {
        ((TextView) findViewById(R.id.fota_dialog_subtitle)).setText(messageId);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.dialog_button_cancel, text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.dialog_button_ok, text, listener);
    }

    private void setButton(int id, String text, final View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        if (text != null && text.length() > 0) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
