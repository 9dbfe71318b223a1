/*
 * Reports the positive button of a ConfirmDialog to native code as event -21, whatever the dialog
 * or button index.
 */
package com.valtavik.game;

import android.content.DialogInterface;

class PositiveListener implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;

    PositiveListener(final ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        GameEvent.fireEvent(-21);
    }
}
