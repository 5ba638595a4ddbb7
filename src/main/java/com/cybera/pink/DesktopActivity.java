/*
 * Runs the app's main screen, which hosts a WallpaperSurfaceView preview, an options menu, ad
 * banners and interstitials, a schedule of rating prompts and a screen recorder. Recording is a
 * chain of callbacks: startRecording opens VideoPrefs, onActivityResult (1001) stores the chosen
 * quality, sound and compression, requestPermissions asks for storage and microphone,
 * startRecordingIfReady prepares the MediaRecorder, and startCapture asks for capture consent,
 * whose result (1000) builds the MediaProjection and mirroring VirtualDisplay and starts
 * recording. Ads share flags: bannerShown lets at most one banner into bannerLayout, and finishing
 * blocks interstitials from showing themselves on load while the activity is paused or leaving.
 * State is split between instance fields, static AppSettings values and default SharedPreferences
 * keys such as userText, rateIt and ContadorNombreVideo.
 */
package com.cybera.pink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

/**
 * Lifecycle order matters: onCreate builds the preview, recorder and projection manager and starts
 * consent or ad loading; onResume reads the clock minute and the restart extra before deciding on
 * rating prompts and loading an interstitial; onPause and onDestroy stop recording and pause or
 * destroy the ad views.
 */
public class DesktopActivity extends Activity {

    /**
     * Keyed by the Surface rotation constants (0 to 3) with a degree value for each; filled once
     * by the static block below and read in prepareRecorder when setting the orientation hint.
     */
    private static final SparseIntArray orientationMap = new SparseIntArray();

    /**
     * Set to the newest instance in onCreate; isConsentRegion, requestPermissions and the dialog
     * builders use it as their Context or Activity.
     */
    static DesktopActivity instance;
    public LinearLayout contentLayout;
    public boolean adsEnabled = false;
    RelativeLayout.LayoutParams bannerParams;
    RelativeLayout bannerLayout;
    private InterstitialAd interstitialAdAlt;
    AdView bannerAd;
    AdView secondaryBannerAd;
    InterstitialAd interstitialAd;
    private InterstitialAd interstitialAdMenu;
    /**
     * Created in onCreate before setContentView and added to bannerMainHolder afterwards; onPause
     * and onResume forward to its own pause and resume.
     */
    WallpaperSurfaceView cubeView;
    /**
     * Read from Preferences.getMinuteEntry in onCreate and again in checkRateDialog; the value 100
     * selects the first-run path that writes a default userText and opens the text dialog.
     */
    int userMode = 1;
    /**
     * Mirrors the "rateIt" preference; checkRateDialog compares it against the trigger values 1,
     * 3, 7 and 2, 4, 10 and increments it, and -5 is the one value it is never incremented from.
     */
    int rateItCount = 0;
    boolean flagR = false;
    boolean flagS = true;
    int intervalMs = 3000;
    /**
     * True while the activity is paused, leaving, or showing the text dialog; every interstitial
     * onAdLoaded listener checks it so an ad that finishes loading then is not shown. Only
     * onResume sets it back to false.
     */
    boolean finishing = false;
    /**
     * Set in onResume when the launching intent carries the extra added by restartActivity; it
     * switches the rating check to the checkAfterRestart path.
     */
    boolean noInterstitialsOnRestart = false;
    /**
     * Minute of the hour (0 to 59) captured in onResume; stored into AppSettings.lastAdMinute
     * whenever an interstitial is shown and compared with it in checkRateDialog.
     */
    int currentMinute = 1;
    boolean interstitialsEnabled = true;
    int hourOfDay;
    int dayOfYear;
    int currentYear;
    int dayOfMonth;
    int monthOfYear;
    String packageName;
    /**
     * Holds the EditText of the most recent text dialog so the editor-action listener can read it
     * and onPause can hide the keyboard from its window.
     */
    EditText textInput = null;
    int bannerRetryCount = 0;
    String bannerType = "BANNER_FILTRO";
    String interstitialType = "INTERSTITIAL_FILTRO";
    /**
     * Shared by loadBanner, loadSecondBanner and showSecondBanner: each checks it is false and
     * sets it before calling bannerLayout.addView, so at most one banner view is added per
     * activity instance.
     */
    boolean bannerShown = false;
    boolean flagJ = true;
    /**
     * Set when the secondary banner has loaded; the delayed UI-thread tasks and showSecondBanner
     * add that banner only when this is true and bannerShown is still false.
     */
    boolean secondBannerShown = false;
    /** Cleared once a banner is really on screen; PendingAdRunnable retries while it is set. */
    boolean bannerRetryPending = false;
    ConsentForm consentForm;
    ConsentInformation consentInformation;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private int screenDensity;
    private ProjectionCallback projectionCallback;
    /**
     * True from startRecordingIfReady until a stop path clears it; startRecording uses it to
     * choose between starting a new recording and showing the stop dialog. Cleared first in each
     * stop path so a failing stop still leaves it false.
     */
    Boolean recording = false;
    /**
     * Set true by startRecording and cleared only after the capture result starts the recorder;
     * onPause skips stopping while it is true, so the pauses caused by the VideoPrefs screen and
     * the system capture prompt do not stop a recorder that has not started yet.
     */
    private Boolean projectionPending = true;
    /**
     * Static, so the size measured by the last prepareRecorder call is shared by all instances;
     * the same width and height feed setVideoSize and createVirtualDisplay so the mirrored display
     * matches the encoded frame.
     */
    private static int screenWidth = 1080;
    private static int screenHeight = 1920;
    /**
     * Only the exact string "SONIDO_VIDEO_ON" adds the microphone; any other value, including a
     * null extra copied in from VideoPrefs, records without sound. compressedSetting below works
     * the same way for the H264 encoder.
     */
    private String soundSetting = "SONIDO_VIDEO_OFF";
    private String compressedSetting = "VIDEO_COMPRIMIDO_OFF";
    /**
     * Replaced in onActivityResult (1001): "CALIDAD_VIDEO_HIGH" selects
     * AppSettings.highVideoBitRate and any other value, null included, selects the low rate.
     */
    private Integer videoQuality = AppSettings.highVideoBitRate;
    /**
     * Keeps its initial text until prepareRecorder builds a real path; showStopDialog prints
     * whatever value it holds at that time.
     */
    String outputPath = "ERROR";
    String prefSetting;

    static {
        // Each append pairs one rotation constant with a degree value; SparseIntArray.get returns
        // 0 for a key that was never appended.
        orientationMap.append(Surface.ROTATION_0, 90);
        orientationMap.append(Surface.ROTATION_90, 0);
        orientationMap.append(Surface.ROTATION_180, 270);
        orientationMap.append(Surface.ROTATION_270, 180);
    }

