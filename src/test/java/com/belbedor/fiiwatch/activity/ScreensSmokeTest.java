package com.belbedor.fiiwatch.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.DateUtil;
import com.yunos.wear.sdk.fota.UpdateService;
import com.yunos.wear.sdk.fota.UpdateServiceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.cloud.CloudServer;

/** Every activity of the package that the manifest declares starts and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensSmokeTest {

	@BeforeClass
	public static void servers() {
		CloudServer.start();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void everyActivityOfTheManifestStartsAndShowsItsLayout() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric neither creates started services nor binds: the screens reach FiiWatchService
		// through getInstance, and the watch update screen binds UpdateService.
		Robolectric.buildService(FiiWatchService.class).create();
		Intent update = new Intent(UpdateServiceManager.UPDATE_SERVICE_ACTION).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(update,
				new ComponentName(app, UpdateService.class),
				Robolectric.buildService(UpdateService.class).create().get().onBind(update));
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failures = new ArrayList<String>();
		int started = 0;
		for (ActivityInfo info : activities) {
			if (!info.name.startsWith("com.belbedor.fiiwatch.")) {
				continue;
			}
			// The extras the screens read: the watch's MAC, a day of records, a text page.
			Intent intent = new Intent()
					.putExtra("deviceMac", "00:11:22:33:44:55")
					.putExtra("macaddress", "00:11:22:33:44:55")
					.putExtra("strDate", DateUtil.dateToString(DateUtil.getToayStartTime()))
					.putExtra("content_type", ContentActivity.HELP);
			try {
				Activity activity = Robolectric.buildActivity(
						(Class<? extends Activity>) Class.forName(info.name), intent).setup().get();
				ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
				if (content.getChildCount() == 0) {
					failures.add(info.name + ": no layout");
				}
				started++;
			} catch (Throwable t) {
				failures.add(info.name + ": " + t);
			}
		}
		assertTrue(failures.toString(), failures.isEmpty());
		assertTrue("activities started: " + started, started >= 37);
	}
}
