/*
 * Saves the text typed into preferences.nameEditText when the dialog button is pressed. It first
 * hides the soft keyboard for that field's window, then writes the text under userText in the
 * default shared preferences with a synchronous commit.
 */
package com.cybera.pink;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

class SaveTextClickListener implements DialogInterface.OnClickListener {
    final Preferences preferences;

    SaveTextClickListener(Preferences preferences) {
        this.preferences = preferences;
    }

    public void onClick(DialogInterface dialog, int which) {
        ((InputMethodManager)preferences.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(preferences.nameEditText.getWindowToken(), 0);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(preferences.getApplicationContext()).edit();
        editor.putString("userText", preferences.nameEditText.getText().toString());
        editor.commit();
    }
}
