/*
 * Live wallpaper service whose engine runs all GL work on one background thread. Setup
 * (EglInitializer), size changes (SurfaceChangeTask), teardown (EglDestroyer) and the start task
 * built from FrameDrawer are all queued to a single-thread executor, so they run one at a time in
 * the order queued. The engine caches the last surface size and format so it can replay a size
 * change when it becomes visible again. Drags steer the renderer's spin only while the static
 * touchEnabled is false.
 */
package com.cybera.pink;

import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class Wallpaper extends WallpaperService {
	/**
	 * Shared with WallpaperSurfaceView; drag steering happens only while this is false.
	 */
	public static boolean touchEnabled = true;

	public Engine onCreateEngine() {
		return new GlEngine();
	}

	/**
	 * Rendering state for one wallpaper surface; the GL fields are reached through the engine by
	 * the tasks queued on executor.
	 */
	class GlEngine extends Engine {
		RotatingRenderer renderer;

		GL10 gl;

		EGL10 egl;

		EGLContext eglContext;

		EGLDisplay eglDisplay;

		EGLSurface eglSurface;

		ExecutorService executor;

		SurfaceHolder holder;

		Runnable startTask;
		/** The service itself: the context the renderer reads its settings through. */
		final Wallpaper wallpaper = Wallpaper.this;
		/**
		 * Keeps the last touch-down point under anteriorX and anteriorY for the move handler.
		 */
		private Bundle touchState;
		private GlEngine() {
			super();
			this.touchState = new Bundle();
			// -1 marks that no surface size has been seen yet; onVisibilityChanged replays a size
			// only when both are positive.
			this.surfaceWidth = -1;
			this.surfaceHeight = -1;
			this.surfaceFormat = -1;
		}
		private int surfaceWidth;
		private int surfaceHeight;
        private int surfaceFormat;

        public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
            try {
                this.holder = surfaceHolder;
                // redrawRequested is static, so the most recently created engine sets it for all
                // renderers.
                if (isPreview()) {
                    RotatingRenderer.redrawRequested = true;
                } else {
                    RotatingRenderer.redrawRequested = false;
                }
                // A single thread runs the queued GL tasks strictly in order.
                this.executor = Executors.newSingleThreadExecutor();
                // Built once here and queued again on each change to visible.
                startTask = new FrameDrawer(this);
            } catch (Exception e) {
            }
		}

		public void onDestroy() {
            // shutdownNow drops tasks still queued, such as a teardown not yet started, and
            // interrupts the running one.
            this.executor.shutdownNow();
			super.onDestroy();
		}

		public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
			super.onSurfaceChanged(surfaceHolder, format, width, height);
            try {
                this.surfaceFormat = format;
                this.holder = surfaceHolder;
                this.surfaceWidth = width;
                this.surfaceHeight = height;
                // The size is cached before queueing so a later visibility change can replay it.
                this.executor.execute(new SurfaceChangeTask(this, width, height));
            } catch (Exception e) {
            }
		}

		public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
			super.onSurfaceCreated(surfaceHolder);
            try {
                this.executor.execute(new EglInitializer(this, surfaceHolder));
            } catch (Exception e) {
            }
		}

		public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            try {
                // Queued, so the actual teardown runs later on the executor thread, after earlier
                // tasks.
                this.executor.execute(new EglDestroyer(this));
            } catch (Exception e) {
            }
			super.onSurfaceDestroyed(surfaceHolder);
		}

		public void onTouchEvent(MotionEvent motionEvent) {
			super.onTouchEvent(motionEvent);
			int action = motionEvent.getAction();
			float x = motionEvent.getX();
			float y = motionEvent.getY();
			// Drag handling is skipped unless touchEnabled is false and a renderer exists.
			if (!Wallpaper.touchEnabled && renderer != null) {
				// Down stores the start point and keeps spinning. Up resumes auto spin. Move sets
				// velocity from the stored point. Any other action is ignored.
				if (action != MotionEvent.ACTION_DOWN) {
					if (action == MotionEvent.ACTION_UP) {
						renderer.autoSpin = true;
						return;
					} else if (action != MotionEvent.ACTION_MOVE) {
						return;
					} else {
                        // Velocity is the offset from the down point, not from the previous move.
                        // Down at (100,200), then a move to (130,180), gives velocityX 30 and
                        // velocityY -20.
                        renderer.velocityX = x - touchState.getFloat("anteriorX");
                        renderer.velocityY = y - touchState.getFloat("anteriorY");
						this.renderer.autoSpin = false;
						return;
					}
				}
				// Reached only for ACTION_DOWN.
				touchState.putFloat("anteriorX", x);
                touchState.putFloat("anteriorY", y);
				this.renderer.autoSpin = true;
			}
		}

		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
                try {
                    // Queued on every change to visible, so repeated toggles queue startTask again
                    // each time.
                    this.executor.execute(this.startTask);
                    if (this.surfaceWidth > 0 && this.surfaceHeight > 0) {
                        // Replays the cached size through onSurfaceChanged, which calls super
                        // again and queues a fresh SurfaceChangeTask.
                        onSurfaceChanged(this.holder, this.surfaceFormat, this.surfaceWidth, this.surfaceHeight);
                    }
                } catch (Exception e) {
                }
            }
		}
	}
}
