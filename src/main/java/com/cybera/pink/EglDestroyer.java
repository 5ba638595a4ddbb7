/*
 * Tears down the EGL state held by the wallpaper engine: it unbinds, destroys the surface and
 * context, then terminates the display.
 */
package com.cybera.pink;

import javax.microedition.khronos.egl.EGL10;

class EglDestroyer
        implements Runnable
{
    final Wallpaper.GlEngine glEngine;

    EglDestroyer(Wallpaper.GlEngine glEngine)
    {
        this.glEngine = glEngine;
    }

    @Override
    public void run()
    {
        // Unbinding first means neither the surface nor the context is current when they are
        // destroyed below.
        glEngine.egl.eglMakeCurrent(glEngine.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        glEngine.egl.eglDestroySurface(glEngine.eglDisplay, glEngine.eglSurface);
        glEngine.egl.eglDestroyContext(glEngine.eglDisplay, glEngine.eglContext);
        glEngine.egl.eglTerminate(glEngine.eglDisplay);
    }
}
