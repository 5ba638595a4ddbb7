/*
 * Robolectric tests of the live wallpaper: the text texture, the renderer's GL calls and spin, and
 * the order of the engine's tasks. GL and EGL have no driver here, so TextureUpload keeps the
 * uploaded bitmap's drawing description, WallpaperHost answers isPreview and isVisible from static
 * flags, and a recording GL10 from TestSupport adds each call as a string to calls. Tests compare
 * those strings, such as each glyph draw with its size and position, against fixed values.
 */
package com.cybera.pink;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.opengles.GL10;

import static com.cybera.pink.TestSupport.app;
import static com.cybera.pink.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CubeTest.TextureUpload.class, CubeTest.WallpaperHost.class})
public class CubeTest {
    /** GL has no driver here: the texture handed to GL is kept as the canvas drew it. */
    @Implements(GLUtils.class)
    public static class TextureUpload {
        /**
         * Static and overwritten on each upload, so a test only ever reads the latest texture.
         */
        static String texture;

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // The description lists each bitmap drawn onto this one, one per line, which is the
            // format glyph builds and the tests split on newlines.
            texture = shadowOf(bitmap).getDescription();
        }
    }

    /** The system's side of a wallpaper engine: whether it is a preview and on screen. */
    @Implements(WallpaperService.Engine.class)
    public static class WallpaperHost {
        /**
         * Tests set these before the engine asks; setUp puts both back to false.
         */
        static boolean preview;
        static boolean visible;

        @Implementation
        protected boolean isPreview() {
            return preview;
        }

        @Implementation
        protected boolean isVisible() {
            return visible;
        }
    }

    // gl appends to calls in the order it receives them; tests clear the list before the frame
    // they inspect.
    private final List<String> calls = new ArrayList<>();
    private final GL10 gl = TestSupport.recordingGl(calls);

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        WallpaperHost.preview = false;
        WallpaperHost.visible = false;
    }

    // Saves the name and font, then builds the texture with a throwaway recording GL; the drawn
    // name comes from the saved preference, as the "not read" argument suggests.
    private static String texture(String name, String font) {
        prefs().edit().putString("userText", name).putString("changeFont", font).commit();
        TextQuad.buildTextTexture(TestSupport.recordingGl(new ArrayList<>()), app(), "not read");
        return TextureUpload.texture;
    }

    // One description line: the drawable (tipo plus font plus letter, or espacio) scaled to a size
    // by size square and drawn at (x, y).
    private static String glyph(String name, int size, int x, int y) {
        return "Bitmap for resource:com.cybera.pink:drawable/" + name + " scaled to " + size + " x " + size
                + " with filter true at (" + x + "," + y + ")";
    }

    // Worked numbers: four glyphs of size 94 step 94 apart in x, at 20, 114, 208 and 302, all on y
    // 209.
    @Test
    public void textTextureDrawsTheSavedNameInTheSavedFont() {
        // Accents are stripped and characters without a glyph are skipped, leaving no gap.
        assertEquals(String.join("\n", glyph("tipo2j", 94, 20, 209), glyph("tipo2o", 94, 114, 209),
                glyph("tipo2s", 94, 208, 209), glyph("tipo2e", 94, 302, 209)), texture("Jo#sé", "2"));
    }

    // "Ana Bel" fits one row at size 67, and its 7 lines mean one draw per character, the space as
    // espacio; longer text goes to rows of size 94, two rows at y 123 and 294, three at 81, 209
    // and 337.
    @Test
    public void rowSplit() {
        String oneRow = texture("Ana Bel", "1");
        assertTrue(oneRow.startsWith(glyph("tipo1a", 67, 20, 223)));
        assertTrue(oneRow.contains(glyph("espacio", 67, 221, 223)));
        assertEquals(7, oneRow.split("\n").length);

        String twoRows = texture("Maria   Jose", "1");
        assertTrue(twoRows.startsWith(glyph("tipo1m", 94, 21, 123)));
        assertTrue(twoRows.contains(glyph("tipo1j", 94, 68, 294)));

        String threeRows = texture("Ana Maria Jose", "3");
        assertTrue(threeRows.startsWith(glyph("tipo3a", 94, 115, 81)));
        assertTrue(threeRows.contains(glyph("tipo3m", 94, 21, 209)));
        assertTrue(threeRows.contains(glyph("tipo3j", 94, 68, 337)));
    }

    // Prepares the renderer as a 720 by 1280 surface would, before any frame is drawn.
    private RotatingRenderer renderer() {
        RotatingRenderer renderer = new RotatingRenderer(app());
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 720, 1280);
        return renderer;
    }

    // Matches by prefix, so arguments are ignored and "glDrawArrays" alone counts calls of any
    // mode.
    private int count(String call) {
        int n = 0;
        for (String c : calls) {
            if (c.startsWith(call)) {
                n++;
            }
        }
        return n;
    }

    // Surface setup enables lighting, sets the viewport and uploads the default texture with font
    // 1's m glyph; one frame draws six triangle strips. Turning transparent off swaps blending for
    // depth testing on the next frame, with no new renderer.
    @Test
    public void rendererSetsUpTheSurfaceAndDrawsTheCube() {
        TextureUpload.texture = null;
        RotatingRenderer renderer = renderer();
        assertTrue(calls.contains("glEnable " + GL10.GL_LIGHTING));
        assertTrue(calls.contains("glViewport 0, 0, 720, 1280"));
        assertTrue(TextureUpload.texture.contains("tipo1m"));
        calls.clear();
        renderer.onDrawFrame(gl);
        assertEquals(6, count("glDrawArrays " + GL10.GL_TRIANGLE_STRIP));
        assertTrue("transparent by default", calls.contains("glEnable " + GL10.GL_BLEND));
        assertTrue(calls.contains("glDisable " + GL10.GL_DEPTH_TEST));

        prefs().edit().putBoolean("transparent", false).commit();
        calls.clear();
        renderer.onDrawFrame(gl);
        assertTrue(calls.contains("glEnable " + GL10.GL_DEPTH_TEST));
        assertTrue(calls.contains("glDisable " + GL10.GL_BLEND));
    }

    // Worked numbers: the first frame sets velocityX to 2^5 / 80 = 0.4, the second eases it to 0.4
    // / 15 * 1.05 = 0.028, and stored X and Y of 1 give 0.95 on the next frame.
    @Test
    public void spinIsSeededFromTheSpeedAndEasesTowardsIt() {
        RotatingRenderer renderer = renderer();
        renderer.onDrawFrame(gl);
        float target = (float) Math.pow(2, 5) / 80;
        assertEquals(target, RotatingRenderer.velocityX, 1e-6);
        renderer.onDrawFrame(gl);
        assertEquals(target / 15 * 1.05f, RotatingRenderer.velocityX, 1e-6);

        renderer.state.putFloat("X", 1f);
        renderer.state.putFloat("Y", 1f);
        renderer.onDrawFrame(gl);
        assertEquals(0.95f, RotatingRenderer.velocityX, 1e-6);
    }

    // With autoSpin off, velocities 30 and -10 show up as glRotatef angles 9 and -3, that is 0.3
    // times each.
    @Test
    public void touchVelocitiesTurnTheCubeWhenInteractive() {
        RotatingRenderer renderer = renderer();
        renderer.onDrawFrame(gl);
        RotatingRenderer.autoSpin = false;
        RotatingRenderer.velocityX = 30f;
        RotatingRenderer.velocityY = -10f;
        calls.clear();
        renderer.onDrawFrame(gl);
        assertTrue(calls.contains("glRotatef 9.0, 0.0, 10.0, 0.0"));
        assertTrue(calls.contains("glRotatef -3.0, 30.0, 0.0, 0.0"));
    }

    // A font value of 8 is written back as "1" during the next frame.
    @Test
    public void fontPastSevenGoesBackToOne() {
        RotatingRenderer renderer = renderer();
        prefs().edit().putString("changeFont", "8").commit();
        renderer.onDrawFrame(gl);
        assertEquals("1", prefs().getString("changeFont", null));
    }

    /** The engine's one executor, holding its tasks in order for the test to run. */
    static class TaskQueue extends AbstractExecutorService {
        /**
         * execute only queues, so the test chooses when each task runs.
         */
        final List<Runnable> tasks = new ArrayList<>();
        boolean shutdown;

        @Override
        public void execute(Runnable task) {
            tasks.add(task);
        }

        /**
         * Removes from the front, in the order the tasks were submitted.
         */
        Runnable take() {
            return tasks.remove(0);
        }

        @Override
        public void shutdown() {
            shutdown = true;
        }

        /**
         * Returns the live list, not a copy; isTerminated and awaitTermination report as if
         * shutdown ended at once.
         */
        @Override
        public List<Runnable> shutdownNow() {
            shutdown = true;
            return tasks;
        }

        @Override
        public boolean isShutdown() {
            return shutdown;
        }

        @Override
        public boolean isTerminated() {
            return shutdown;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    }

    // Tasks are told apart by simple class name, so expected orders are lists of names.
    private static List<String> names(List<Runnable> tasks) {
        List<String> names = new ArrayList<>();
        for (Runnable task : tasks) {
            names.add(task.getClass().getSimpleName());
        }
        return names;
    }

    // The executor is swapped after onCreate and before the surface callbacks, so created,
    // changed, visible and destroyed queue their tasks in that order, destruction adding a
    // SurfaceChangeTask and then EglDestroyer.
    @Test
    public void engineRunsItsGlWorkInOrderOnOneExecutor() {
        Wallpaper.GlEngine engine = (Wallpaper.GlEngine) Robolectric.setupService(Wallpaper.class).onCreateEngine();
        engine.onCreate(null);
        TaskQueue queue = new TaskQueue();
        engine.executor = queue;
        engine.onSurfaceCreated(null);
        engine.onSurfaceChanged(null, 4, 720, 1280);
        WallpaperHost.visible = true;
        engine.onVisibilityChanged(true);
        engine.onSurfaceDestroyed(null);
        assertEquals(Arrays.asList("EglInitializer", "SurfaceChangeTask", "FrameDrawer", "SurfaceChangeTask", "EglDestroyer"),
                names(queue.tasks));

        // EGL has no driver here either: the state EglInitializer sets up comes from the test.
        queue.take();
        // The EglInitializer was dropped unrun, so egl, gl and renderer are set by hand before
        // SurfaceChangeTask sets the viewport and FrameDrawer draws and swaps.
        List<String> egl = new ArrayList<>();
        engine.egl = new RecordingEgl(egl, EGL10.EGL_SUCCESS);
        engine.gl = gl;
        engine.renderer = new RotatingRenderer(engine.wallpaper);
        engine.renderer.onSurfaceCreated(gl, null);
        queue.take().run();
        assertTrue(calls.contains("glViewport 0, 0, 720, 1280"));
        queue.take().run();
        assertEquals(6, count("glDrawArrays"));
        assertTrue(egl.contains("eglSwapBuffers"));
        assertEquals("visible: the next frame is queued", "FrameDrawer", names(queue.tasks).get(queue.tasks.size() - 1));

        // The second RecordingEgl argument switches between the working case above and a lost
        // context here.
        engine.egl = new RecordingEgl(egl, EGL11.EGL_CONTEXT_LOST);
        int queued = queue.tasks.size();
        engine.startTask.run();
        assertEquals("a lost context stops the loop", queued, queue.tasks.size());

        // EglDestroyer is EGL calls alone, with EGL's own constants: it cannot run without a driver.
        engine.onDestroy();
        // shutdown only sets the flag, so the EglDestroyer still in the queue is never run.
        assertTrue(queue.isShutdown());
    }

    // Creating an engine copies isPreview into RotatingRenderer.redrawRequested; two engines check
    // both values.
    @Test
    public void previewFlag() {
        WallpaperHost.preview = true;
        Robolectric.setupService(Wallpaper.class).onCreateEngine().onCreate(null);
        assertTrue(RotatingRenderer.redrawRequested);
        WallpaperHost.preview = false;
        Robolectric.setupService(Wallpaper.class).onCreateEngine().onCreate(null);
        assertFalse(RotatingRenderer.redrawRequested);
    }

    // Worked numbers: a move from (10, 10) to (40, 0) sets velocities 30 and -10 and stops
    // autoSpin; lifting the finger turns it back on.
    @Test
    public void engineTouchSteersTheCube() {
        Wallpaper.GlEngine engine = (Wallpaper.GlEngine) Robolectric.setupService(Wallpaper.class).onCreateEngine();
        engine.renderer = new RotatingRenderer(engine.wallpaper);
        engine.renderer.onDrawFrame(gl);
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 40, 0, 0));
        assertEquals(30f, RotatingRenderer.velocityX, 0f);
        assertEquals(-10f, RotatingRenderer.velocityY, 0f);
        assertFalse(RotatingRenderer.autoSpin);
        engine.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 40, 0, 0));
        assertTrue(RotatingRenderer.autoSpin);
    }

    // Exactly one wallpaper service is declared, guarded by BIND_WALLPAPER and pointing at
    // R.xml.wallpaper in its metadata.
    @Test
    public void manifestDeclaresTheLiveWallpaper() {
        List<ResolveInfo> services = app().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        assertEquals(Wallpaper.class.getName(), services.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_WALLPAPER", services.get(0).serviceInfo.permission);
        assertEquals(R.xml.wallpaper, services.get(0).serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA));
    }
}
