package com.cybera.pink;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final DesktopActivity activity;

    EditorActionListener(DesktopActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Acts only on key code 66 or action id 6; anything else is returned unhandled.
        if ((keyEvent == null || keyEvent.getKeyCode() != 66) && i != 6) {
            return false;
        }
        ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.textInput.getWindowToken(), 0);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
        edit.putString("userText", activity.textInput.getText().toString());
        edit.commit();
        // The saved text takes effect through a restart. Returning false leaves the action
        // unconsumed.
        DesktopActivity.restartActivity(DesktopActivity.instance);
        return false;
    }
}
