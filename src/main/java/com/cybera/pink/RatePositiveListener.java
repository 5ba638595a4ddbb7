package com.cybera.pink;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * The rate prompt's positive button: opens the store page as the menu's rate item does and
 * stores -5, the value checkRateDialog never changes, so the prompts stop.
 */
class RatePositiveListener implements DialogInterface.OnClickListener {
    final DesktopActivity activity;

    RatePositiveListener(DesktopActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)));
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
        editor.putInt("rateIt", -5);
        editor.commit();
    }
}
