package com.cybera.pink;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Bundle;
import android.preference.PreferenceManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that rotates the scene, either spinning on its own or following the current velocities.
 */
class RotatingRenderer implements GLSurfaceView.Renderer {
    private final TextQuad scene;
    private final Context context;
    public static boolean autoSpin = true;
    public static boolean redrawRequested = false;
    public static Float velocityX;
    public static Float velocityY;

    private long startTime;
    private long lastFrameTime;
    private long elapsedTime;

    public String fontSize = "-1";
    private float offsetX;

    public Bundle state = new Bundle();

    /**
     * Initializes an instance of the class
     *
     * @param context The application's context
     */
    RotatingRenderer(Context context) {
        this.context = context;
        scene = new TextQuad(1);
    }

    /**
     * Applies a given font size to the texture displayed in the application
     *
     * @param gl The GL10 context to use
     * @param context The application context
     * @param fontSize The value for the text size
     */
    public static void applyFontSize(GL10 gl, Context context, String fontSize) {
        int size = Integer.parseInt(fontSize);
        // parseInt throws on non-numeric text. Sizes above 7 also store "1" under changeFont.
        if (size > 7) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("changeFont", "1");
            editor.commit();
        }
        TextQuad.buildTextTexture(gl, context, Preferences.getUserText(context));
    }

    /**
     * Returns a given values positive or negative counterpart
     *
     * @param x The value to convert
     * @return The absolute value
     */
    public float abs(float x) {
        if (x < 0) {
            return -x;
        } else {
            return x;
        }
    }

    public void onDrawFrame(GL10 gl) {
        if(Preferences.getTransparent(context)) {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        }
        else {
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glDisable(GL10.GL_BLEND);
        }


        if (Preferences.getChangeFont(context) != fontSize) {
            fontSize = Preferences.getChangeFont(context);
            applyFontSize(gl, context, fontSize);
        }

        float speedBar         = Preferences.getSpeedBar(context) + 10;
        // Each 10 points of speed setting doubles the target speed: a setting of 0 gives
        // 2^(10/10)/80 = 0.025, and 10 gives 2^2/80 = 0.05.
        float multiplier       = (float) Math.pow(2, (speedBar/10)) /  80;

        // touchEnabled is the inverse of the interactive preference: the touch handlers steer only
        // while it is false, that is while interactive is on.
        Wallpaper.touchEnabled = Preferences.getInteractive(context) ? false : true;
        float setX = 0;
        float setY = 0;

        // Set the initial canvas offset
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Moving the scene to z = -3 keeps it between the near (1) and far (100) planes set in
        // onSurfaceChanged.
        gl.glTranslatef(offsetX, 0, -3);

        // Both velocities are null only after onSurfaceCreated, so this branch seeds the state
        // once per new surface.
        if (velocityX == null && velocityY == null) {
            // State variables have reset, revert to defaults
            velocityX = multiplier;
            velocityY = multiplier;

            // With a multiplier of 0.025 the seed is anguloX 0.0075, anguloY 0.00025, X about
            // 0.00167 and Y 0.
            state.putFloat("anguloX", velocityX * 0.3f);
            state.putFloat("anguloY", velocityY * 0.01f);
            state.putFloat("X", velocityX / 15.0f);
            state.putFloat("Y", setY);
        }
        else if(!autoSpin && Preferences.getInteractive(context)) {
            // Rotate directly by the current velocities
            float anguloX = velocityX * 0.3f;
            float anguloY = velocityY * 0.3f;

            // A zero velocity would give the rotation axis built from abs() zero length, so it is
            // nudged to 0.01 before glRotatef.
            if(velocityX == 0)
                velocityX += 0.01f;
            if(velocityY == 0)
                velocityY += 0.01f;

            gl.glRotatef(anguloX, setX, abs(velocityY), setY);
            gl.glRotatef(anguloY, abs(velocityX), setX, setY);
            setX = velocityX;
            setY = velocityY;
            // Velocities are stored at one fifteenth, and the auto-spin branch reads them back as
            // its velocities.
            setX /= 15.0f;
            setY /= 15.0f;
            state.putFloat("X", setX);
            state.putFloat("Y", setY);
            state.putFloat("anguloX", anguloX);
            state.putFloat("anguloY", anguloY);
        } else if(autoSpin || !Preferences.getInteractive(context)){
            // Spin on its own, easing the velocities towards the speed setting
            float anguloX = state.getFloat("anguloX");
            float anguloY = state.getFloat("anguloY");

            velocityX = state.getFloat("X");
            velocityY = state.getFloat("Y");

            // Each frame a speed above the target loses 5% and one below gains 5%, so it settles
            // near the multiplier. For example, 0.1 with a target of 0.05 becomes 0.095. A value
            // of exactly 0 stays 0.
            if (abs(velocityX) > multiplier || abs(velocityY) > multiplier){
                velocityX *= 0.95f;
                velocityY *= 0.95f;
            } else if (abs(velocityX) < multiplier || abs(velocityY) < multiplier){
                velocityX *= 1.05f;
                velocityY *= 1.05f;
            }

            anguloX = anguloX + (velocityX);
            anguloY = anguloY + (velocityY);

            // setX and setY are still 0 here, so these rotations use the Y axis and then the X
            // axis.
            gl.glRotatef(anguloX, setX, abs(velocityX), setY);
            gl.glRotatef(anguloY, abs(velocityY), setX, setY);

            // Attempt to save the new position
            try {
                state.putFloat("X", velocityX);
                state.putFloat("Y", velocityY);
                state.putFloat("anguloX", anguloX);
                state.putFloat("anguloY", anguloY);
            } catch (Exception e) {
                // We couldn't save but that's not a major issue, continue
            }
        }
        scene.draw(gl);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Aspect is width over height, and a height of 0 makes it non-finite.
        GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 1f, 100f);
        // Rebuilds the text texture for the new surface size.
        applyFontSize(gl, context, Preferences.getChangeFont(context));

    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        startTime = System.currentTimeMillis();
        lastFrameTime = startTime;
        elapsedTime = 0;

        float lightAmbient[] = new float[]{0.3f, 0.3f, 0.3f, 1};
        float lightDiffuse[] = new float[]{1, 1, 1, 1};
        float lightPosition[] = new float[]{1, 1, 1, 1};

        float matDiffuse[] = new float[]{1, 1, 1, 1};
        float matAmbient[] = new float[]{1, 1, 1, 1};

        gl.glEnable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_LIGHT0);

        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient, 0);
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDiffuse, 0);
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPosition, 0);

        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, matAmbient, 0);
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, matDiffuse, 0);

        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // Transparent mode draws with additive blending and no depth test, the same as in
        // onDrawFrame.
        if(Preferences.getTransparent(context)) {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        }

        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        applyFontSize(gl, context, Preferences.getChangeFont(context));

        // Clearing both velocities makes the next frame take the reset branch.
        velocityX = null;
        velocityY = null;
    }
}
