/*
 * Handles the rating dialog's positive button. It opens the Play Store details page for
 * preferences.packageName through an ACTION_VIEW intent, then stores -20 under rateIt in the
 * default shared preferences.
 */
package com.cybera.pink;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

class RateDialogPositiveListener implements DialogInterface.OnClickListener {
    final RateDialogRunnable rateDialog;

    RateDialogPositiveListener(RateDialogRunnable rateDialog) {
        this.rateDialog = rateDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        rateDialog.delayRunnable.preferences.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + rateDialog.delayRunnable.preferences.packageName)));
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(rateDialog.delayRunnable.preferences.getApplicationContext()).edit();
        editor.putInt("rateIt", -20);
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is not checked.
        editor.commit();
    }
}
