/*
 * Starts the watch service when the process starts, turns the system's date-change broadcast into
 * an EventBus post, and finds the current city for the weather flow. startAmap first tries each
 * provider's last known fix. Only when none has one does it ask one enabled provider for a single
 * update, delivered on the main looper. Either way the fix goes to locate, which geocodes on the
 * shared executor, stores the city in AppCache and then posts. Subscribers to the success event
 * can read the new city from AppCache, because it is set before the posts.
 */
package com.belbedor.fiiwatch;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.control.ExecutorServiceUtil;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * The app's Application: starts FiiWatchService, tells the screens when the date changes (Event
 * 1070) and finds the current city (startAmap).
 */
public class FiiWatchApplication extends Application {
	private static final String TAG = "FiiWatchApplication";
	/**
	 * The order of this array matters: both loops try network, then GPS, then passive. The first
	 * provider with a last fix, or the first enabled one, is the one used.
	 */
	private static final String[] PROVIDERS = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER,
			LocationManager.PASSIVE_PROVIDER };

	@Override
	public void onCreate() {
		super.onCreate();
		// Called with the application as context at start-up. The device layer later calls
		// getInstance(null) and acts only when that returns an instance.
		FiiWatchService.getInstance(this);
		// The receiver stays registered as long as the application object lives. Each date change
		// produces one EVENT_ACTION_DATE_CHANGED post with no payload.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				EventBus.getDefault().post(new Event(NotifyEvent.EVENT_ACTION_DATE_CHANGED));
			}
		}, new IntentFilter(Intent.ACTION_DATE_CHANGED));
	}

	/**
	 * Finds the current city with LocationManager and Geocoder: sets AppCache's current city and
	 * posts Event 1027 (then 1053, so the service sends the city's weather to the watch), or posts
	 * 1026 when it cannot.
	 */
	public void startAmap() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only RuntimeException is caught. That covers the SecurityException and
		// IllegalArgumentException the location calls can throw, and both lead to the error post
		// below.
		try {
			for (String provider : PROVIDERS) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					locate(location);
					// Nothing is posted here: locate posts success or error later, from its worker
					// thread.
					return;
				}
			}
			for (String provider : PROVIDERS) {
				if (manager.isProviderEnabled(provider)) {
					// Only the first enabled provider is asked, and the method returns at once. If
					// that provider never delivers a fix, this call produces no event.
					manager.requestSingleUpdate(provider, new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							locate(location);
						}

						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
						}
					}, Looper.getMainLooper());
					return;
				}
			}
		} catch (RuntimeException e) {
			// no location permission or provider
			LogUtil.d(TAG, "location: " + e);
		}
		// Reached when no provider had a last fix and none is enabled, or when a location call
		// threw.
		EventBus.getDefault().post(new Event(NotifyEvent.EVENT_GET_CUR_CITY_ERROR));
	}

	/** Geocodes off the main thread, as Geocoder blocks. */
	private void locate(final Location location) {
		ExecutorServiceUtil.submit(new Runnable() {
			@Override
			public void run() {
				String city = null;
				try {
					// When isPresent is false the platform has no geocoding backend, so city stays
					// null and the error event follows.
					if (Geocoder.isPresent()) {
						List<Address> addresses = new Geocoder(FiiWatchApplication.this, Locale.getDefault())
								.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						if (addresses != null && !addresses.isEmpty()) {
							city = addresses.get(0).getLocality();
						}
					}
				} catch (Exception e) {
					LogUtil.d(TAG, "geocoder: " + e);
				}
				// isEmpty covers a null locality, an empty one, and a geocoder exception, since
				// city is still null after the catch.
				if (TextUtils.isEmpty(city)) {
					EventBus.getDefault().post(new Event(NotifyEvent.EVENT_GET_CUR_CITY_ERROR));
					return;
				}
				// The city is stored before both posts, so subscribers to
				// EVENT_GET_CUR_CITY_SUCCESS and EVENT_GET_WEATHER_DATA read the new value.
				AppCache.getInstance().setCurCity(city);
				EventBus.getDefault().post(new Event(NotifyEvent.EVENT_GET_CUR_CITY_SUCCESS));
				EventBus.getDefault().post(new Event(NotifyEvent.EVENT_GET_WEATHER_DATA));
			}
		});
	}
}
