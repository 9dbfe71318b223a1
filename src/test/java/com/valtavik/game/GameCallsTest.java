/*
 * Calls the game's Java entry points for location, the confirm dialog and AppsFlyer tracking
 * against a launched AppActivity. It checks what reaches the native side by reading GameEvent and
 * AppsFlyerLib log lines through NativeSide. Each test starts with every location provider off and
 * GameLocation's static manager and fix cleared, so a test turns on only the provider it needs. A
 * location result is signalled by event -1, and the coordinates are then read through
 * GameLocation's getters.
 */
package com.valtavik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;

import com.valtavik.texaspoker2.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Location, confirm dialog and install tracking, called as the game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	private AppActivity activity;
	private ShadowLocationManager locations;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The game's process keeps one application; each test here has its own.
		GameLocation.locationManager = null;
		GameLocation.location = null;
		// Shadow of the location service reached through AppActivity.appContext, used to switch
		// providers and feed fixes.
		locations = shadowOf((LocationManager) AppActivity.appContext.getSystemService(Context.LOCATION_SERVICE));
		// All three standard providers are turned off, so any provider a test needs must be
		// enabled explicitly.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			locations.setProviderEnabled(provider, false);
		}
	}

	/**
	 * Builds a GPS-provider Location at the given coordinates, with all other fields left at their
	 * defaults.
	 */
	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/**
	 * Idles the main looper after starting, so that work posted by the start has run before the
	 * test checks events.
	 */
	private static void startUpdate() {
		GameLocation.startUpdate();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void locationAnswersWithLastFixOrZeroWhenNoProvider() {
		startUpdate();
		// With every provider off, the update ends at once with -1 and both coordinates read as 0.
		assertEquals(List.of("-1"), NativeSide.events());
		assertEquals(0f, GameLocation.getLatitude(), 0f);
		assertEquals(0f, GameLocation.getLongitude(), 0f);

		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(60.17, 24.94));
		// A second start, with GPS on and a last known fix, answers at once from that fix and adds
		// a second -1.
		startUpdate();
		assertEquals(List.of("-1", "-1"), NativeSide.events());
		// The getters return floats, so 60.17 and 24.94 are compared within 1e-4 rather than
		// exactly.
		assertEquals(60.17f, GameLocation.getLatitude(), 1e-4f);
		assertEquals(24.94f, GameLocation.getLongitude(), 1e-4f);
	}

	@Test
	public void locationWaitsForFirstUpdateThenStopsListening() {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		startUpdate();
		// A provider is on but has no last fix, so nothing fires until an update arrives.
		assertTrue(NativeSide.events().isEmpty());
		locations.simulateLocation(fix(51.5, -0.12));
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("-1"), NativeSide.events());
		assertEquals(51.5f, GameLocation.getLatitude(), 1e-4f);
		assertEquals(-0.12f, GameLocation.getLongitude(), 1e-4f);
		// A later fix changes nothing: there is still one event and the first coordinates remain,
		// so updates were no longer being taken.
		locations.simulateLocation(fix(1, 1));
		ShadowLooper.idleMainLooper();
		assertEquals(1, NativeSide.events().size());
		assertEquals(51.5f, GameLocation.getLatitude(), 1e-4f);
	}

	@Test
	public void providerDisabledWhileWaitingClearsLocation() {
		// A stale fix set beforehand must be cleared once the only enabled provider turns off
		// during the wait, leaving latitude at 0.
		GameLocation.location = fix(10, 20);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		startUpdate();
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("-1"), NativeSide.events());
		assertEquals(0f, GameLocation.getLatitude(), 0f);
	}

	/**
	 * Shows the dialog, idles the looper so the posted Runnable runs, and returns the dialog that
	 * was opened.
	 */
	private AlertDialog confirmDialog() {
		ApplicationUtil.showConfirmDialog("Leave table?", "Your chips stay.", "Leave", "Stay");
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void confirmDialogShowsTextsAndFiresItsButtonEvents() {
		AlertDialog dialog = confirmDialog();
		assertEquals("Leave table?", shadowOf(dialog).getTitle().toString());
		assertEquals("Your chips stay.", shadowOf(dialog).getMessage().toString());
		assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Stay", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A fresh dialog is opened for the negative button, so each button is clicked on its own
		// dialog.
		confirmDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs any work posted by the clicks before the events are read.
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("-21", "-22"), NativeSide.events());
	}

	@Test
	public void trackingReachesTheSdkWithTheActivity() {
		AppsFlyerTrack.sendTrackingWithEvent("buy_chips", "1.99");
		AppsFlyerTrack.setCurrencyCode("EUR");
		List<String> calls = NativeSide.calls("AppsFlyerLib");
		// The activity's toString is part of the expected line, so the tracking call has to be
		// given the running activity.
		assertTrue(calls.contains("sendTrackingWithEvent " + activity + " buy_chips 1.99"));
		assertTrue(calls.contains("setCurrencyCode EUR"));
	}
}
