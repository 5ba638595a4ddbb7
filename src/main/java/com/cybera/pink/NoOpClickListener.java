/*
 * Dialog button listener whose click does nothing; the stored activity is not read in this class.
 */
package com.cybera.pink;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final DesktopActivity activity;

    NoOpClickListener(DesktopActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
