package org.sample.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.sample.widget.R;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void builderShowsTitleMessageAndButtonsAndPositivePressReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] pressed = {0};
        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "Unbind", "Unbind this watch?",
                CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog);
        builder.setPositive_btnText("Yes");
        builder.setNegative_btnText("No");
        builder.setBtnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pressed[0] = which;
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();

        assertEquals("Unbind", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Unbind this watch?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        Button positive = (Button) dialog.findViewById(R.id.dialog_positive_btn);
        Button negative = (Button) dialog.findViewById(R.id.dialog_negative_btn);
        assertEquals("Yes", positive.getText().toString());
        assertEquals("No", negative.getText().toString());
        assertEquals(View.VISIBLE, negative.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_neutral_btn).getVisibility());

        positive.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_POSITIVE, pressed[0]);
        assertFalse(dialog.isShowing());
        assertTrue(R.layout.dialog_custom == com.belbedor.fiiwatch.R.layout.dialog_custom);
    }
}
