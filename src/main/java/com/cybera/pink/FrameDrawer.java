/*
 * Renders one frame with the engine's renderer and swaps buffers. While the engine is visible, it
 * queues the engine's startTask on its executor again, so frames continue until visibility ends or
 * the context is lost. Nothing is drawn until both renderer and egl are set, and exceptions are
 * swallowed.
 */
package com.cybera.pink;

import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.opengles.GL10;

class FrameDrawer implements Runnable
{
    final Wallpaper.GlEngine glEngine;

    FrameDrawer(Wallpaper.GlEngine glEngine)
    {
        this.glEngine = glEngine;
    }

    @Override
    public void run()
    {
        try
        {
            GL10 gl;
            if (glEngine.renderer != null && glEngine.egl != null)
            {
                // Fetches the GL interface here if initialization left it null but a context
                // exists.
                if (glEngine.gl == null)
                {
                    if (glEngine.eglContext != null)
                    {
                        gl = (GL10) glEngine.eglContext.getGL();
                        glEngine.gl = gl;
                    }
                }
                glEngine.renderer.onDrawFrame(glEngine.gl);
                glEngine.egl.eglSwapBuffers(glEngine.eglDisplay, glEngine.eglSurface);
                if (glEngine.isVisible())
                {
                    int error = glEngine.egl.eglGetError();
                    if (error != EGL11.EGL_CONTEXT_LOST)
                    {
                        glEngine.executor.execute(glEngine.startTask);
                    }
                }
            }
        }
        catch (Exception ignored)
        {
        }
    }
}
