/*
 * Holds a prepared dialog builder so ImagePicker can show its source chooser by posting this to
 * the activity's handler.
 */
package com.valtavik.game;

import android.app.AlertDialog;

class DialogShowTask implements Runnable
{
	final ImagePicker picker;
	private final AlertDialog.Builder builder;
	
	DialogShowTask(ImagePicker picker, AlertDialog.Builder builder) {
		this.picker = picker;
		this.builder = builder;
	}
	
	@Override
	public void run() {
        builder.show();
    }
}
