package com.cybera.pink;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

class SaveTextClickListener2 implements DialogInterface.OnClickListener {
    final DesktopActivity activity;

    SaveTextClickListener2(DesktopActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.textInput.getWindowToken(), 0);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
        edit.putString("userText", this.activity.textInput.getText().toString());
        edit.commit();
        // Cleared before the restart so AdRefreshListener is not blocked by a stale finishing
        // flag.
        this.activity.finishing = false;
        DesktopActivity.restartActivity(DesktopActivity.instance);
    }
}
