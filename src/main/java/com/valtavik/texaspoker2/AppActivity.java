/*
 * Main cocos2d-x game activity. It passes lifecycle events to PluginWrapper, FacebookWrapper and
 * AppEventsLogger, starts the crash-report, install-tracking, purchasing and advertising-ID setup
 * in onCreate, and routes activity results to listeners keyed by request code. launchWithListener
 * registers a listener before starting an activity, and onActivityResult hands the result over and
 * removes the entry. A screen-dim wake lock is created in onCreate, acquired in onResume and
 * released in onPause.
 */
package com.valtavik.texaspoker2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.AppEventsLogger;
import com.valtavik.game.AmazonePurchasing;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.FacebookWrapper;
import org.cocos2dx.plugin.PluginWrapper;

public class AppActivity extends Cocos2dxActivity{
	
	private AudioManager audioManager = null;
	private PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Application context, null until onCreate runs; static so background tasks without an
	 * activity reference can use it.
	 */
	static public Context appContext = null;
	
	/**
	 * Points to the most recently created activity; set in onCreate.
	 */
	static public AppActivity instance = null;
	
	/**
	 * A second launch with the same request code replaces the earlier listener before its result
	 * arrives.
	 */
	private HashMap<Integer, ActivityResultListener> pendingListeners = new HashMap<Integer, ActivityResultListener>();
	
    // ===========================================================
    // Fields
    // ===========================================================
    
    private Handler handler = new Handler();
    
    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public Handler getHandler(){
    	// The Handler is created while the activity is constructed, so runnables posted to it run
    	// on that thread's looper.
    	return handler;
    }
    
    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    public void launchWithListener(Intent intent, int requestCode, ActivityResultListener listener){
    	// A null listener leaves no entry, so that result reaches only the plugins and the
    	// superclass.
    	if(listener != null){
    		pendingListeners.put(requestCode, listener);
    	}
    	// With a null intent the listener is registered anyway and waits until some result with
    	// that request code arrives.
    	if(intent != null)
    		startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PluginWrapper gets the first chance; super runs only when it reports the result as not
        // handled.
        if(!PluginWrapper.onActivityResult(requestCode, resultCode, data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
        
        // FacebookWrapper sees every result, whether or not a plugin handled it.
        FacebookWrapper.onAcitivityResult(requestCode, resultCode, data);
        
        ActivityResultListener listener = pendingListeners.get(requestCode);
        
        if(listener != null){
        	// Removing before the call means each listener fires at most once, and a listener that
        	// registers again under the same code inside its callback is not removed afterwards.
        	pendingListeners.remove(requestCode);
        	listener.onActivityResult(requestCode, resultCode, data);
        }
        
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	audioManager = (AudioManager)getSystemService(AUDIO_SERVICE); 
    	appContext = this.getApplication();
    	AppActivity.instance = this;
    	
        // Started after appContext is assigned because AdvertisingIdTask reads it.
        new Thread(new AdvertisingIdTask(this)).start();
    	
    	//set up bugly sdk
    	com.tencent.bugly.crashreport.CrashReport.initCrashReport(AppActivity.appContext,"YOUR_BUGLY_APP_ID", false);
    	
    	//appsflyer sdk
        com.appsflyer.AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
        com.appsflyer.AppsFlyerLib.sendTracking(this.getApplicationContext());
        
        // Amazon purchase results reach the game through this listener.
        AmazonePurchasing.registerListener(appContext);
        
        // With reference counting off, a single release frees the lock however many times onResume
        // acquired it, e.g. two acquires followed by one onPause release leave it released.
        PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE); 
        if (pm != null){
        	wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "poker2");
        	if (wakeLock != null){
        		wakeLock.setReferenceCounted(false);
        	}
        }
        
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil bits: RGB565 color with no
        // alpha, a 16-bit depth buffer and an 8-bit stencil.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(glSurfaceView);
        
        FacebookWrapper.onCreate(this);
        
    	Log.d("onCreateView", "facebook init");
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        PluginWrapper.onDestroy();
        // Ends the whole process after plugin cleanup, so static fields such as instance and
        // appContext do not survive into the next launch.
        System.exit(0);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// true marks the back and volume keys as consumed; any other key defers to the superclass.
    	boolean ret = true;
    	Log.i("onKeyDown", "keyCode:"+keyCode);
    	switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:{
       		try{
       			// The back key asks for confirmation instead of leaving: Yes finishes the
       			// activity, No only dismisses the dialog. Any exception while building or showing
       			// the dialog is printed rather than crashing the key handler.
       			new AlertDialog.Builder(this)
    				.setIcon(R.drawable.icon)
    				.setTitle(R.string.confirm_exit)
    				.setPositiveButton(R.string.yes, new ExitClickListener(this))
    				.setNegativeButton(R.string.no, new CancelClickListener(this))
    				.show();
       		}catch(Exception e){
       			e.printStackTrace();
       		}
    		break;
    	}
    	case KeyEvent.KEYCODE_VOLUME_UP: {
    		if (audioManager != null){
    			// Adjusts the music stream, showing the system volume UI and playing a feedback
    			// sound.
    			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    		}
    		break;
    	}
    	case KeyEvent.KEYCODE_VOLUME_DOWN: {
    		if (audioManager != null){
    			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    		}
    		break;
    	}
    	default:
    		ret = super.onKeyDown(keyCode, event);
    	}
    	
    	return ret;
    }

    @Override
    protected void onPause() {
    	super.onPause();
        PluginWrapper.onPause();
        AppEventsLogger.deactivateApp(this);
        
        if(wakeLock != null){
        	// Matches the acquire in onResume so the screen may dim and sleep while the game is in
        	// the background.
        	wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        PluginWrapper.onResume();
        AppEventsLogger.activateApp(this);
        
        if (wakeLock != null){
        	wakeLock.acquire();
        }
    }

    @Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		FacebookWrapper.onSaveInstanceState(state);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
    
}
