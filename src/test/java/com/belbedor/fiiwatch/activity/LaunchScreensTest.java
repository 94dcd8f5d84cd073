/*
 * Opens the launch screens in Robolectric and checks what the user sees. That covers how many
 * guide pages the welcome screen offers, how its button goes through SDK set-up, push set-up and
 * sign-in to watch binding, and how it behaves after a push failure or without a network. It also
 * covers how the launcher's version check either opens the welcome guide or offers, downloads and
 * hands over a newer package. For each test, setUp starts CloudServer and gives the new
 * application a bound CmnsService. sdkNotSetUp writes the SDK's static init flag so a screen
 * starts as in a new process, and FiiWatchCoreTest.waitFor idles the main looper while it waits
 * for asynchronous results.
 */
package com.belbedor.fiiwatch.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belbedor.fiiwatch.FiiWatchCoreTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.session.SessionStandIn;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.control.ExecutorServiceUtil;
import com.yunos.baseservice.cmns_client.client.CmnsService;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.init.YunOSWearSDK;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.app.AppUpdateServer;
import stubs.cloud.CloudServer;

/** The launch screens: the welcome guide and its SDK, push and sign-in button, StartActivity, the app version check that the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreensTest {
	/** one CmnsService for the process, as on a phone */
	private static IBinder cmns;
	/**
	 * The application of the current test; Robolectric creates a new one for each test.
	 */
	private Application app;

	/**
	 * Runs before every test, because each test gets a new application whose bindService needs the
	 * binder registered again.
	 */
	@Before
	public void setUp() {
		CloudServer.start();
		app = RuntimeEnvironment.getApplication();
		// What Android does for the SDK's bindService
		Intent intent = new Intent(app, CmnsService.class);
		// The binder is created only once and reused, so every test binds to the same CmnsService.
		if (cmns == null) {
			cmns = Robolectric.buildService(CmnsService.class, intent).create().get().onBind(intent);
		}
		shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), cmns);
	}

	/** As in a new process: the SDK not set up yet (another test class may have set it up in this JVM). */
	private static void sdkNotSetUp(boolean setUp) throws Exception {
		// Writes the argument into the static hasInited flag. false makes the next screen set the
		// SDK up again, and a saved value can be written back to restore it.
		Field inited = YunOSWearSDK.class.getDeclaredField("hasInited");
		inited.setAccessible(true);
		inited.setBoolean(null, setUp);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The screen, on the welcome guide's last page (the one with the button), as the user swipes there. */
	private static <T extends Activity> T lastPage(T screen) {
		// Jumps without animation to the last index. Without a pager on the screen, the screen is
		// returned as it was.
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		if (pager != null) {
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		}
		return screen;
	}

	/** Launches the screen with the SDK not set up, waits for its button to offer sign-in, presses it. */
	private void signInFrom(Class<? extends Activity> screenClass) throws Exception {
		sdkNotSetUp(false);
		// Signing out first makes the button end up offering sign-in rather than moving on.
		SessionStandIn.signOut();
		final Activity screen = lastPage(Robolectric.buildActivity(screenClass).setup().get());
		final String signIn = app.getString(R.string.immediate_login);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return signIn.equals(text(screen, R.id.viewpage_btn));
			}
		});
		// By the time the button offers sign-in, the SDK init has finished and no loading dialog
		// is left showing.
		assertTrue(YunOSWearSDK.getInitState());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		screen.findViewById(R.id.viewpage_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// Pressing the button must sign in as the session's user, finish the screen and start
		// BindingWatchActivity.
		assertEquals(BindingWatchActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(WearAccountManager.instance().isLogin());
		assertEquals(SessionStandIn.USER_ID, WearAccountManager.instance().getUserId());
	}

	@Test
	public void firstLaunchShowsTheGuideAndTheLastPageLaterOnlyTheLastPage() {
		// The first welcome screen shows all 4 guide pages; a second launch in the same test shows
		// only the last page, with its button visible.
		WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(4, ((ViewPager) first.findViewById(R.id.viewpager)).getAdapter().getCount());
		WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(1, ((ViewPager) second.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertTrue(second.findViewById(R.id.viewpage_btn).isShown());
	}

	@Test
	public void welcomeButtonSignsInAfterSdkAndPushAndOpensWatchBinding() throws Exception {
		signInFrom(WelcomeActivity.class);
	}

	@Test
	public void startScreenSignsInAfterSdkAndPushAndOpensWatchBinding() throws Exception {
		signInFrom(StartActivity.class);
	}

	@Test
	public void afterAPushFailureTheButtonSetsUpThePushAgain() throws Exception {
		// This first sets the SDK up in this test's application, so the welcome screen below
		// starts from an SDK that is already set up.
		signInFrom(StartActivity.class); // the SDK set up in this test's application
		final WelcomeActivity screen = lastPage(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		// the push part's answer to a set-up: failed
		Field handler = WelcomeActivity.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		((Handler) handler.get(screen)).obtainMessage(1040, 3, 0).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.init_cmns_error) + "--3", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.viewpage_btn).performClick();
		// The click switches the button to the retry text at once, before the new set-up answers.
		assertEquals(app.getString(R.string.re_initialization), text(screen, R.id.viewpage_btn));
		final String signIn = app.getString(R.string.immediate_login);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return signIn.equals(text(screen, R.id.viewpage_btn));
			}
		});
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutNetworkTheButtonStaysOnRetry() throws Exception {
		// The previous init state is saved and written back in the finally block, so later tests
		// find the flag as it was.
		boolean setUp = YunOSWearSDK.getInitState();
		sdkNotSetUp(false);
		try {
			// With no active network, the welcome screen's set-up must fail with the not-network
			// toast.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			WelcomeActivity screen = lastPage(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
			assertEquals(app.getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
			// Resetting the toasts makes the next assertion prove that the click produced a new
			// toast.
			ShadowToast.reset();
			screen.findViewById(R.id.viewpage_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(app.getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
			assertEquals(app.getString(R.string.re_initialization), text(screen, R.id.viewpage_btn));
			// The button still shows the retry text and no screen has been started.
			assertNull(shadowOf(screen).getNextStartedActivity());
		} finally {
			sdkNotSetUp(setUp);
		}
	}

	@Test
	public void theLauncherChecksTheVersionThenOpensTheWelcomeGuide() throws Exception {
		// Resetting the cloud leaves no newer release, so the check must go straight on.
		CloudServer.reset(); // no newer release published
		ExecutorServiceUtil.shutdownAll(); // a pool of its own, as in versionCheckOffersTheNewerVersionAndDownloadsIt
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher intent must open CheckAppVerActivity, which then finishes and
		// starts WelcomeActivity.
		assertEquals(CheckAppVerActivity.class.getName(), launcher.getComponent().getClassName());
		final Activity screen = Robolectric.buildActivity(CheckAppVerActivity.class, launcher).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void versionCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
		CloudServer.reset();
		// the app's pool, new: FiiWatchServices earlier test classes created keep their two loops in the old one
		ExecutorServiceUtil.shutdownAll();
		byte[] apk = new byte[150000];
		// A fixed seed gives the same 150000 bytes on every run; the downloaded file must match
		// them byte for byte.
		new Random(12).nextBytes(apk);
		// Publishes version code 2 under the name "2.0" for this package; the offer dialog shows
		// that name.
		AppUpdateServer.publish(app.getPackageName(), 2, "2.0", apk);
		final CheckAppVerActivity screen = Robolectric.buildActivity(CheckAppVerActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Only the dialog with a positive button counts, because a loading dialog can be
				// the latest one before the offer appears.
				return dialog != null && dialog.isShowing() && dialog.findViewById(org.sample.widget.R.id.dialog_positive_btn) != null;
			}
		});
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("2.0", ((TextView) offer.findViewById(org.sample.widget.R.id.dialog_message)).getText().toString());

		((Button) offer.findViewById(org.sample.widget.R.id.dialog_positive_btn)).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		ProgressBar progress = (ProgressBar) screen.findViewById(R.id.updateDownloadingNumberProgress);
		// progress * 100 / max uses integer division, so anything short of max reads below 100;
		// for example, 149999 of 150000 gives 99.
		assertEquals(100, progress.getProgress() * 100 / progress.getMax());
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The download is saved as FiiWatch.apk on external storage and handed to an ACTION_VIEW
		// intent with the package-archive type.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "FiiWatch.apk"), file);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}
}
