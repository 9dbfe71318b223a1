package com.valtavik.game;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the native-side shadows have been handed so far, in order.
 */
class NativeSide {
	static List<String> calls(String tag) {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			calls.add(item.msg);
		}
		return calls;
	}

	static List<String> events() {
		return calls("GameEvent");
	}
}
