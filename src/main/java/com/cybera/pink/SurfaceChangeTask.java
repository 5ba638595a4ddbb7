/*
 * Runnable that forwards a surface size change, with the engine's GL handle, to the engine's
 * renderer. It does nothing while no renderer exists.
 */
package com.cybera.pink;

class SurfaceChangeTask implements Runnable {
    final Wallpaper.GlEngine engine;

    final int width;

    final int height;

    SurfaceChangeTask(Wallpaper.GlEngine glEngine, int width, int height) {
        engine = glEngine;
        this.width = width;
        this.height = height;
    }

    public void run() {
        // The renderer is read when the task runs, not when it is queued.
        if (engine.renderer != null) {
            engine.renderer.onSurfaceChanged(engine.gl, width, height);
		}
    }
}
