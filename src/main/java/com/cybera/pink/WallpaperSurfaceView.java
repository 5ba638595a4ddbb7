/*
 * A GLSurfaceView that draws with its own RotatingRenderer. Every touch first goes to a gesture
 * detector, where a double tap advances the changeFont preference by one. While
 * Wallpaper.touchEnabled is false, drags also steer the renderer's spin. onTouchEvent returns true
 * for all events, so the view keeps receiving the whole gesture.
 */
package com.cybera.pink;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;

class WallpaperSurfaceView extends GLSurfaceView {
    Context context;
    GestureDetector gestureDetector;
    private Bundle touchState = new Bundle();

    private final RotatingRenderer renderer;

    WallpaperSurfaceView(Context context) {
        super(context);
        this.context = context;
        this.gestureDetector = new GestureDetector(context, new DoubleTapListener());
        this.renderer = new RotatingRenderer(context);
        // GLSurfaceView accepts setRenderer only once; it starts the render thread.
        setRenderer(this.renderer);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // The detector sees every event, even when touchEnabled is true, so double taps work in
        // both modes.
        this.gestureDetector.onTouchEvent(motionEvent);
        if (!Wallpaper.touchEnabled) {
            // Down stores the start point. Up resumes auto spin. Move steers from the stored
            // point. Any other action is ignored.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP) {
                    this.renderer.autoSpin = true;
                    return true;
                } else if (action != MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    // As in the wallpaper engine: down at (10,10), then a move to (25,5), gives
                    // velocityX 15 and velocityY -5.
                    renderer.velocityX = x - this.touchState.getFloat("anteriorX");
                    renderer.velocityY = y - this.touchState.getFloat("anteriorY");
                    this.renderer.autoSpin = false;
                    return true;
                }
            }
            this.touchState.putFloat("anteriorX", x);
            this.touchState.putFloat("anteriorY", y);
            this.renderer.autoSpin = true;
        }
        return true;
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        private DoubleTapListener() {
        }

        public boolean onDoubleTap(MotionEvent motionEvent) {
            String chosenFont = Preferences.getChangeFont(WallpaperSurfaceView.this.context);
            // changeFont is kept as a string and only incremented here, e.g. "2" becomes "3"; a
            // non-numeric value makes parseInt throw.
            int nextFont = Integer.parseInt(chosenFont) + 1;
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(WallpaperSurfaceView.this.context).edit();
            // Written back as a string to match the type getChangeFont returns.
            edit.putString("changeFont", "" + nextFont);
            edit.commit();
            return true;
        }
    }
}
