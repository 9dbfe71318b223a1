package com.valtavik.game;

import org.cocos2dx.plugin.PluginWrapper;

public class PurchaseWrapper {
    
    public static void onPayResult(final int paramInt, final String paramString1, final String paramString2, final String paramString3)
    {
        // Delivers the result to native code on the GL thread, not the caller's thread.
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PurchaseWrapper.nativeOnPayResult(paramInt, paramString1, paramString2, paramString3);
            }
        });
    }
    
    static native void  nativeOnPayResult(int ret, String msg, String orderId, String extra);
}
