/*
 * Reports the negative button of a ConfirmDialog to native code as event -22, whatever the dialog
 * or button index.
 */
package com.valtavik.game;

import android.content.DialogInterface;

class NegativeListener implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;

    NegativeListener(final ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        GameEvent.fireEvent(-22);
    }
}
