/*
 * On click, reads three checkboxes from the VideoPrefs layout and maps each one to a string flag.
 * It returns the flags as RESULT_OK intent extras, then finishes VideoPrefs.instance.
 */
package com.cybera.pink;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

class SaveClickListener implements View.OnClickListener {
	final VideoPrefs prefs;

	SaveClickListener(final VideoPrefs prefs) {
		this.prefs = prefs;
	}

	@Override
	public void onClick(View v) {
		Intent result = new Intent();
		CheckBox chkCalidad = (CheckBox) prefs
				.findViewById(R.id.videoCalidadHigh);
		CheckBox chkSonido = (CheckBox) prefs
				.findViewById(R.id.videoSonidoOn);
		CheckBox chkComprimir = (CheckBox) prefs
				.findViewById(R.id.videoComprimir);
		// A checked box picks the first value. For example, an unchecked videoCalidadHigh gives
		// CALIDAD_VIDEO_LOW under the key CALIDAD_VIDEO.
		String calidadVideo = (chkCalidad.isChecked()) ? "CALIDAD_VIDEO_HIGH"
				: "CALIDAD_VIDEO_LOW";
		String sonidoVideo = (chkSonido.isChecked()) ? "SONIDO_VIDEO_ON"
				: "SONIDO_VIDEO_OFF";
		String comprimido = (chkComprimir.isChecked()) ? "VIDEO_COMPRIMIDO_ON"
				: "VIDEO_COMPRIMIDO_OFF";

		result.putExtra("VIDEO_COMPRIMIDO", comprimido);
		result.putExtra("SONIDO_VIDEO", sonidoVideo);
		result.putExtra("CALIDAD_VIDEO", calidadVideo);

		// The result is set before finish() so that the caller receives these extras.
		prefs.setResult(Activity.RESULT_OK, result);
		VideoPrefs.instance.finish();
	}
}
