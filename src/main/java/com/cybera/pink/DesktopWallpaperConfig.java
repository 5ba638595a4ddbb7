/*
 * Shows the wallpaper_configure layout as the activity's content, with no further setup or result
 * handling.
 */
package com.cybera.pink;

import android.app.Activity;
import android.os.Bundle;

public class DesktopWallpaperConfig extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.wallpaper_configure);

    }



}
