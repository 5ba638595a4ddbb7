/*
 * Counts cancellations of a dialog. Each cancel increments the activity's rateItCount and persists
 * the new total under rateIt.
 */
package com.cybera.pink;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class RateCancelListener implements DialogInterface.OnCancelListener {
    final DesktopActivity activity;

    RateCancelListener(DesktopActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialogInterface) {
        this.activity.rateItCount++;
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
        // The in-memory count is the source, so a count of 2 becomes 3 both in memory and in
        // preferences.
        edit.putInt("rateIt", this.activity.rateItCount);
        edit.commit();
    }
}
