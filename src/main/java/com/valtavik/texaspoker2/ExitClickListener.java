/*
 * Handler for the exit dialog's Yes button: it finishes the activity, which leads to
 * AppActivity.onDestroy and the process exit there.
 */
package com.valtavik.texaspoker2;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{
	final AppActivity activity;
	ExitClickListener(AppActivity activity)
	{
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
