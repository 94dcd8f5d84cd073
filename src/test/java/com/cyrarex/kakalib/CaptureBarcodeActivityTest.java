/*
 * Runs the library's scan screen under Robolectric and checks which result dialog each scanned
 * code brings up. A ScanDriver feeds camera frames or album pictures to the scan fragment. Each
 * test then waits on the main looper until the fragment tagged "kakalibResult" is the expected
 * dialog, and reads its text views by resource name. Between codes the dialog is dismissed, and
 * the test waits until the fragment is scanning again and the camera has asked for a new frame.
 * The cloud server is started once for the whole class, before any screen is built.
 */
package com.cyrarex.kakalib;

import static com.cyrarex.kakalib.ScanDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.api.HttpRequstCallback;
import com.cyrarex.kakalib.api.KaKaLibApiProcesser;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.views.KakaLibProductDialogFragment;
import com.cyrarex.kakalib.views.KakaLibQRUrlDialogFragment;
import com.cyrarex.kakalib.views.KakaLibQrTextDialogFragment;
import com.cyrarex.kakalib.views.KakaLibServerErrorDialogFragment;
import com.cyrarex.kakalib.views.KakaLibTextDialogFragment;
import com.cyrarex.kakalib.views.UgcWillUpdateDialog;
import com.google.zxing.BarcodeFormat;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.cloud.CloudServer;

