/*
 * Saves the text field's content under userText when the user confirms it, then restarts the
 * desktop screen. The keyboard is hidden first.
 */
package com.cybera.pink;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final DesktopActivity activity;

    EditorActionListener(DesktopActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Acts only on the Enter key or the Done action; anything else is returned unhandled.
        if ((keyEvent == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER) && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.textInput.getWindowToken(), 0);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
        edit.putString("userText", activity.textInput.getText().toString());
        // commit writes before returning, so the value is stored before the activity restarts on
        // the next line.
        edit.commit();
        DesktopActivity.restartActivity(DesktopActivity.instance);
        // Returns false even after acting, so the action is reported as not consumed.
        return false;
    }
}
