/*
 * Dialog button listener that calls the activity's shareApp whichever button was pressed; the
 * which argument is not read.
 */
package com.cybera.pink;

import android.content.DialogInterface;

class DesktopClickListener implements DialogInterface.OnClickListener {
    final DesktopActivity activity;

    DesktopClickListener(DesktopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.shareApp();
    }
}
