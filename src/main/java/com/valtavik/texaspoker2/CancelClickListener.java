/*
 * Handler for the exit dialog's No button; it does nothing, so the click only dismisses the
 * dialog.
 */
package com.valtavik.texaspoker2;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final AppActivity activity;
	
	CancelClickListener(AppActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
	}
}
