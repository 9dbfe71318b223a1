/*
 * Callback that AppActivity uses to deliver one activity result back to whoever asked for it.
 */
package com.valtavik.texaspoker2;

import android.content.Intent;

public interface ActivityResultListener {
	
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
