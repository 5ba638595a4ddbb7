/*
 * Dialog button handler that hides the soft keyboard, saves the text field's contents under the
 * userText preference and then restarts the main screen through DesktopActivity.restartActivity.
 */
package com.cybera.pink;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

class DesktopSaveTextClickListener implements DialogInterface.OnClickListener {
    final DesktopActivity activity;

    DesktopSaveTextClickListener(DesktopActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.textInput.getWindowToken(), 0);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
        edit.putString("userText", this.activity.textInput.getText().toString());
        // commit writes synchronously, so the value is stored before the restart begins.
        edit.commit();
        // Cleared before the restart so AdRefreshListener is not blocked by a stale finishing
        // flag.
        this.activity.finishing = false;
        DesktopActivity.restartActivity(DesktopActivity.instance);
    }
}
