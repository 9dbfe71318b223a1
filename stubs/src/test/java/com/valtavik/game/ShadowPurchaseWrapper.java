package com.valtavik.game;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side of PurchaseWrapper.nativeOnPayResult: logs each result
 * under the tag PurchaseWrapper as "ret|msg|orderId|extra".
 */
@Implements(PurchaseWrapper.class)
public class ShadowPurchaseWrapper {
	@Implementation
	protected static void nativeOnPayResult(int ret, String msg, String orderId, String extra) {
		Log.i("PurchaseWrapper", ret + "|" + msg + "|" + orderId + "|" + extra);
	}
}
