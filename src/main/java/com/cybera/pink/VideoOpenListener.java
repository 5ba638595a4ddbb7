/*
 * Opens the file at the activity's outputPath in a video viewer as video/mp4. Any exception marks
 * the activity as not recording and shows an error toast.
 */
package com.cybera.pink;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class VideoOpenListener implements DialogInterface.OnClickListener {
    final DesktopActivity activity;

    VideoOpenListener(DesktopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.outputPath));
            // setDataAndType keeps the URI and adds the MIME type; setType alone would clear the
            // data.
            viewIntent.setDataAndType(Uri.parse(activity.outputPath), "video/mp4");
            activity.startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
            activity.recording = false;
            Toast.makeText(activity.getApplicationContext(), R.string.error_failed, 1).show();
        }
    }
}
