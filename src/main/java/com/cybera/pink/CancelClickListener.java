/*
 * Cancels the VideoPrefs screen on click. It sets RESULT_CANCELED with no data through prefs, then
 * finishes VideoPrefs.instance, ignoring any exception.
 */
package com.cybera.pink;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final VideoPrefs prefs;

	CancelClickListener(final VideoPrefs prefs) {
		this.prefs = prefs;
	}

	@Override
	public void onClick(View v) {
		try {
			prefs.setResult(Activity.RESULT_CANCELED, null);
			VideoPrefs.instance.finish();
		} catch (Exception e){};
	}
}
