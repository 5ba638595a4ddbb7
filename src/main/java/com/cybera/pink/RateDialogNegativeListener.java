/*
 * Handles the rating dialog's negative button by doing nothing beyond the dialog's own dismissal.
 * No preference is written.
 */
package com.cybera.pink;

import android.content.DialogInterface;

class RateDialogNegativeListener implements DialogInterface.OnClickListener {
    final RateDialogRunnable rateDialog;

    RateDialogNegativeListener(RateDialogRunnable rateDialog) {
        this.rateDialog = rateDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
