/*
 * Shows a two-button alert with the stored title, message and button labels when run, so callers
 * can build it early and post it to the activity's thread. The buttons report the user's choice to
 * native code as events -21 and -22.
 */
package com.valtavik.game;

import android.app.AlertDialog;

import com.valtavik.texaspoker2.AppActivity;

class ConfirmDialog implements Runnable {
	private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;

    ConfirmDialog(final String title, final String message,
            final String positiveText, final String negativeText) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    public void run() {
        // The builder attaches to AppActivity.instance, so run needs that activity to exist.
        new AlertDialog.Builder(AppActivity.instance).setTitle(this.title)
                .setMessage(this.message)
                .setPositiveButton(this.positiveText, new PositiveListener(this))
                .setNegativeButton(this.negativeText, new NegativeListener(this))
                .show();
    }

}