    /**
     * Sets up the screen, reads the date into fields, prepares the first-run text preference, and
     * then either asks for ad consent or loads ads directly. Creating the recorder and projection
     * manager here, on API 21 and later, is what makes mediaRecorder and projectionManager
     * non-null for the recording chain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Built before setContentView, then attached to bannerMainHolder once the layout exists;
        // publishing instance here lets later calls in this method, such as
        // Preferences.getShowAdsUE(instance), use it.
        cubeView = new WallpaperSurfaceView(this);
        instance = this;
        packageName = getPackageName();
        AppSettings.adsAllowed = true;
        // Fills the date fields used by the menu gate; isAdTimeAllowed overwrites dayOfYear and
        // currentYear with fresh values each time it runs.
        try {
            Calendar c = new GregorianCalendar();
            hourOfDay = c.get(Calendar.HOUR_OF_DAY);
            dayOfYear = c.get(Calendar.DAY_OF_YEAR);
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            monthOfYear = c.get(Calendar.MONTH);
            currentYear = c.get(Calendar.YEAR);
        } catch (Exception ee) {
            // If reading the calendar throws, the fields get fixed day, day-of-year and year
            // values and a random hour and month instead.
            Random rnd = new Random();
            dayOfMonth = 1;
            hourOfDay = rnd.nextInt(24);
            monthOfYear = rnd.nextInt(12);
            dayOfYear = 365;
            currentYear = 2222;
        }

        // read basic preferences
        userMode = Preferences.getMinuteEntry(getApplicationContext());
        // First-run mode: the stored user text is reset to the default string resource before any
        // dialog reads it; commit writes synchronously so showFileNameDialog later sees it.
        if (userMode == 100) {
            String defaultPrefTextValue = getString(R.string.defaultTextValue);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("userText", defaultPrefTextValue);
            editor.commit();
        }
        // The layout must be set before findViewById; bannerLayout found here is where banner ads
        // are later added.
        setContentView(R.layout.main);
        LinearLayout bannerMainHolder = (LinearLayout) findViewById(R.id.bannerMainHolder);
        bannerMainHolder.addView(cubeView);
        contentLayout = (LinearLayout) findViewById(R.id.innerContent);
        bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);

        //UE
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // These reads come before isConsentRegion on the next line because that call sets
        // AppSettings.showAds to true for listed countries, overriding the stored value.
        AppSettings.showAds = Preferences.getShowAdsUE(instance);
        AppSettings.inEurope = Preferences.getInEU(instance);
        // Consent is requested only outside the listed countries and only in first-run mode, for a
        // European user with ads off, or while the consent status is still unknown; the
        // ConsentUpdateListener receives the result. In every other case ads load at once.
        if (!isConsentRegion() && (userMode == 100 || (AppSettings.inEurope && !AppSettings.showAds) || AppSettings.consentStatus.equals(ConsentStatus.UNKNOWN))) {
            consentInformation = ConsentInformation.getInstance(instance);
            String[] publisherIds = {"pub-0000000000000000"};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(this));
        } else {
            loadAds();
        }
        try {
            // getMetrics fills densityDpi for the virtual display; one MediaRecorder is made per
            // activity and reused, being reset after each stop and released in onDestroy.
            if (Build.VERSION.SDK_INT >= 21) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenDensity = metrics.densityDpi;
                mediaRecorder = new MediaRecorder();
                projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }
        } catch (Exception f) {
            f.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Menu entry for recording, toggling on the recording flag. When idle it hides both banners
     * and opens VideoPrefs for a result (1001), which continues the chain in onActivityResult.
     * When already recording it stops via showStopDialog and shows the banners again. Below API 21
     * only a message is shown.
     */
    private void startRecording() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                projectionPending = true;
                if (!recording) {
                    // Banners are hidden for the whole time of the settings screen and recording;
                    // onActivityResult shows them again if the settings screen is cancelled, and
                    // onPause and showStopDialog do so when recording ends.
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                    }
                    if (secondaryBannerAd != null) {
                        secondaryBannerAd.setVisibility(View.GONE);
                    }
                    startActivityForResult(new Intent(this, VideoPrefs.class), 1001);
                } else {
                    showStopDialog();
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.VISIBLE);
                    }
                    if (secondaryBannerAd != null) {
                        secondaryBannerAd.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.data18, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ee) {
            recording = false;
            Toast.makeText(getApplicationContext(), R.string.data19, Toast.LENGTH_LONG).show();
            ee.printStackTrace();
        }
    }

    /**
     * Dispatches menu items by id. Returns true when the item was handled, false to let the
     * platform continue; the recording item returns false even though it acts.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Field[] idfield;
        idfield = R.id.class.getDeclaredFields();
        R.id ids = new R.id();
        // Starts at -100, which no generated resource id equals, so the final check matches
        // nothing when R.id has no "desktopourapps" field.
        int resource_id = -100;
        // the menu id is looked up by its resource name
        for (Field field : idfield) {
            // The id is found by scanning R.id fields by name with reflection; the match is only
            // compared after the switch, so a switch case for the same id would win.
            if (field.getName().equals("desktopourapps")) {
                try {
                    resource_id = (int) field.get(ids);
                } catch (IllegalArgumentException e2) {
                    e2.printStackTrace();
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.videocenter:
            case R.id.centrovideo:
                startRecording();
                // Recording starts through startRecording, yet false is returned here.
                return false;
            case R.id.textdialog:
            case R.id.dialogotexto:
                showFileNameDialog();
                return true;
            case R.id.moreoptions:
            case R.id.masopciones:
                // The menu interstitial is tried first and the alternate one second; showing
                // either stamps lastAdMinute with the current minute and skips the settings screen
                // for this tap.
                if (interstitialAdMenu != null && interstitialAdMenu.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed && AppSettings.showAds) {
                    AppSettings.lastAdMinute = currentMinute;
                    interstitialAdMenu.show();
                    return true;
                } else {
                    if (interstitialAdAlt != null && interstitialAdAlt.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed && AppSettings.showAds) {
                        AppSettings.lastAdMinute = currentMinute;
                        interstitialAdAlt.show();
                        return true;
                    }
                }
                // Reached only when no interstitial was shown. adsAllowed is forced back on and a
                // fresh interstitial starts loading; by the time it loads, the Preferences screen
                // opened below has paused this activity, so finishing is true and the ad is not
                // shown on load.
                AppSettings.adsAllowed = true;
                if (!AppSettings.useAltInterstitial) {
                    loadInterstitial();
                } else {
                    loadInterstitialAlt();
                }
                Intent f = new Intent(this, Preferences.class);
                startActivity(f);
                return true;
            // Tries the live-wallpaper preview for the Wallpaper service first, then the generic
            // live-wallpaper chooser, and falls back to DesktopWallpaperConfig when both fail to
            // start.
            case 2131296331:
                if (Build.VERSION.SDK_INT >= 16) {
                    try {
                        android.content.Intent intent = new android.content.Intent(
                                WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        android.content.ComponentName name = new android.content.ComponentName(this, Wallpaper.class);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, name);
                        startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                        try {
                            Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            startActivity(intent);
                            return true;
                        } catch (Exception fail) {
                        }
                    }
                } else {
                    try {
                        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                    }
                }
                // Reached only when every startActivity attempt above threw or the chooser path
                // also failed on older devices.
                startActivity(new Intent(this, DesktopWallpaperConfig.class));
                return true;
            // These two items show an interstitial only when the date gate allows it; otherwise
            // break leads to the final id check and, for these ids, a false return.
            case 2131296327:
                if (isAdTimeAllowed(1)) {
                    showInterstitial();
                    return true;
                }
                break;
            case 2131296322:
                if (isAdTimeAllowed(1)) {
                    showInterstitial();
                    return true;
                }
                break;
            case 2131296466:
                openPrivacyPolicy(false, false);
                return true;
            // Both ids open the same share chooser built by shareApp.
            case R.id.tell:
            case R.id.report:
                shareApp();
                return true;
            // Opens this package's store listing in a browser or store app and stores -100 as the
            // rating counter.
            case 2131296278:
                Intent launchBrowser =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + packageName));
                startActivity(launchBrowser);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                // -100 lies below every trigger value checkRateDialog looks for, so neither rating
                // dialog shows until the counter has been incremented back up to 1.
                editor.putInt("rateIt", -100);
                editor.commit();
                return true;
            // Setting finishing before finish keeps any interstitial that completes loading from
            // showing on the way out.
            case 2131296326:
                finishing = true;
                finish();
                return true;
            case 2131296328:
                Intent launchBrowser2 =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(launchBrowser2);
                return true;
            default:
                break;
        }
        // The reflected "desktopourapps" item is consumed without action when the year is earlier
        // than the coded year or the day of year is below 39; otherwise it opens the developer
        // page.
        if (item.getItemId() == resource_id) {
            if (currentYear < 2019 || dayOfYear < 39) {
                return true;
            }
            Intent launchBrowser3 =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            startActivity(launchBrowser3);
            return true;
        }
        return false;
    }

    /**
     * Relaunches the same activity class with an extra whose key and value are the same string;
     * onResume sees it and sets noInterstitialsOnRestart. The old activity is finished after the
     * start call so the new one replaces it.
     */
    public static void restartActivity(Activity act) {
        final Intent intent = new Intent();
        intent.putExtra("NO_INTERTITIALS_AL_REINICIAR_TEXTO", "NO_INTERTITIALS_AL_REINICIAR_TEXTO");
        intent.setClass(act, act.getClass());
        act.startActivity(intent);
        act.finish();
    }

    /**
     * Leaves the screen and sets lastAdMinute to -1, the value checkRateDialog treats as "no ad
     * yet", so the next launch passes the minute-gap check at once.
     */
    @Override
    public void onBackPressed() {
        finishing = true;
        AppSettings.lastAdMinute = -1;
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Ends the active MediaProjection, if any, and drops the reference so startCapture asks for
     * consent again next time.
     */
    private void stopProjection() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                if (mediaProjection != null) {
                    // The callback is unregistered before stop, so ProjectionCallback.onStop does
                    // not run for a stop the activity asked for itself.
                    mediaProjection.unregisterCallback(projectionCallback);
                    mediaProjection.stop();
                    mediaProjection = null;
                }
            }
            Log.i("MainActivity", "MediaProjection Stopped");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a text-entry dialog prefilled with the stored user text. Confirming, by the keyboard's
     * done or enter key or the positive button, may show an interstitial instead; otherwise the
     * text is cleaned, saved as "userText" and the activity is recreated, while empty input or
     * cancelling finishes the activity.
     */
    private void showFileNameDialog() {
        String defaultPrefTextValue = Preferences.getUserText(this);
        // Set before the dialog appears so interstitials that finish loading while it is open do
        // not show over it.
        finishing = true;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.data20);
        // Set an EditText view to get user input
        textInput = new EditText(this);
        textInput.setInputType(InputType.TYPE_CLASS_TEXT);
        textInput.setText(defaultPrefTextValue);
        // Places the cursor after the prefilled text.
        textInput.setSelection(defaultPrefTextValue.length());
        // Caps typed input at AppSettings.maxTextLength characters.
        textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppSettings.maxTextLength)});
        try {
            textInput
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Fires on the IME "done" action, or on the key-down of an enter key
                            // from a hardware keyboard; other actions return false so the editor
                            // keeps its default handling.
                            if (actionId == EditorInfo.IME_ACTION_DONE
                                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        textInput.getWindowToken(), 0);
                                InputMethodManager imd = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imd.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                                // When an interstitial is shown here the method returns before
                                // reading the text, so that press neither saves nor recreates.
                                if (AppSettings.showAds) {
                                    if (!AppSettings.useAltInterstitial) {
                                        if (interstitialAdMenu != null && interstitialAdMenu.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed) {
                                            AppSettings.lastAdMinute = currentMinute;
                                            interstitialAdMenu.show();
                                            return true;
                                        }
                                    } else {
                                        if (interstitialAdAlt != null && interstitialAdAlt.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed) {
                                            AppSettings.lastAdMinute = currentMinute;
                                            interstitialAdAlt.show();
                                            return true;
                                        }
                                    }
                                }
                                // Trimming first means input of only spaces becomes empty and
                                // takes the finish branch below.
                                String userText = textInput.getText().toString().trim();
                                // A character class, so each "|" inside it is a literal; it
                                // deletes backslash, slash, %, ?, *, :, ;, |, double quote, < and
                                // > and =. For example "a/b:c?" becomes "abc".
                                userText = userText.replaceAll("[\\\\|/|%|?|*|:|;|\\||\"|<|>|=]", "");
                                if (userText == null || "".equals(userText)) {
                                    finishing = true;
                                    finish();
                                    return true;
                                }
                                // commit writes synchronously, so the recreated activity reads the
                                // new text.
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("userText", userText);
                                editor.commit();
                                finishing = true;
                                // Recreating rebuilds the activity and its WallpaperSurfaceView so
                                // the saved text takes effect.
                                recreate();
                                return true;
                            }
                            return false;
                        }
                    });
        } catch (Exception e) {
        }
        // Forces the soft keyboard up before the dialog is shown, so typing can begin without a
        // tap.
        InputMethodManager iimm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        iimm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        alert.setView(textInput);
        // Repeats the editor-action logic for the positive button: optional interstitial, clean
        // the text, then finish on empty input or save and recreate.
        alert.setPositiveButton(R.string.data30,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int whichButton) {
                        if (AppSettings.showAds) {
                            if (!AppSettings.useAltInterstitial) {
                                if (interstitialAdMenu != null && interstitialAdMenu.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed) {
                                    AppSettings.lastAdMinute = currentMinute;
                                    interstitialAdMenu.show();
                                    return;
                                }
                            } else {
                                if (interstitialAdAlt != null && interstitialAdAlt.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed) {
                                    AppSettings.lastAdMinute = currentMinute;
                                    interstitialAdAlt.show();
                                    return;
                                }
                            }
                        }
                        String userText = textInput.getText().toString().trim();
                        userText = userText.replaceAll("[\\\\|/|%|?|*|:|;|\\||\"|<|>|=]", "");
                        if (userText == null || "".equals(userText)) {
                            finishing = true;
                            finish();
                            return;
                        }
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("userText", userText);
                        editor.commit();
                        finishing = true;
                        recreate();
                    }
                });
        // Dismissing the dialog by back or outside tap finishes the activity without saving.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                finishing = true;
                finish();
            }
        });
        alert.show();
    }

    /**
     * Decides on resume whether to show a rating prompt. Preferences are re-read each time;
     * first-run mode goes straight to the text dialog, otherwise prompts are allowed only when the
     * minute gap since the last ad is large enough.
     */
    private void checkRateDialog() {
        try {
            rateItCount = Preferences.getRateIt(getApplicationContext());
            prefSetting = Preferences.getAutoAd(getApplicationContext());
            userMode = Preferences.getMinuteEntry(getApplicationContext());
            intervalMs = 1000;
            // First-run mode flags the restart path and stores lastAdMinute as "minutoEntry", so a
            // later read of that preference returns a value other than 100 unless lastAdMinute was
            // 100.
            if (userMode == 100) {
                // After the text dialog saves and the activity restarts, onResume uses this flag
                // to run the rating check once more.
                AppSettings.checkAfterRestart = true;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("minutoEntry", AppSettings.lastAdMinute);
                editor.commit();
                showFileNameDialog();
            } else {
                // Passes when nothing was shown yet (-1), when more than 2 minutes have passed, or
                // when the difference is negative because the hour wrapped. Example: last 10, now
                // 12 gives 2 and is skipped; last 58, now 1 gives -57 and passes.
                if (AppSettings.lastAdMinute == -1 || currentMinute - AppSettings.lastAdMinute > 2 || currentMinute - AppSettings.lastAdMinute < 0) {
                    AppSettings.lastAdMinute = currentMinute;
                    // Counter values 1, 3 and 7 show the main rating dialog and 2, 4 and 10 the
                    // alternate one; both dialog methods increment and save the counter, so count
                    // 1 shows the main dialog, saves 2, and the next passing resume shows the
                    // alternate one.
                    if ((isAdTimeAllowed(0)) && (rateItCount == 1 || rateItCount == 3 || rateItCount == 7)) {
                        showRateDialog();
                    } else {
                        if ((isAdTimeAllowed(0)) && (rateItCount == 2 || rateItCount == 4 || rateItCount == 10)) {
                            showRateDialogAlt();
                        } else {
                            // Any other value just counts up, except -5, which freezes the counter
                            // and ends the prompts.
                            if (rateItCount != -5) {
                                rateItCount++;
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putInt("rateIt", rateItCount);
                                editor.commit();
                            }
                        }
                    }
                }
            }

        } catch (Exception ee) {
            // Refreshes the date fields; no prompt is shown after a failure.
            isAdTimeAllowed(1);
        }
    }

    /**
     * Mirrors the default display into the recorder's input surface at the size and density
     * measured earlier. mediaRecorder must already be prepared with a SURFACE video source,
     * because getSurface is valid only after prepare; returns null below API 21 or on failure.
     */
    private VirtualDisplay createVirtualDisplay() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                return mediaProjection.createVirtualDisplay("MainActivity", screenWidth, screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            }
        } catch (Exception e) {
            recording = false;
            Toast.makeText(getApplicationContext(), R.string.data19, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Configures mediaRecorder for one recording: measures the screen, picks an output directory,
     * builds a numbered file path, sets sources, format, encoders, bit rate, frame rate and
     * limits, then prepares. The saved counter is bumped only when a recording is prepared or no
     * directory was found.
     */
    private void prepareRecorder() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The measured size replaces the static defaults and is used both for setVideoSize
                // and by createVirtualDisplay.
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
                // Next file number: a stored 4 becomes 5 and the path ends with the prefix, "5"
                // and the extension; 5 is saved only after prepare succeeds.
                Integer videoNameCounter = Preferences.getVideoNameCounter(getApplicationContext());
                videoNameCounter++;
                boolean videoFilePathFound = true;
                // Candidate directories are tried in a fixed order and the first one that exists
                // as a directory wins; AppSettings.videoDirectory keeps the winner for later use.
                AppSettings.videoDirectory = Environment.DIRECTORY_DOWNLOADS;
                File videoFile = new File(Environment.getExternalStoragePublicDirectory(AppSettings.videoDirectory).getAbsolutePath());
                if (!videoFile.isDirectory()) {
                    AppSettings.videoDirectory = Environment.DIRECTORY_DCIM;
                    videoFile = new File(Environment.getExternalStoragePublicDirectory(AppSettings.videoDirectory).getAbsolutePath());
                    if (!videoFile.isDirectory()) {
                        AppSettings.videoDirectory = Environment.DIRECTORY_MOVIES;
                        videoFile = new File(Environment.getExternalStoragePublicDirectory(AppSettings.videoDirectory).getAbsolutePath());
                        if (!videoFile.isDirectory()) {
                            AppSettings.videoDirectory = Environment.DIRECTORY_DOCUMENTS;
                            videoFile = new File(Environment.getExternalStoragePublicDirectory(AppSettings.videoDirectory).getAbsolutePath());
                            if (!videoFile.isDirectory()) {
                                AppSettings.videoDirectory = "shared";
                                videoFile = new File(Environment.getExternalStoragePublicDirectory(AppSettings.videoDirectory).getAbsolutePath());
                                if (!videoFile.isDirectory()) {
                                    AppSettings.videoDirectory = Environment.DIRECTORY_DCIM + "/Camera";
                                    videoFile = new File(Environment.getExternalStoragePublicDirectory(AppSettings.videoDirectory).getAbsolutePath());
                                    if (!videoFile.isDirectory()) {
                                        AppSettings.videoDirectory = Environment.getExternalStorageDirectory() + "/DCIM";
                                        videoFile = new File(Environment.getExternalStoragePublicDirectory(AppSettings.videoDirectory).getAbsolutePath());
                                        if (!videoFile.isDirectory()) {
                                            AppSettings.videoDirectory = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
                                            videoFile = new File(Environment.getExternalStoragePublicDirectory(AppSettings.videoDirectory).getAbsolutePath());
                                            if (!videoFile.isDirectory()) {
                                                videoFilePathFound = false;
                                                recording = false;
                                                Toast.makeText(getApplicationContext(), R.string.data19, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // With no usable directory the counter is still saved and the method returns
                // before touching the recorder.
                if (!videoFilePathFound) {
                    recording = false;
                    Toast.makeText(getApplicationContext(), R.string.data19, Toast.LENGTH_LONG).show();
                    editor.putInt("ContadorNombreVideo", videoNameCounter);
                    editor.commit();
                    return;
                }
                // The path is the public directory's string joined directly with
                // AppSettings.videoFilePrefix, the counter and AppSettings.videoExtension.
                outputPath = Environment.getExternalStoragePublicDirectory(AppSettings.videoDirectory) + AppSettings.videoFilePrefix + String.valueOf(videoNameCounter) + AppSettings.videoExtension;
                // MediaRecorder requires sources to be set before setOutputFormat and encoders
                // after it, with prepare last; this order keeps to that rule.
                if ("SONIDO_VIDEO_ON".equals(soundSetting)) {
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                }
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setOutputFile(outputPath);
                mediaRecorder.setVideoSize(screenWidth, screenHeight);
                // If setting H264 throws, the default encoder is set instead so preparing can
                // continue.
                if ("VIDEO_COMPRIMIDO_ON".equals(compressedSetting)) {
                    try {
                        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
                    }
                } else {
                    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
                }

                if ("SONIDO_VIDEO_ON".equals(soundSetting)) {
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                }
                // videoQuality was chosen in onActivityResult from the VideoPrefs result.
                mediaRecorder.setVideoEncodingBitRate(videoQuality);
                mediaRecorder.setVideoFrameRate(30);
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                System.out.println("++++++rotation: " + rotation);
                int orientation = orientationMap.get(rotation + 90);

                mediaRecorder.setOrientationHint(orientation);
                // 300000 ms is 5 minutes; the recorder stops writing when this or
                // AppSettings.maxFileSize is reached.
                mediaRecorder.setMaxDuration(300000); // 5 minutes limit

                mediaRecorder.setMaxFileSize(AppSettings.maxFileSize);
                // prepare must succeed before getSurface in createVirtualDisplay returns a usable
                // surface.
                mediaRecorder.prepare();
                editor.putInt("ContadorNombreVideo", videoNameCounter);
                editor.commit();
            }
        } catch (IOException e) {
            recording = false;
            Toast.makeText(getApplicationContext(), R.string.data19, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Starts the prepared recorder when a projection already exists; otherwise asks for
     * screen-capture consent with request code 1000 and leaves starting to onActivityResult.
     */
    private void startCapture() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                if (mediaProjection == null) {
                    startActivityForResult(projectionManager.createScreenCaptureIntent(), 1000);
                    return;
                }
                virtualDisplay = createVirtualDisplay();
                mediaRecorder.start();
            }
        } catch (Exception e) {
            recording = false;
            Toast.makeText(getApplicationContext(), R.string.data19, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Stops and resets the recorder and releases the display, unless AppSettings.keepRecording is
     * set or nothing is recording.
     */
    public void stopRecording() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                if (!AppSettings.keepRecording) {
                    if (recording) {
                        // Cleared before stop, so if stop throws the flag is already false and
                        // startRecording will offer a new recording instead of the stop dialog.
                        recording = false;
                        mediaRecorder.stop();
                        mediaRecorder.reset();
                        releaseDisplay();
                    }
                }
            }
        } catch (Exception e) {
            recording = false;
            Toast.makeText(getApplicationContext(), R.string.data19, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Handles the two results of the recording chain: 1000 is the screen-capture consent and 1001
     * is the VideoPrefs choice. Any other request code, or API below 21, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                switch (requestCode) {
                    case 1000:
                        if (Build.VERSION.SDK_INT >= 21) {
                            if (requestCode != 1000) {
                                Log.e("MainActivity", "Unknown request code: " + requestCode);
                                return;
                            }
                            if (resultCode != RESULT_OK) {
                                // Refused: nothing records, and the prepared recorder is reset
                                // so the next tap starts over.
                                recording = false;
                                mediaRecorder.reset();
                                Toast.makeText(this, 2131624047, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // A new callback per projection lets the system stop the recording
                            // through ProjectionCallback.onStop.
                            projectionCallback = new ProjectionCallback();
                            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                            mediaProjection.registerCallback(projectionCallback, null);
                            // The display is created only now, after consent, because it needs the
                            // projection; then the recorder prepared earlier is started.
                            virtualDisplay = createVirtualDisplay();
                            mediaRecorder.start();
                            // From here on onPause may stop the recording.
                            projectionPending = false;
                        }
                        return;
                    case 1001:
                        if (resultCode == RESULT_OK) {
                            String videoQual = data.getStringExtra("CALIDAD_VIDEO");
                            String audioSet = data.getStringExtra("SONIDO_VIDEO");
                            String compressSet = data.getStringExtra("VIDEO_COMPRIMIDO");
                            // Only the exact "CALIDAD_VIDEO_HIGH" string selects the high bit
                            // rate; anything else, null included, gives the low one.
                            videoQuality = ("CALIDAD_VIDEO_HIGH".equals(videoQual)) ? AppSettings.highVideoBitRate : AppSettings.lowVideoBitRate;
                            soundSetting = audioSet;
                            compressedSetting = compressSet;
                            // Continues the chain: permissions first, then startRecordingIfReady.
                            requestPermissions();
                        } else {
                            // The settings screen was cancelled, so the banners hidden by
                            // startRecording are shown again.
                            try {
                                if (bannerAd != null) {
                                    bannerAd.setVisibility(View.VISIBLE);
                                }
                                if (secondaryBannerAd != null) {
                                    secondaryBannerAd.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the mirrored display and then the projection; when no display exists it returns at
     * once and the projection is left as is.
     */
    private void releaseDisplay() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                if (virtualDisplay == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    virtualDisplay.release();
                }
                stopProjection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops an active recording unless AppSettings.keepRecording is set or capture consent is
     * still pending, then hides the keyboard and pauses the preview and banner. finishing is set
     * first so interstitials that load while paused are not shown.
     */
    @Override
    protected void onPause() {
        finishing = true;
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                if (!AppSettings.keepRecording) {
                    if (!projectionPending) {
                        if (recording) {
                            recording = false;
                            mediaRecorder.stop();
                            mediaRecorder.reset();
                            releaseDisplay();
                            // Banners hidden for recording come back once the recording stops
                            // here.
                            if (bannerAd != null) {
                                bannerAd.setVisibility(View.VISIBLE);
                            }
                            if (secondaryBannerAd != null) {
                                secondaryBannerAd.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // textInput is null until the text dialog has been opened once.
            if (null != textInput) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
            cubeView.onPause();
        } catch (Exception e) {
        }
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Handles request code 10 from requestPermissions: both permissions granted continues to
     * startRecordingIfReady, otherwise a Snackbar (or a Toast if it cannot be shown) displays a
     * message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                switch (requestCode) {
                    case 10:
                        // Granted is 0 and denied is -1, so the sum equals PERMISSION_GRANTED only
                        // when both entries are 0; one denial gives -1.
                        if (grantResults.length > 0 && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            startRecordingIfReady();
                        } else {
                            try {
                                // The Snackbar stays until dismissed, and its action calls
                                // startRecordingIfReady directly without asking for the
                                // permissions again.
                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.data23, Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startRecordingIfReady();
                                    }
                                });
                                snackbar.show();
                            } catch (Exception ee) {
                                Toast.makeText(getApplicationContext(), R.string.data23, Toast.LENGTH_LONG).show();
                            }
                        }
                        return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks storage and microphone permissions and either requests both with code 10, whose
     * answer arrives in onRequestPermissionsResult, or starts recording at once.
     */
    public void requestPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // The two checks are summed; with granted as 0 and denied as -1 the sum is 0 only
                // when both are granted, so any denial leads to a request.
                int permissionCheck = ContextCompat.checkSelfPermission(instance, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionCheck += ContextCompat.checkSelfPermission(instance, android.Manifest.permission.RECORD_AUDIO);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(instance, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(instance, android.Manifest.permission.RECORD_AUDIO)) {
                        ActivityCompat.requestPermissions(instance, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO}, 10);
                    } else {
                        ActivityCompat.requestPermissions(instance, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO}, 10);
                    }
                } else {
                    startRecordingIfReady();
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Returns true only on API 23 or later when the screen height is at least 700 pixels and the
     * display's orientation value is 0 or 2; any exception leaves it false.
     */
    public boolean isTablet() {
        boolean disable = false;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            if (Build.VERSION.SDK_INT >= 23) {
                if (height >= 700) {
                    int orient = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
                    if (orient == 0 || (orient != 1 && orient == 2)) {
                        disable = true;
                    }
                }
            }
        } catch (Exception ee) {
        }
        return disable;
    }

    /**
     * Entry point after permissions: marks recording, prepares the recorder and starts capture or
     * asks for consent. The recording check keeps a second tap from preparing the recorder twice.
     */
    public void startRecordingIfReady() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                if (!recording) {
                    recording = true;
                    prepareRecorder();
                    startCapture();
                }
            }
        } catch (Exception e) {
            recording = false;
            Toast.makeText(getApplicationContext(), R.string.data19, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Resets per-visit state, resumes the preview and banners, then either starts a recording
     * queued in AppSettings.startRecordingOnResume or runs the rating check, and finally loads the
     * configured interstitial.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bannerRetryCount = 0;
        // Cleared on every resume so interstitials may again show themselves on load.
        finishing = false;
        cubeView.onResume();
        GregorianCalendar cal = new GregorianCalendar();
        // Only the minute of the hour is kept, so the gap test in checkRateDialog works within a
        // 60-minute cycle.
        int minuteI = cal.get(Calendar.MINUTE);
        currentMinute = minuteI;
        // getIntent returns the intent that launched this instance, so after restartActivity every
        // resume of the new instance counts as a restart.
        Bundle extras = getIntent().getExtras();
        noInterstitialsOnRestart = false;
        try {
            if (extras != null) {
                String value = extras.getString("NO_INTERTITIALS_AL_REINICIAR_TEXTO");
                if (("NO_INTERTITIALS_AL_REINICIAR_TEXTO").equals(value)) {
                    noInterstitialsOnRestart = true;
                }
            }
            if (bannerAd != null) {
                bannerAd.resume();
            }
            if (secondaryBannerAd != null) {
                secondaryBannerAd.resume();
            }
        } catch (Exception ee) {
            noInterstitialsOnRestart = false;
        }
        // The queued-recording flag is consumed once, and a queued recording replaces the rating
        // check for this resume.
        if (AppSettings.startRecordingOnResume) {
            AppSettings.startRecordingOnResume = false;
            startRecording();
        } else {
            if (noInterstitialsOnRestart == false) {
                if (interstitialsEnabled) {
                    checkRateDialog();
                }
            } else {
                // After a restart the rating check runs only once, when the first-run path set
                // checkAfterRestart and the date gate allows it.
                if (isAdTimeAllowed(1) && AppSettings.checkAfterRestart) {
                    AppSettings.checkAfterRestart = false;
                    if (interstitialsEnabled) {
                        checkRateDialog();
                    }
                }
            }
        }
        // An interstitial loaded here can show itself as soon as it loads while the activity is in
        // front.
        if (!AppSettings.useAltInterstitial) {
            loadInterstitial();
        } else {
            loadInterstitialAlt();
        }
    }

    /**
     * Forces keepRecording off so stopRecording really stops, releases the recorder, resets the
     * minute markers to -1, destroys both banners and ends any remaining projection.
     */
    @Override
    public void onDestroy() {
        finishing = true;
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                AppSettings.keepRecording = false;
                stopRecording();
                // Each instance makes its own recorder, so it is released with the instance.
                mediaRecorder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // -1 marks "no ad shown yet", so the next instance's checkRateDialog passes the
            // minute-gap test.
            AppSettings.lastAdMinute = -1;
            AppSettings.previousMinute = -1;
            System.gc();
            finish();
        } catch (Exception e) {
            finish();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (secondaryBannerAd != null) {
            secondaryBannerAd.destroy();
        }
        try {
            // Also ends a projection that releaseDisplay skipped because no virtual display
            // existed.
            stopProjection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Called from onCreate when no consent request is needed; does nothing when
     * AppSettings.showAds is false. The banner also needs the date gate, the interstitial does
     * not.
     */
    public void loadAds() {
        if (AppSettings.showAds) {
            if (isAdTimeAllowed(1)) {
                loadBanner("BANNER_FILTRO");
            }
            if (!AppSettings.useAltInterstitial) {
                loadInterstitial();
            } else {
                loadInterstitialAlt();
            }
        }
    }

    /**
     * Builds and loads a fresh banner of the given type unless one is already on screen; the ad
     * unit and size follow the type and AppSettings.useAltBanner. For "BANNER_FILTRO" on API above
     * 21 a second banner is also loaded, and whichever is added first takes the single slot.
     */
    public void loadBanner(String type) {
        try {
            if (isAdTimeAllowed(1)) {
                if (!bannerShown) {
                    if (AppSettings.showAds) {
                        if (bannerAd != null) {
                            // A previous banner that never reached the screen is torn down before
                            // its field is replaced.
                            bannerAd.removeAllViews();
                            bannerAd.destroy();
                        }
                        bannerType = type;
                        bannerAd = new AdView(this);
                        isTablet();
                        // "BANNER_FILTRO" without the alternate setting and "BANNER_SIN" use the
                        // full-banner size; "BANNER_320" and every other type use the standard
                        // banner size with different unit strings.
                        if (bannerType.equals("BANNER_FILTRO") && !AppSettings.useAltBanner) {
                            bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
                            bannerAd.setAdSize(AdSize.FULL_BANNER);
                        } else {
                            if (type.equals("BANNER_SIN")) {
                                bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
                                bannerAd.setAdSize(AdSize.FULL_BANNER);
                            } else {
                                if (type.equals("BANNER_320")) {
                                    bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
                                    bannerAd.setAdSize(AdSize.BANNER);
                                } else {
                                    bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
                                    bannerAd.setAdSize(AdSize.BANNER);
                                }
                            }
                        }
                        // Centred at the bottom of bannerLayout; loadSecondBanner and
                        // showSecondBanner reuse these params, so they must be set before the
                        // second banner can be added.
                        bannerParams = new RelativeLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        AdRequest adBannerRequest = buildAdRequest();
                        bannerAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                try {
                                    // Adds the banner only if no other banner took the slot first.
                                    if (bannerAd != null && !bannerShown
                                            && AppSettings.showAds) {
                                        bannerAd.resume();
                                        bannerShown = true;
                                        bannerLayout.addView(bannerAd, bannerParams);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                        bannerAd.loadAd(adBannerRequest);
                        if (bannerType.equals("BANNER_FILTRO")
                                && (Build.VERSION.SDK_INT > 21)) {
                            loadSecondBanner();
                        }
                    }
                }
            }
        } catch (Exception f) {
        }
    }

    /**
     * Loads a secondary banner on API above 21 and tries to add it about a second later from two
     * places: its own load listener and a thread started right after loadAd. Both run the add on
     * the UI thread and check bannerShown, so it is added at most once, and only if the main
     * banner has not taken the slot.
     */
    public void loadSecondBanner() {
        try {
            if (isAdTimeAllowed(1)) {
                if ((Build.VERSION.SDK_INT > 21) && (!secondBannerShown) && AppSettings.showAds) {
                    // A new view replaces any earlier secondary banner without destroying it.
                    secondaryBannerAd = new AdView(this);
                    secondaryBannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
                    secondaryBannerAd.setAdSize(AdSize.BANNER);
                    AdRequest adBannerRequest = buildAdRequest();
                    secondaryBannerAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            try {
                                if (secondaryBannerAd != null) {
                                    if (!secondBannerShown) {
                                        if (AppSettings.showAds) {
                                            secondBannerShown = true;

                                            Thread td = new Thread(new Runnable() {
                                                public void run() {
                                                    try {
                                                        if (Build.VERSION.SDK_INT > 21 && isAdTimeAllowed(1)) {
                                                            Thread.sleep(1000);
                                                            // Views and the shared flags are
                                                            // only touched on the UI thread.
                                                            runOnUiThread(new Runnable() {
                                                                public void run() {
                                                                    // bannerShown may have been set by the main banner
                                                                    // during the one-second wait, so it is checked again
                                                                    // here.
                                                                    if (secondaryBannerAd != null
                                                                            && !bannerShown && secondBannerShown) {
                                                                        bannerShown = true;
                                                                        bannerLayout.addView(secondaryBannerAd, bannerParams);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                            td.start();
                                        }
                                    }
                                }
                            } catch (Exception ee) {
                            }
                        }
                    });
                    secondaryBannerAd.loadAd(adBannerRequest);
                    // This delayed add succeeds only if the load listener has already set
                    // secondBannerShown within about a second; otherwise the listener's own thread
                    // adds the banner later.
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                if (Build.VERSION.SDK_INT > 21 && isAdTimeAllowed(1)) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (secondaryBannerAd != null) {
                                                if (secondBannerShown) {
                                                    if (!bannerShown) {
                                                        if (AppSettings.showAds) {
                                                            bannerShown = true;
                                                            bannerLayout.addView(secondaryBannerAd, bannerParams);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    t.start();
                }
            }
        } catch (Exception f) {
        }
    }

    /**
     * Adds an already loaded secondary banner when no banner occupies the slot; the same checks as
     * the delayed tasks apply.
     */
    public void showSecondBanner() {
        try {
            if (isAdTimeAllowed(1)) {
                if (AppSettings.showAds) {
                    if (Build.VERSION.SDK_INT > 21 && secondaryBannerAd != null) {
                        if (!bannerShown) {
                            if (secondBannerShown) {
                                bannerShown = true;
                                bannerLayout.addView(secondaryBannerAd, bannerParams);
                            }
                        }
                    }
                }
            }
        } catch (Exception f) {
        }
    }

    /**
     * Loads a general interstitial on demand; when it loads it defers to a loaded menu or
     * alternate interstitial if one is ready and allowed, and otherwise shows itself. Nothing
     * happens if an instance is already loading.
     */
    public void showInterstitial() {
        if (isAdTimeAllowed(1)) {
            if (AppSettings.showAds) {
                try {
                    // The null check is the only guard against parallel loads; the field is
                    // cleared on close or failure so the next call starts over.
                    if (interstitialAd == null) {
                        interstitialAd = new InterstitialAd(this);
                        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000004");
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                try {
                                    interstitialAd = null;
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                try {
                                    // The branch follows AppSettings.useAltInterstitial, and only
                                    // the interstitial of that kind is tried before this one.
                                    if (!finishing) {
                                        if (!AppSettings.useAltInterstitial) {
                                            if (interstitialAdMenu != null && interstitialAdMenu.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed) {
                                                AppSettings.lastAdMinute = currentMinute;
                                                interstitialAdMenu.show();
                                                return;
                                            }
                                        } else {
                                            if (interstitialAdAlt != null && interstitialAdAlt.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed) {
                                                AppSettings.lastAdMinute = currentMinute;
                                                interstitialAdAlt.show();
                                                return;
                                            }
                                        }
                                        if (interstitialAd != null && interstitialAd.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed) {
                                            interstitialAd.show();
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                try {
                                    interstitialAd = null;
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onAdOpened() {
                            }
                        });
                        interstitialAd.loadAd(buildAdRequest());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Loads the menu interstitial into interstitialAdMenu and shows it as soon as it loads; the
     * field is cleared on close or failure so a later call loads a new one.
     */
    public void loadInterstitial() {
        try {
            // loadInterstitialMenu fills the same field with a different unit string; whichever
            // loader runs first owns the field until its ad closes or fails.
            if (interstitialAdMenu == null) {
                if (AppSettings.showAds) {
                    interstitialAdMenu = new InterstitialAd(this);
                    interstitialAdMenu.setAdUnitId("ca-app-pub-0000000000000000/0000000005");
                    interstitialAdMenu.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialAdMenu = null;
                        }

                        @Override
                        public void onAdLoaded() {
                            try {
                                // Loading also means showing: once loaded, this interstitial is
                                // shown at once if the activity is not finishing, the date gate
                                // passes and adsAllowed is true.
                                if (!finishing) {
                                    if (interstitialAdMenu != null && interstitialAdMenu.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed) {
                                        AppSettings.lastAdMinute = currentMinute;
                                        interstitialAdMenu.show();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            interstitialAdMenu = null;
                        }

                        @Override
                        public void onAdOpened() {
                        }
                    });
                    interstitialAdMenu.loadAd(buildAdRequest());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as loadInterstitial for the alternate field: load, show at once if allowed and
     * not finishing, clear on close or failure.
     */
    public void loadInterstitialAlt() {
        try {
            if (interstitialAdAlt == null) {
                if (AppSettings.showAds) {
                    interstitialAdAlt = new InterstitialAd(this);
                    interstitialAdAlt.setAdUnitId("ca-app-pub-0000000000000000/0000000004");
                    interstitialAdAlt.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialAdAlt = null;
                        }

                        @Override
                        public void onAdLoaded() {
                            try {
                                if (!finishing) {
                                    if (interstitialAdAlt != null && interstitialAdAlt.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed) {
                                        AppSettings.lastAdMinute = currentMinute;
                                        interstitialAdAlt.show();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            interstitialAdAlt = null;
                        }

                        @Override
                        public void onAdOpened() {
                        }
                    });
                    interstitialAdAlt.loadAd(buildAdRequest());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills interstitialAdMenu like loadInterstitial, with a different unit string; the null guard
     * means it does nothing while another menu interstitial exists.
     */
    public void loadInterstitialMenu() {
        try {
            if (interstitialAdMenu == null) {
                if (AppSettings.showAds) {
                    interstitialAdMenu = new InterstitialAd(this);
                    interstitialAdMenu.setAdUnitId("ca-app-pub-0000000000000000/0000000004");
                    interstitialAdMenu.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialAdMenu = null;
                        }

                        @Override
                        public void onAdLoaded() {
                            try {
                                if (interstitialAdMenu != null) {

                                    if (!finishing) {
                                        if (interstitialAdMenu.isLoaded() && isAdTimeAllowed(1) && AppSettings.adsAllowed) {
                                            AppSettings.lastAdMinute = currentMinute;
                                            interstitialAdMenu.show();
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            interstitialAdMenu = null;
                        }

                        @Override
                        public void onAdOpened() {
                        }
                    });
                    interstitialAdMenu.loadAd(buildAdRequest());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the privacy-policy page in a browser; the two flags do not change what is opened, and
     * a failure to start the activity is ignored.
     */
    public void openPrivacyPolicy(boolean consent, boolean gdpr) {
        try {
            Intent launchBrowser =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.app-vendor.example/privacypolicy.html"));
            startActivity(launchBrowser);
        } catch (Exception e) {
        }
    }

    /**
     * Opens a chooser for an email-style share intent and puts extra share targets first: each
     * text/plain handler whose package name contains one of a fixed list of fragments gets its own
     * labeled intent with the same subject and text.
     */
    public void shareApp() {
        Resources resources = getResources();
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                getString(R.string.msg12)
                        + " https://play.google.com/store/apps/details?id="
                        + getPackageName());
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.data14) + " " + getString(R.string.app_name)
                        + " ... ");
        // "message/rfc822" narrows the base chooser to email-style apps; the text/plain query
        // below supplies the extra targets.
        emailIntent.setType("message/rfc822");

        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, resources
                .getString(R.string.app_name));

        // Lists every activity that accepts a plain-text send; each match becomes one labeled
        // entry.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // A package containing "android.email" is bound to the email intent instead and so
            // gets no separate entry.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("com.twitter.android")
                    || packageName.contains("com.facebook.katana")
                    || packageName.contains("com.whatsapp")
                    || packageName.contains("android.gm")
                    || packageName.contains("jp.naver.line.android")
                    || packageName.contains("com.viber.voip")
                    || packageName.contains("com.tencent.mm")
                    || packageName.contains("org.telegram.messenger")
                    || packageName.contains("android.email")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.data14) + " "
                                + getString(R.string.app_name) + " ... ");
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.msg12)
                                + " https://play.google.com/store/apps/details?id="
                                + getPackageName());
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        // EXTRA_INITIAL_INTENTS puts these labeled targets ahead of the chooser's own list.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);
    }

    /**
     * Date gate used by almost every ad and rating step: it refreshes the day-of-year and year
     * fields and returns false only in the coded year while the day of year is below hours plus
     * 39. With hours 1, day 30 gives false and day 40 gives true; with hours 0 the limit is 39.
     * Every other year gives true.
     */
    public boolean isAdTimeAllowed(int hours) {
        Calendar d = new GregorianCalendar();
        dayOfYear = d.get(Calendar.DAY_OF_YEAR);
        currentYear = d.get(Calendar.YEAR);
        if (currentYear == 2019 && dayOfYear < hours + 39) {
            return false;
        }
        if (rateItCount < 2) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * Builds a plain request, or, when consent is NON_PERSONALIZED, a request carrying an "npa"
     * extra set to "1" for the AdMob adapter, which asks for non-personalized ads.
     */
    public AdRequest buildAdRequest() {
        AdRequest bannerBuilder = new AdRequest.Builder().build();
        if (AppSettings.consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder b = new AdRequest.Builder();
            b.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            bannerBuilder = b.build();
        }
        return bannerBuilder;
    }

    // countries listed here show ads without asking for consent first
    public boolean isConsentRegion() {
        // Compares the country of the resources' configured locale, not the device location.
        String region = instance.getResources().getConfiguration().locale.getCountry();
        if ("BR".equals(region) || "US".equals(region) || "ID".equals(region)
                || "IN".equals(region) || "MX".equals(region)
                || "AR".equals(region) || "CO".equals(region)
                || "AU".equals(region) || "CL".equals(region)
                || "PE".equals(region) || "PK".equals(region)
                || "BO".equals(region) || "ZA".equals(region)
                || "BY".equals(region) || "RU".equals(region)
                || "EC".equals(region) || "BD".equals(region)
                || "SA".equals(region) || "TR".equals(region)
                || "IQ".equals(region) || "AF".equals(region)
                || "DZ".equals(region) || "AO".equals(region)
                || "BH".equals(region) || "BD".equals(region)
                || "KH".equals(region) || "CM".equals(region)
                || "CA".equals(region) || "CN".equals(region)
                || "GH".equals(region) || "CG".equals(region)
                || "CD".equals(region) || "DO".equals(region)
                || "EG".equals(region) || "SV".equals(region)
                || "ET".equals(region) || "GT".equals(region)
                || "HT".equals(region) || "HN".equals(region)
                || "HK".equals(region) || "IR".equals(region)
                || "JM".equals(region) || "JP".equals(region)
                || "JO".equals(region) || "KZ".equals(region)
                || "KE".equals(region) || "KG".equals(region)
                || "LB".equals(region) || "MY".equals(region)
                || "MR".equals(region) || "MN".equals(region)
                || "MA".equals(region) || "MM".equals(region)
                || "NI".equals(region) || "NE".equals(region)
                || "OM".equals(region) || "PA".equals(region)
                || "PY".equals(region) || "PH".equals(region)
                || "PR".equals(region) || "QA".equals(region)
                || "SN".equals(region) || "SG".equals(region)
                || "TM".equals(region) || "LK".equals(region)
                || "SY".equals(region) || "TN".equals(region)
                || "TJ".equals(region) || "TW".equals(region)
                || "UY".equals(region) || "UZ".equals(region)
                || "VE".equals(region) || "VN".equals(region)
                || "ZM".equals(region) || "YE".equals(region)
                || "ZW".equals(region)) {
            // Side effect: a listed country always turns ads on, overriding the value read from
            // preferences just before onCreate calls this.
            AppSettings.showAds = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the main rating dialog when the date gate allows; the counter is incremented and saved
     * before the dialog appears, so the same count never triggers it twice. The button and cancel
     * listeners receive this activity.
     */
    public void showRateDialog() {
        try {
            if (isAdTimeAllowed(0)) {
                rateItCount++;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("rateIt", rateItCount);
                editor.commit();
                new AlertDialog.Builder(instance)
                        .setTitle(instance.getString(R.string.data33))
                        .setMessage(instance.getString(R.string.data32))
                        .setPositiveButton(instance.getString(R.string.data34), new RatePositiveListener(this))
                        .setNegativeButton(instance.getString(R.string.data3), new NoOpClickListener(this))
                        .setOnCancelListener(new RateCancelListener(this))
                        .show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the alternate rating dialog, with the counter bumped and saved beforehand in the same
     * way as showRateDialog.
     */
    public void showRateDialogAlt() {
        try {
            if (isAdTimeAllowed(0)) {
                rateItCount++;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("rateIt", rateItCount);
                editor.commit();
                new AlertDialog.Builder(instance)
                        .setTitle(instance.getString(R.string.data48))
                        .setMessage(instance.getString(R.string.data47))
                        .setPositiveButton(instance.getString(R.string.data49), new DesktopClickListener(this))
                        .setNegativeButton(instance.getString(R.string.data3), new RetryClickListener(this))
                        .setOnCancelListener(new InterstitialCancelListener(this))
                        .show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the recording before the dialog so the file at outputPath is complete when its path is
     * shown, and shows the banners again. The open and share buttons get listeners built with this
     * activity.
     */
    public void showStopDialog() {
        stopRecording();
        try {
            if (bannerAd != null) {
                bannerAd.setVisibility(View.VISIBLE);
            }
            if (secondaryBannerAd != null) {
                secondaryBannerAd.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(instance)
                .setTitle(instance.getString(R.string.data65))
                .setMessage(instance.getString(R.string.data66) + this.outputPath + " " + instance.getString(R.string.data67))
                .setPositiveButton(instance.getString(R.string.data59), new VideoOpenListener(this))
                .setNegativeButton(instance.getString(R.string.data7), new ShareImageListener(this))
                .show();
    }

    /**
     * Receives the system's stop of the capture, since the activity's own stops unregister it
     * first; it stops and resets the recorder unless AppSettings.keepRecording is set.
     */
    private class ProjectionCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            try {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (recording) {
                        if (!AppSettings.keepRecording) {
                            recording = false;
                            mediaRecorder.stop();
                            mediaRecorder.reset();
                            Log.v("MainActivity", "Recording Stopped");
                            // Clearing the reference first makes the stopProjection call inside
                            // releaseDisplay skip unregistering and stopping a projection that is
                            // already stopped.
                            mediaProjection = null;
                            releaseDisplay();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
