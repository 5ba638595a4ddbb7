/*
 * Robolectric tests of the screen-recording flow on DesktopActivity. The video menu item opens
 * VideoPrefs for a result (request 1001), and the saved options configure a MediaRecorder. The
 * activity then asks for screen capture (request 1000); a granted capture starts recording, and a
 * second tap stops it and shows the saved-video dialog. chooseOptions drives the options screen
 * and hands its result back, grantedCapture fakes a capture grant, and recorder exposes the
 * activity's private recorder.
 */
package com.cybera.pink;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;

import static com.cybera.pink.TestSupport.app;
import static com.cybera.pink.TestSupport.field;
import static com.cybera.pink.TestSupport.idle;
import static com.cybera.pink.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordingTest {
    private DesktopActivity activity;

    /**
     * Statics are reset before the activity is built, so it starts against known values. idle then
     * runs main-thread work posted during setup before any test taps.
     */
    @Before
    public void setUp() {
        TestSupport.freshProcess();
        TestSupport.returningUser();
        activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        idle();
    }

    /** Taps the video item and answers the options screen with Save or Cancel. */
    private Intent chooseOptions(boolean save, boolean high, boolean sound, boolean compress) {
        shadowOf(activity).clickMenuItem(R.id.videocenter);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // 1001 is the options screen's request code; the capture request later uses 1000.
        assertEquals(1001, request.requestCode);
        VideoPrefs options = Robolectric.buildActivity(VideoPrefs.class, request.intent).setup().get();
        ((CheckBox) options.findViewById(R.id.videoCalidadHigh)).setChecked(high);
        ((CheckBox) options.findViewById(R.id.videoSonidoOn)).setChecked(sound);
        ((CheckBox) options.findViewById(R.id.videoComprimir)).setChecked(compress);
        // Either button must finish the screen. Its result is then handed back through
        // receiveResult, as the framework does on return.
        options.findViewById(save ? R.id.button_save : R.id.button_cancel).performClick();
        assertTrue(options.isFinishing());
        Intent result = shadowOf(options).getResultIntent();
        shadowOf(activity).receiveResult(request.intent, shadowOf(options).getResultCode(), result);
        idle();
        return result;
    }

    /**
     * Builds the data Intent a capture grant returns: a Binder carrying a proxy IMediaProjection
     * under the framework's extra key. attachInterface makes the token's local interface lookup
     * yield the proxy without IPC. Each proxy method answers 0, true or null by return type, so
     * the projection reports success.
     */
    private static Intent grantedCapture() {
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 0 : type == boolean.class ? true : null;
                });
        Binder token = new Binder();
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return data;
    }

    /**
     * mediaRecorder is private, so it is read by reflection and wrapped in its shadow to inspect
     * how it was configured.
     */
    private ShadowMediaRecorder recorder() throws Exception {
        return shadowOf((MediaRecorder) field(activity, "mediaRecorder"));
    }

    @Test
    public void recordsFromTheMenuToTheSavedVideoDialog() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The device's public folders all exist here, so the first of the chain is taken.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // With the counter stored as 6, starting a recording stores 7 and names the file with it,
        // so the expected name ends in 7.
        prefs().edit().putInt("ContadorNombreVideo", 6).commit();

        Intent options = chooseOptions(true, false, true, true);
        assertEquals("CALIDAD_VIDEO_LOW", options.getStringExtra("CALIDAD_VIDEO"));
        assertEquals("SONIDO_VIDEO_ON", options.getStringExtra("SONIDO_VIDEO"));
        assertEquals("VIDEO_COMPRIMIDO_ON", options.getStringExtra("VIDEO_COMPRIMIDO"));

        String path = downloads + "/sampleStudioPinkVideo7.mp4";
        assertEquals(path, activity.outputPath);
        assertEquals(7, prefs().getInt("ContadorNombreVideo", 0));
        assertEquals(path, recorder().getOutputPath());
        // Sound on gives MIC audio encoded as AMR_NB, and compression on gives H264. Low quality
        // gives lowVideoBitRate; the high-quality test covers the opposite choices.
        assertEquals(MediaRecorder.AudioSource.MIC, recorder().getAudioSource());
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder().getVideoSource());
        assertEquals(MediaRecorder.VideoEncoder.H264, recorder().getVideoEncoder());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder().getAudioEncoder());
        assertEquals((int) AppSettings.lowVideoBitRate, recorder().getVideoEncodingBitRate());

        // After the recorder is prepared, the activity asks for screen capture with request code
        // 1000. Granting it starts the recorder and creates the virtual display that feeds it.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, capture.requestCode);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, grantedCapture());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
        assertNotNull(field(activity, "virtualDisplay"));

        // Tapping the same item while recording stops it and shows a dialog naming the file; its
        // positive button opens that file in a viewer.
        shadowOf(activity).clickMenuItem(R.id.videocenter);
        assertFalse(activity.recording);
        AlertDialog saved = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(saved).getMessage().toString().contains(path));
        DesktopActivityTest.click(saved, AlertDialog.BUTTON_POSITIVE);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        assertEquals(path, open.getDataString());
    }

    @Test
    public void savedVideoCanBeShared() {
        // The path is set directly and the stop dialog is shown without recording; the negative
        // button shares the file.
        activity.outputPath = "/sdcard/Movies/sampleStudioPinkVideo3.mp4";
        activity.showStopDialog();
        DesktopActivityTest.click((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        // The share is wrapped in a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.outputPath, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void highQualityWithoutSoundOrCompression() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // High quality gives highVideoBitRate, and compression off leaves the encoder at DEFAULT.
        // Sound off keeps the audio source off MIC.
        chooseOptions(true, true, false, false);
        assertEquals((int) AppSettings.highVideoBitRate, recorder().getVideoEncodingBitRate());
        assertEquals(MediaRecorder.VideoEncoder.DEFAULT, recorder().getVideoEncoder());
        assertNotEquals(MediaRecorder.AudioSource.MIC, recorder().getAudioSource());
    }

    @Test
    public void cancelReturnsNothingAndBringsTheBannersBack() {
        assertNotNull(activity.bannerAd);
        shadowOf(activity).clickMenuItem(R.id.videocenter);
        // Starting the video flow hides the banner until the options screen answers.
        assertEquals(View.GONE, activity.bannerAd.getVisibility());
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clickMenuItem(R.id.videocenter);
        // A second tap while the options are open would stop: answer the options instead.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        VideoPrefs options = Robolectric.buildActivity(VideoPrefs.class, request.intent).setup().get();
        options.findViewById(R.id.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(options).getResultCode());
        assertNull(shadowOf(options).getResultIntent());
        // A cancelled answer carries no intent; the activity still shows the banner again and does
        // not start recording.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.bannerAd.getVisibility());
        assertFalse(activity.recording);
    }

    /**
     * Depth-first search for the first Button whose text matches exactly; contentEquals compares
     * against any CharSequence, not only String. Returns null when no view matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deniedPermissionsShowASnackbarWhoseActionGoesOn() {
        // No permissions were granted, so saving the options asks for storage and audio with
        // request code 10 instead of starting.
        chooseOptions(true, true, true, true);
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.recording);
        // Storage is granted (0) and audio denied (-1); the denial brings up a Snackbar with an
        // ENABLE action.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, new int[]{0, -1});
        Button enable = findButton(activity.findViewById(android.R.id.content), "ENABLE");
        assertNotNull(enable);
        // The action goes on with the flow: recording is set and the capture request (1000)
        // follows, although audio stayed denied.
        enable.performClick();
        assertTrue(activity.recording);
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void refusedCaptureShowsTheToastAndStartsOver() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        chooseOptions(true, true, true, true);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(((MediaProjectionManager) activity.getSystemService(MediaProjectionManager.class))
                .createScreenCaptureIntent().getComponent(), capture.intent.getComponent());
        // Refusing capture shows a toast, clears recording and leaves the recorder in its initial
        // state.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(0x7f0e006f), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.recording);
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder().getState());
        // After a refusal, the next tap begins again with the options screen (1001) rather than
        // acting as a stop.
        shadowOf(activity).clickMenuItem(R.id.videocenter);
        assertEquals("the next tap starts over", 1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void settingsVideoItemReturnsToTheMainScreenWhichStartsTheFlow() {
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        // From the plain settings screen, the video item finishes settings and sets
        // startRecordingOnResume. A main activity built afterwards consumes the flag and opens
        // VideoPrefs.
        TestSupport.clickPreference(settings, "menu_preferencias_video");
        assertTrue(settings.isFinishing());
        assertTrue(AppSettings.startRecordingOnResume);
        DesktopActivity main = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        assertFalse(AppSettings.startRecordingOnResume);
        assertEquals(VideoPrefs.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void settingsVideoItemFromTheWidgetOpensTheMainScreen() {
        // The DOUBLE_CLICK_ACCESS extra marks settings opened from the widget. There the video
        // item starts DesktopActivity, and settings stays open.
        Intent fromWidget = new Intent().putExtra("DOUBLE_CLICK_ACCESS", "DOUBLE_CLICK_ACCESS");
        Preferences settings = Robolectric.buildActivity(Preferences.class, fromWidget).setup().get();
        TestSupport.clickPreference(settings, "menu_preferencias_video");
        assertFalse(settings.isFinishing());
        assertEquals(DesktopActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
