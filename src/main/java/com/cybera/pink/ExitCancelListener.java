/*
 * When the dialog is cancelled, asks isAdTimeAllowed with 1 and, if it answers true, sets the
 * activity's interstitialsEnabled to false.
 */
package com.cybera.pink;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnCancelListener {
    final DesktopActivity activity;

    ExitCancelListener(DesktopActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialogInterface) {
        if (activity.isAdTimeAllowed(1)) {
            activity.interstitialsEnabled = false;
        }
    }
}
