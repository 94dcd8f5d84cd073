package com.belbedor.fiiwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.baseservice.cmns_client.client.CmnsService;
import com.yunos.wear.sdk.fota.UpdateService;
import com.yunos.wear.sdk.fota.UpdateServiceManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;
import stubs.watch.Watch;

/**
 * Starts the program in Robolectric as its users start it, from the launcher: the cloud and watch
 * stand-ins, the Application, the manifest's MAIN/LAUNCHER activity (and the screens it opens in its
 * place) and the services the app starts and binds. Prints the texts of the screen shown and saves a PNG
 * of it as target/start.png.
 * Run with {@code mvn -q test -Pstart} (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		CloudServer.start();
		Watch.add("0C:1D:2E:3F:40:5A");
		// Robolectric has created the manifest's Application and run its onCreate.
		Application app = RuntimeEnvironment.getApplication();

		// What Android does and Robolectric does not: create the services the app started, and
		// hand over the binders of those it binds.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class),
					started).create().startCommand(0, 1);
		}
		Intent cmns = new Intent(app, CmnsService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(cmns.getComponent(),
				Robolectric.buildService(CmnsService.class, cmns).create().get().onBind(cmns));
		// The update service is bound by action and package, so the binder is mapped to that
		// intent, not to a component name.
		Intent update = new Intent(UpdateServiceManager.UPDATE_SERVICE_ACTION).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(update,
				new ComponentName(app, UpdateService.class),
				Robolectric.buildService(UpdateService.class, update).create().get().onBind(update));

		// The launcher activity, then each screen it starts in its place (the version check opens the welcome
		// guide and finishes), to the screen that stays.
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		while (next != null) {
			screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// The screen works behind a loading dialog (version query, SDK and push set-up): wait until it closes.
			for (int i = 0; i < 1500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Dialog loading = ShadowDialog.getLatestDialog();
				if (loading == null || !loading.isShowing()) {
					break;
				}
				Thread.sleep(20);
			}
			// A started activity is followed only when this screen finishes; a screen that stays
			// ends the loop.
			next = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
			if (next != null) {
				System.out.println("Passed: " + screen.getClass().getName());
			}
		}

		System.out.println("Screen: " + screen.getClass().getName());
		View window = screen.getWindow().getDecorView();
		printTexts(window);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The target directory must exist already; Maven creates it.
		File png = new File("target", "start.png");
		FileOutputStream out = new FileOutputStream(png);
		try {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Picture: " + png.getPath() + " (" + picture.getWidth() + "x" + picture.getHeight() + ")");
	}

	/** The texts on screen: shown, not scrolled out of sight (the pager's other pages). */
	private static void printTexts(View view) {
		// getGlobalVisibleRect is false for views scrolled out of sight, such as the pager's other
		// pages, and their children are skipped too.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
