package com.valtavik.game;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side of GameEvent.onEvent: logs each event under the tag
 * GameEvent.
 */
@Implements(GameEvent.class)
public class ShadowGameEvent {
	@Implementation
	public static void onEvent(int eventId) {
		Log.i("GameEvent", String.valueOf(eventId));
	}
}