/**
 * The library's own scan screen: camera codes go through the look-up (MTOP) processor to the cloud
 * stand-in's answers, album QR codes to the default processor's text and URL dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureBarcodeActivityTest {
    /**
     * Gives each album pick its own new file, so one test can write several pictures without them
     * clashing.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both are rebuilt before every test, so each test starts on a fresh screen with one pending
     * frame request.
     */
    private CaptureBarcodeActivity activity;
    private ScanDriver scan;

    @BeforeClass
    public static void cloud() {
        // Started once per class; the product, price and list answers asserted below are what this
        // server returns.
        CloudServer.start();
    }

    @Before
    public void startScanning() throws Exception {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(CaptureBarcodeActivity.class).setup().get();
        // Advances the main looper 100 ms and runs what is due, so posted startup work has run
        // before the fragment is looked up by its "scanFragment" tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The constructor returns only after the camera has asked for its first frame.
        scan = new ScanDriver(activity,
                (CaptureCodeFragment) activity.getSupportFragmentManager().findFragmentByTag("scanFragment"));
    }

    @Test
    public void albumQrTextAndUrlGoToTheDefaultProcessorsDialogs() throws Exception {
        // Plain text in a QR picture gets the text dialog, which shows the decoded text unchanged.
        scan.pickFromAlbum(tmp.newFile(), "Watch FiiWatch W1");
        KakaLibQrTextDialogFragment text = waitForDialog(KakaLibQrTextDialogFragment.class);
        assertEquals("Watch FiiWatch W1", text(text.getView(), "dailog_qr_content"));

        // Without this wait, the next pick could be read before the scanner is ready, and
        // waitForDialog could still see the old dialog under the shared tag.
        dismissAndWaitForScanning(text);
        scan.pickFromAlbum(tmp.newFile(), "http://shop.unknown.example/a");
        KakaLibQRUrlDialogFragment url = waitForDialog(KakaLibQRUrlDialogFragment.class);
        assertEquals("http://shop.unknown.example/a", text(url.getView(), "dailog_qr_content"));
        // The host is one the look-up does not know, so the status shows the "unknown" string
        // rather than a safe or black-listed verdict.
        assertEquals(activity.getString(com.belbedor.fiiwatch.R.string.kakalib_url_unknow),
                text(url.getView(), "dailog_qr_url_status"));
    }

    @Test
    public void cameraCodesGoThroughTheLookUpProcessorToTheCloudAnswers() throws Exception {
        // The frame is an NV21 buffer of the preview's size with the EAN-13 bars drawn in its
        // luminance plane.
        scan.deliverFrame(scan.frame(BarcodeFormat.EAN_13, "6901234567892"));
        KakaLibProductDialogFragment product = waitForDialog(KakaLibProductDialogFragment.class);
        View v = product.getView();
        assertEquals("Green tea 500 ml", text(v, "dialog_product_title"));
        assertEquals("￥3.5", text(v, "product_offline_price"));
        assertEquals("￥2.8", text(v, "product_online_price"));
        // The hint is the price difference: 3.5 - 2.8 = 0.70.
        assertEquals("Online you save ¥0.70", text(v, "product_online_price_hint"));
        // the dialog is wider than the icon alone (the prices broke over lines) and shows the product's picture
        ImageView picture = (ImageView) v.findViewById(id("product_loadingImageView"));
        // The dialog must be wider than the picture plus its left and right padding.
        assertTrue(v.getWidth() > picture.getWidth() + v.getPaddingLeft() + v.getPaddingRight());
        // The picture loads later, so the test polls until the image view holds a bitmap.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

        dismissAndWaitForScanning(product);
        scan.deliverFrame(scan.frame(BarcodeFormat.EAN_13, "6907654321090"));
        // This code brings up the update dialog. Only its appearance is checked before it is
        // dismissed.
        dismissAndWaitForScanning(waitForDialog(UgcWillUpdateDialog.class));

        scan.deliverFrame(scan.frame(BarcodeFormat.EAN_13, "4006381333931"));
        KakaLibServerErrorDialogFragment unknown = waitForDialog(KakaLibServerErrorDialogFragment.class);
        // A code the cloud has no answer for gets the server-error dialog, with the unknown-code
        // title and the scanned digits echoed back.
        assertEquals(activity.getString(com.belbedor.fiiwatch.R.string.kakalib_unknow_code),
                text(unknown.getView(), "textViewProductErrorTitle"));
        assertEquals("4006381333931", text(unknown.getView(), "textViewProductErrorBarcode"));

        dismissAndWaitForScanning(unknown);
        scan.deliverFrame(scan.frame(BarcodeFormat.QR_CODE, "http://phishing.example/login"));
        KakaLibQRUrlDialogFragment url = waitForDialog(KakaLibQRUrlDialogFragment.class);
        String black = activity.getString(com.belbedor.fiiwatch.R.string.kakalib_url_black);
        // The URL verdict arrives after the dialog opens, so the test waits for the status text
        // instead of asserting it at once.
        waitFor(() -> black.equals(text(url.getView(), "dailog_qr_url_status")));

        // the white list the library fetches at start lets a white-listed address open at once
        dismissAndWaitForScanning(url);
        // Runs the global init again so the white list is fetched, and waits until the address
        // counts as safe before scanning it.
        KaKaLibConfig.sdkGlobalInit(activity);
        waitFor(() -> KaKaLibUtils.isSafeUrl("https://m.taobao.com/item", activity));
        scan.deliverFrame(scan.frame(BarcodeFormat.QR_CODE, "https://m.taobao.com/item"));
        // No dialog opens for a white-listed address; a view intent is started instead. The peek
        // leaves the intent in place, and getNext then takes it.
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://m.taobao.com/item", view.getDataString());
    }

    /** The Taobao look-up's answer opens the product result page, which shows the product's picture. */
    @Test
    public void theTaobaoResultPageShowsTheProductsPicture() throws Exception {
        // The anonymous callback and the lambda below need an effectively final holder;
        // AtomicReference also makes the value set on another thread visible here.
        AtomicReference<TBBarcodeResult> answer = new AtomicReference<TBBarcodeResult>();
        KaKaLibApiProcesser.asyncSearchBarCode4Taobao(activity, 0, "6901234567892", new HttpRequstCallback<TBBarcodeResult>() {
            public void onProgress(String desc, int recved, int total) {
            }

            public void onHttpLoadingStarted() {
            }

            public void onHttpLoadingEnded(TBBarcodeResult result, String rawJson) {
                // Only success stores a result; a failure leaves it null, and the wait below fails
                // after twenty seconds.
                answer.set(result);
            }

            public void onHttpLoadingFailed(Throwable exception) {
            }
        });
        waitFor(() -> answer.get() != null);
        // The look-up's answer is handed to the result page as an intent extra under
        // KEY_OF_PRODUCT.
        KakaLibProductResultActivity page = Robolectric.buildActivity(KakaLibProductResultActivity.class,
                new Intent().putExtra(KakaLibProductResultActivity.KEY_OF_PRODUCT, answer.get())).setup().get();
        ImageView picture = (ImageView) page.findViewById(id("product_loadingImageView"));
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void anUnknownParcelSaysNoTraceWasFound() throws Exception {
        // A CODE_128 parcel number that the express look-up has no trace for.
        scan.deliverFrame(scan.frame(BarcodeFormat.CODE_128, "YT0000000001"));
        KakaLibTextDialogFragment parcel = waitForDialog(KakaLibTextDialogFragment.class);
        // The expected text is "Parcel " and the number, then a newline, then the no-trace string,
        // all in the view whose id is "aaa".
        assertEquals("Parcel YT0000000001\n" + activity.getString(com.belbedor.fiiwatch.R.string.kakalib_express_no_trace),
                text(parcel.getView(), "aaa"));
    }

    @Test
    public void offlineTheUrlDialogShowsNoLoadingImage() throws Exception {
        // Clearing the active network makes the device look offline to the URL check.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        scan.deliverFrame(scan.frame(BarcodeFormat.QR_CODE, "http://shop.unknown.example/a"));
        // one main-thread task at a time, so the dialog is seen before the look-up's answer (a later task) comes
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // After twenty seconds the loop simply ends, and the lookup below finds whatever fragment
        // has the tag.
        long end = System.currentTimeMillis() + 20000;
        while (!(activity.getSupportFragmentManager().findFragmentByTag("kakalibResult") instanceof KakaLibQRUrlDialogFragment)
                && System.currentTimeMillis() < end) {
            // While the looper is idle it sleeps 10 ms, giving background threads time to post
            // their work.
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        View url = activity.getSupportFragmentManager().findFragmentByTag("kakalibResult").getView();
        assertEquals(activity.getString(com.belbedor.fiiwatch.R.string.kakalib_url_safe_checking_netwrong),
                text(url, "dailog_qr_url_status"));
        // Offline, the loading image is hidden next to the network-error status.
        assertEquals(View.GONE, url.findViewById(id("loadingImageView")).getVisibility());
    }

    /**
     * Every result dialog uses the tag "kakalibResult", so only the type tells them apart. The
     * fragment is looked up again after the wait and cast to that type.
     */
    private <T extends Fragment> T waitForDialog(Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentByTag("kakalibResult")));
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag("kakalibResult"));
    }

    /** Closing a result dialog asks the camera for the next frame. */
    private void dismissAndWaitForScanning(DialogFragment dialog) throws Exception {
        dialog.dismiss();
        // Both conditions must hold: the fragment must report it is scanning, and the camera must
        // hold a fresh preview callback.
        waitFor(() -> scan.fragment.isInScanning() && scan.frameRequested());
    }

    private String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    /**
     * getIdentifier resolves the view id by name at run time, and returns 0 for a name that does
     * not exist.
     */
    private int id(String idName) {
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }
}
