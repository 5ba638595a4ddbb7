/*
 * Builds the EGL display, config, context and window surface for the engine's surface holder,
 * stores each on the engine and makes them current, then creates a RotatingRenderer and calls its
 * onSurfaceCreated. Any exception is swallowed, so fields assigned before a failure stay set and
 * later ones keep their previous values.
 */
package com.cybera.pink;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

class EglInitializer implements Runnable
{
    final Wallpaper.GlEngine glEngine;
    final SurfaceHolder surfaceHolder;

    EglInitializer(Wallpaper.GlEngine glEngine, SurfaceHolder surfaceHolder)
    {
        this.glEngine = glEngine;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void run()
    {
        EGLConfig config;
        EGL10 egl;
        try
        {
            glEngine.egl = (EGL10) EGLContext.getEGL();
            egl = glEngine.egl;
            glEngine.eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(glEngine.eglDisplay, new int[2]);
            // Requests a 16-bit RGB 5-6-5 colour buffer with a 16-bit depth buffer; EGL_NONE ends
            // the attribute list.
            int[] configSpec = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };

            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Only one matching config is asked for; if none matches, configs[0] stays null.
            egl.eglChooseConfig(glEngine.eglDisplay, configSpec, configs, 1, numConfigs);
            config = configs[0];

            glEngine.eglContext = egl.eglCreateContext(glEngine.eglDisplay, config, EGL10.EGL_NO_CONTEXT, null);
            glEngine.eglSurface = egl.eglCreateWindowSurface(glEngine.eglDisplay, config, surfaceHolder, null);
            egl.eglMakeCurrent(glEngine.eglDisplay, glEngine.eglSurface, glEngine.eglSurface, glEngine.eglContext);
            // gl is only taken when a context object came back; otherwise it keeps its previous
            // value.
            if (glEngine.eglContext != null)
            {
                glEngine.gl = (GL10) glEngine.eglContext.getGL();
            }
            glEngine.renderer = new RotatingRenderer(glEngine.wallpaper);

            glEngine.renderer.onSurfaceCreated(glEngine.gl, config);
        }
        catch (Exception ignored)
        {
        }
    }
}
