package com.cybera.pink;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final DesktopActivity activity;

    RetryClickListener(DesktopActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // The returned value is discarded.
        activity.isAdTimeAllowed(1);
    }
}
