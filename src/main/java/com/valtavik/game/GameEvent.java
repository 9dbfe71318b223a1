/*
 * Forwards integer event ids to the native onEvent implementation.
 */
package com.valtavik.game;

public class GameEvent {
	public GameEvent() {
	}
	
	/// fire a game event
	public static void fireEvent(int eventId) {
		onEvent(eventId);
	}

	public static native void onEvent(int eventId);
}
