/*
 * Does nothing when the rating dialog is cancelled. The dialog closes and no preference is
 * written.
 */
package com.cybera.pink;

import android.content.DialogInterface;

class RateDialogCancelListener implements DialogInterface.OnCancelListener {
    final RateDialogRunnable rateDialog;

    RateDialogCancelListener(RateDialogRunnable rateDialog) {
        this.rateDialog = rateDialog;
    }

    public void onCancel(DialogInterface dialog) {
    }
}
