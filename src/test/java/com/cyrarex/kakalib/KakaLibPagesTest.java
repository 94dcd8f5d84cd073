package com.cyrarex.kakalib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.belbedor.fiiwatch.R;
import com.cyrarex.kakalib.util.dialoghelper.KakaLibCameraDialogHelper;
import com.cyrarex.kakalib.views.KakaLibInitAnimDialogFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The scanner's web page and its opening-camera dialog. */
@RunWith(RobolectricTestRunner.class)
public class KakaLibPagesTest {

    @Test
    public void webPageOpenedWithoutAnAddressClosesOnBack() {
        KakaLibWebActivity page = Robolectric.buildActivity(KakaLibWebActivity.class, new Intent()).setup().get();
        page.findViewById(R.id.buttonWebViewBack).performClick();
        assertTrue(page.isFinishing());
    }

    /** The camera opens as the user leaves the scanner: the opening-camera dialog plays its closing animation. */
    @Test
    public void openingCameraDialogClosingAfterTheScreenWasLeftGoesAway() throws Exception {
        // a new shared dialog: an earlier test's scanner screen, never destroyed, may still hold the last one
        Field shared = KakaLibInitAnimDialogFragment.class.getDeclaredField("kakaLibProductMsgDialogFragment");
        shared.setAccessible(true);
        shared.set(null, null);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        KakaLibCameraDialogHelper.showOpenCameraDialog(screen.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        KakaLibInitAnimDialogFragment dialog = KakaLibInitAnimDialogFragment.newInstance();
        assertTrue(dialog.isAdded());

        screen.pause().saveInstanceState(new Bundle());
        new KakaLibCameraDialogHelper(null).dismissOpenCameraDialog(screen.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
