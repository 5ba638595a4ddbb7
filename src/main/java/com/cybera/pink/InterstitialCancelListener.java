/*
 * Cancel listener identical in effect to ExitCancelListener: a true answer from isAdTimeAllowed(1)
 * switches the activity's interstitialsEnabled off.
 */
package com.cybera.pink;

import android.content.DialogInterface;

class InterstitialCancelListener implements DialogInterface.OnCancelListener {
    final DesktopActivity activity;

    InterstitialCancelListener(DesktopActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialogInterface) {
        if (activity.isAdTimeAllowed(1)) {
            activity.interstitialsEnabled = false;
        }
    }
}
