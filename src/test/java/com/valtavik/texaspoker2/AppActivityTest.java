/*
 * Checks AppActivity's own behaviour after a full launch. This covers the GL view and the static
 * instance, the advertising ID kept in ApplicationUtil, and the wake lock through pause and
 * resume. It also covers the back-key exit dialog, volume keys, result routing through
 * launchWithListener, and saved state reaching the Facebook plugin. Plugin calls are checked
 * through the log tags they write.
 */
package com.valtavik.texaspoker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.valtavik.game.ApplicationUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the activity does, with AppActivity launched as the app starts. Never destroyed here:
 * onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void launch() {
		// Prints log lines to standard out so that plugin and native calls appear in the test
		// output.
		ShadowLog.stream = System.out;
		// setup runs the create, start and resume steps an activity goes through at launch.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void launchShowsGlViewStoresAdvertisingIdAndHoldsWakeLockUntilPause() throws Exception {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(activity, AppActivity.instance);

		// The expected value comes straight from AdvertisingIdClient; the stored value arrives
		// later from a background lookup.
		String expected = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		// Up to 100 waits of 50 ms, about 5 s, for the ID to be stored.
		for (int i = 0; i < 100 && ApplicationUtil.getDeviceIDFA() == null; i++) {
			Thread.sleep(50);
		}
		assertEquals(expected, ApplicationUtil.getDeviceIDFA());

		// The most recently created wake lock is checked: it is held while the activity is
		// resumed, released on pause and taken again on resume.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		controller.pause();
		assertFalse(wakeLock.isHeld());
		controller.resume();
		assertTrue(wakeLock.isHeld());
	}

	private AlertDialog pressBack() {
		// Back is consumed, returning true, and an exit dialog is shown instead of the activity
		// finishing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.confirm_exit), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.yes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(activity.getString(R.string.no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}

	@Test
	public void backAsksToExitAndOnlyYesFinishes() {
		// Choosing No keeps the activity running.
		pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());

		pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void volumeKeysChangeMusicVolume() {
		AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
		// Starts at 5 so both directions have room: up gives 6, then two downs give 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void activityResultReachesItsListenerOnce() {
		final List<Integer> results = new ArrayList<Integer>();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		activity.launchWithListener(intent, 7, new ActivityResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				results.add(requestCode);
				results.add(resultCode);
			}
		});
		// The first result reaches the listener with request code 7 and RESULT_OK.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
		// The same request code is launched again with a null listener; its result must add
		// nothing, so the list still holds one pair.
		activity.launchWithListener(intent, 7, null);
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
		assertEquals(List.of(7, Activity.RESULT_OK), results);
	}

	@Test
	public void savedStateReachesFacebookPlugin() {
		controller.saveInstanceState(new Bundle());
		// Saving state must log exactly one onSaveInstanceState line under FacebookWrapper.
		assertEquals(1, ShadowLog.getLogsForTag("FacebookWrapper").stream()
				.filter(log -> log.msg.startsWith("onSaveInstanceState")).count());
	}
}
