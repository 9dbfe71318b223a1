/*
 * Relays a payment result to native code. It posts the call through PluginWrapper.runOnGLThread,
 * so the native callback runs on the GL thread rather than on the caller's thread.
 */
package com.valtavik.game;

import org.cocos2dx.plugin.PluginWrapper;

public class PurchaseWrapper {
    
    public static void onPayResult(final int ret, final String msg, final String orderId, final String extra)
    {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PurchaseWrapper.nativeOnPayResult(ret, msg, orderId, extra);
            }
        });
    }
    
    static native void  nativeOnPayResult(int ret, String msg, String orderId, String extra);
}
