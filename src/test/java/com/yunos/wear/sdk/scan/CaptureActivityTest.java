/*
 * Tests the QR scan screen through a ScanDriver built over the activity and its scan fragment. A
 * camera frame with no code must leave the screen scanning and request another frame, while a
 * frame holding the MAC finishes the screen. An album picture follows the same rules. Either way,
 * the result has RESULT_OK and the MAC under "SCANRESULT".
 */
package com.yunos.wear.sdk.scan;

import static com.cyrarex.kakalib.ScanDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyrarex.kakalib.CaptureCodeFragment;
import com.cyrarex.kakalib.ScanDriver;
import com.google.zxing.BarcodeFormat;
import com.yunos.wear.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pairing scan: CaptureActivity hands back the watch MAC that a QR code holds, from a camera
 * frame or from an album picture, and keeps scanning when a picture holds no code.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private static final String MAC = "A0:B1:C2:D3:E4:F5";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CaptureActivity activity;
    private ScanDriver scan;

    @Before
    public void startScanning() throws Exception {
        activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The driver feeds frames and album pictures to the fragment that the layout places at
        // fragmentScan.
        scan = new ScanDriver(activity,
                (CaptureCodeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentScan));
    }

    @Test
    public void cameraFrameWithWatchQrReturnsMacAfterFrameWithoutCodeKeepsScanning() throws Exception {
        // A frame built with no text leaves scanning on and asks for the next frame without
        // finishing the screen.
        scan.deliverFrame(scan.frame(BarcodeFormat.QR_CODE, null));
        waitFor(scan::frameRequested);
        assertTrue(scan.fragment.isInScanning());
        assertFalse(activity.isFinishing());

        scan.deliverFrame(scan.frame(BarcodeFormat.QR_CODE, MAC));
        waitFor(activity::isFinishing);
        assertScanResult(MAC);
    }

    @Test
    public void albumPictureWithWatchQrReturnsMacAndPictureWithoutCodeGoesBackToCamera() throws Exception {
        // Clears the camera shadow's preview callback, so no camera frame can deliver a result and
        // the result must come from the album picture.
        ReflectionHelpers.setField(shadowOf(scan.camera), "previewCallback", null);
        scan.pickFromAlbum(tmp.newFile(), null);
        // After a picture with no code, the fragment must be scanning again and ask the camera for
        // a frame.
        waitFor(() -> scan.fragment.isInScanning() && scan.frameRequested());
        assertFalse(activity.isFinishing());

        scan.pickFromAlbum(tmp.newFile(), MAC);
        waitFor(activity::isFinishing);
        assertScanResult(MAC);
    }

    private void assertScanResult(String expected) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(expected, shadow.getResultIntent().getStringExtra("SCANRESULT"));
    }
}
