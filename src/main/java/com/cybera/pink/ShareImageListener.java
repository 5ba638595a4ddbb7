/*
 * Opens a share chooser for the file at the activity's outputPath. The text is a message plus the
 * app's Play Store link. Any failure marks the activity as not recording and shows an error toast.
 */
package com.cybera.pink;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class ShareImageListener implements DialogInterface.OnClickListener {
    final DesktopActivity activity;

    ShareImageListener(DesktopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            Uri outputUri = Uri.parse(activity.outputPath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TEXT, DesktopActivity.instance.getString(R.string.message) + " https://play.google.com/store/apps/details?id=" + DesktopActivity.instance.getPackageName());
            // Grants the receiving app read access to the attached URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, outputUri);
            activity.startActivity(Intent.createChooser(intent, "Share image File"));
        } catch (Exception e) {
            e.printStackTrace();
            activity.recording = false;
            // The duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity.getApplicationContext(), R.string.error_failed, 1).show();
        }
    }
}
