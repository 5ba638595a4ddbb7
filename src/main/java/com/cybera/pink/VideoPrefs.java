/*
 * Settings screen that shows its layout, stores itself in the static instance field and attaches
 * save and cancel listeners to its two buttons. If wiring the buttons fails, an error toast
 * appears.
 */
package com.cybera.pink;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

public class VideoPrefs extends Activity {
	static VideoPrefs instance;

    @Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
        setContentView(R.layout.activity_video_prefs);
        // Assigned before the listeners are made, so instance already refers to this screen when
        // they run.
        instance = this;
		try {
            ((Button) findViewById(R.id.button_save)).setOnClickListener(new SaveClickListener(this));
            ((Button) findViewById(R.id.button_cancel)).setOnClickListener(new CancelClickListener(this));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_failed, 1).show();
        }
	}
}
