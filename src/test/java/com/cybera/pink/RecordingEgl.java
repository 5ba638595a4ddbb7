/*
 * An EGL10 implementation for tests that need EGL without a display: each method adds its own name
 * to the caller's list in call order, so a test can check which EGL steps ran and in what
 * sequence. Boolean calls answer true, calls that return a display, context, surface or string
 * answer null, and eglGetError answers the code given at construction.
 */
package com.cybera.pink;

import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/** EGL has no driver here: this one records the name of each call and answers with a given error. */
class RecordingEgl implements EGL10 {
    /**
     * Supplied and read by the test; entries are only appended here, never removed.
     */
    private final List<String> calls;
    /**
     * Returned unchanged by every eglGetError call, so a test can choose success or a specific
     * failure.
     */
    private final int error;

    RecordingEgl(List<String> calls, int error) {
        this.calls = calls;
        this.error = error;
    }

    /**
     * Shared by all methods: it records the name and returns true, which the boolean methods pass
     * on as success.
     */
    private boolean call(String name) {
        calls.add(name);
        return true;
    }

    public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int s, int[] n) { return call("eglChooseConfig"); }
    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return call("eglCopyBuffers"); }
    /**
     * Methods that return objects still record the call but hand back null, so callers get no real
     * context or surface.
     */
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { call("eglCreateContext"); return null; }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { call("eglCreatePbufferSurface"); return null; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { call("eglCreatePixmapSurface"); return null; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { call("eglCreateWindowSurface"); return null; }
    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return call("eglDestroyContext"); }
    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return call("eglDestroySurface"); }
    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return call("eglGetConfigAttrib"); }
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return call("eglGetConfigs"); }
    public EGLContext eglGetCurrentContext() { call("eglGetCurrentContext"); return null; }
    public EGLDisplay eglGetCurrentDisplay() { call("eglGetCurrentDisplay"); return null; }
    public EGLSurface eglGetCurrentSurface(int r) { call("eglGetCurrentSurface"); return null; }
    public EGLDisplay eglGetDisplay(Object d) { call("eglGetDisplay"); return null; }
    /**
     * eglGetError is recorded like every other call, so a test can also check that errors were
     * queried.
     */
    public int eglGetError() { call("eglGetError"); return error; }
    public boolean eglInitialize(EGLDisplay d, int[] v) { return call("eglInitialize"); }
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return call("eglMakeCurrent"); }
    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return call("eglQueryContext"); }
    public String eglQueryString(EGLDisplay d, int n) { call("eglQueryString"); return null; }
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return call("eglQuerySurface"); }
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return call("eglSwapBuffers"); }
    public boolean eglReleaseThread() { return call("eglReleaseThread"); }
    public boolean eglTerminate(EGLDisplay d) { return call("eglTerminate"); }
    public boolean eglWaitGL() { return call("eglWaitGL"); }
    public boolean eglWaitNative(int e, Object b) { return call("eglWaitNative"); }
}
