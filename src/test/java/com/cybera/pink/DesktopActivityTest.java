/*
 * Robolectric tests for the desktop activity: each test builds it, drives it through menu items,
 * dialogs or touch events, then checks the shared preferences, the next recorded activity start,
 * or static renderer and ad state. launch() sets the activity up and then idles the main looper,
 * so posted work such as dialogs runs before any assertion. The rate-prompt tests seed the
 * minutoEntry and rateIt preferences directly before launching. Static fields such as
 * AppSettings.lastAdMinute outlive a single launch, so tests that launch repeatedly reset them by
 * hand.
 */
package com.cybera.pink;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static com.cybera.pink.TestSupport.app;
import static com.cybera.pink.TestSupport.idle;
import static com.cybera.pink.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {
    /**
     * Store page address that the share text must end with and that the rate actions must open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.cybera.pink";
    /**
     * Developer page opened by one menu item and, past its date gate, by the desktopourapps item.
     */
    private static final String DEVELOPER = "https://play.google.com/store/apps/developer?id=Example+Developer";

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the state freshProcess builds rather
        // than from what an earlier test left behind.
        TestSupport.freshProcess();
    }

    private static DesktopActivity launch() {
        // setup() takes the activity through create, start and resume and makes it visible; idle()
        // then runs what those steps posted, such as the first-launch name dialog.
        DesktopActivity activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        idle();
        return activity;
    }

    private static DesktopActivity launchReturning() {
        TestSupport.returningUser();
        return launch();
    }

    private static Intent nextStarted() {
        // Pops the oldest recorded activity start, or returns null when none is left, so
        // successive calls walk the starts in order.
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Package-private so PreferencesTest can reuse it; idling after the click lets the button
     * handler and anything it posts finish before the caller asserts.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchResetsTheNameAndOpensTheNameDialog() {
        // A stale name is stored first to prove that the first launch overwrites it.
        prefs().edit().putString("userText", "Old name").commit();
        DesktopActivity activity = launch();
        assertEquals("My Name Here", prefs().getString("userText", null));
        // The default of 100 makes this fail if the launch never wrote minutoEntry.
        assertEquals(-1, prefs().getInt("minutoEntry", 100));
        assertTrue(latestDialog().isShowing());
        assertEquals("My Name Here", activity.textInput.getText().toString());
    }

    @Test
    public void nameDialogStripsForbiddenCharactersAndSaves() {
        DesktopActivity activity = launchReturning();
        shadowOf(activity).clickMenuItem(R.id.textdialog);
        // Assumes the length filter is the first input filter on the field; its maximum must equal
        // the shared text length limit.
        assertEquals(AppSettings.maxTextLength, ((InputFilter.LengthFilter) activity.textInput.getFilters()[0]).getMax());
        // The doubled backslash is one backslash followed by the letter n, not a newline: the
        // forbidden signs and the surrounding spaces go, leaving A, n and a, hence Ana.
        activity.textInput.setText(" A\\n/a%?*:;|\"<>=  ");
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ana", prefs().getString("userText", null));
    }

    @Test
    public void nameDialogDoneKeySavesLikeOk() {
        DesktopActivity activity = launchReturning();
        shadowOf(activity).clickMenuItem(R.id.textdialog);
        activity.textInput.setText("Lu<i>s");
        activity.textInput.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertFalse("a soft key other than Done, with no key event, saves nothing", prefs().contains("userText"));
        // Lu<i>s loses its angle brackets and becomes Luis, the same result an OK click would
        // store.
        activity.textInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Luis", prefs().getString("userText", null));
    }

    @Test
    public void nameDialogWithNothingLeftClosesWithoutSaving() {
        DesktopActivity activity = launchReturning();
        prefs().edit().putString("userText", "Kept").commit();
        shadowOf(activity).clickMenuItem(R.id.textdialog);
        // Every character here is a space or a forbidden sign, so nothing survives; the activity
        // finishes instead of saving.
        activity.textInput.setText(" ?*|= ");
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals("Kept", prefs().getString("userText", null));
    }

    @Test
    public void setLiveWallpaperOpensTheSystemPickerWithThisWallpaper() {
        DesktopActivity activity = launchReturning();
        // Items without an R constant are clicked by their raw resource id.
        shadowOf(activity).clickMenuItem(0x7f09004b);
        Intent intent = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, Wallpaper.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void setLiveWallpaperFallsBackToTheChooserThenToTheConfigScreen() {
        DesktopActivity activity = launchReturning();
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // being recorded, so the change-live-wallpaper intent fails; only the chooser intent is
        // made resolvable.
        shadowOf(app()).checkActivities(true);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), resolveInfo("com.android.wallpaper"));
        shadowOf(activity).clickMenuItem(0x7f09004b);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextStarted().getAction());

        // Once the chooser loses its resolver, neither system intent resolves, so the click must
        // reach the last fallback, the app's own config screen.
        shadowOf(app().getPackageManager()).removeResolveInfosForIntent(
                new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), "com.android.wallpaper");
        shadowOf(activity).clickMenuItem(0x7f09004b);
        assertEquals(DesktopWallpaperConfig.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static ResolveInfo resolveInfo(String packageName) {
        // For com.android.wallpaper this gives a resolving activity named
        // com.android.wallpaper.Main in this app's application info.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = app().getApplicationInfo();
        return info;
    }

    static void installTextSharer(String packageName) throws Exception {
        // The activity is registered before its filter because the shadow only attaches filters to
        // a known component; queries for plain-text ACTION_SEND then list the package.
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void shareOffersEmailAndTheInstalledMessagingApps() throws Exception {
        // Both packages can share plain text, yet the assertions below expect only one of them
        // among the chooser's extra targets.
        installTextSharer("com.whatsapp");
        installTextSharer("org.example.notes");
        DesktopActivity activity = launchReturning();
        shadowOf(activity).clickMenuItem(R.id.tell);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an email intent whose body ends with the store address.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        Object[] extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, extra.length);
        assertEquals("com.whatsapp", ((LabeledIntent) extra[0]).getSourcePackage());
    }

    @Test
    public void rateOpensTheStorePageAndStoresMinusHundred() {
        DesktopActivity activity = launchReturning();
        shadowOf(activity).clickMenuItem(0x7f090016);
        // Rating from the menu sets the counter to -100; promptCounterRule shows -100 rising by
        // one at the next launch without a prompt.
        assertEquals(STORE, nextStarted().getDataString());
        assertEquals(-100, prefs().getInt("rateIt", 0));
    }

    @Test
    public void moreAppsPrivacyPolicyAndExitItems() {
        DesktopActivity activity = launchReturning();
        shadowOf(activity).clickMenuItem(0x7f090048);
        assertEquals(DEVELOPER, nextStarted().getDataString());
        shadowOf(activity).clickMenuItem(R.id.desktopourapps);
        // The named item has its own date gate: closed before day 39 of a year.
        Intent gated = nextStarted();
        if (new GregorianCalendar().get(Calendar.DAY_OF_YEAR) >= 39) {
            assertEquals(DEVELOPER, gated.getDataString());
        } else {
            assertNull(gated);
        }
        shadowOf(activity).clickMenuItem(0x7f0900d2);
        assertEquals("http://www.app-vendor.example/privacypolicy.html", nextStarted().getDataString());
        shadowOf(activity).clickMenuItem(0x7f090046);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotionItemsRequestAnInterstitial() {
        DesktopActivity activity = launchReturning();
        shadowOf(activity).clickMenuItem(0x7f090047);
        // The field is set as soon as the request starts, before the looper has run.
        assertNotNull(activity.interstitialAd);
        idle();
        assertNull("offline, the failed load clears it for the next request", activity.interstitialAd);
        // A second promotion item, clicked after the field was cleared, must start a fresh
        // request.
        shadowOf(activity).clickMenuItem(0x7f090042);
        assertNotNull(activity.interstitialAd);
    }

    @Test
    public void moreOptionsOpensTheSettings() {
        DesktopActivity activity = launchReturning();
        shadowOf(activity).clickMenuItem(R.id.moreoptions);
        assertEquals(Preferences.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static DesktopActivity launchWithRateCounter(int rateIt) {
        // Seeds minutoEntry with -1, the value a first launch writes, plus the counter under test,
        // then launches.
        prefs().edit().putInt("minutoEntry", -1).putInt("rateIt", rateIt).commit();
        return launch();
    }

    @Test
    public void firstPromptRatesAndStopsThePrompts() {
        // From 1 the launch shows the first prompt and advances the counter to 2; accepting opens
        // the store and sets -5.
        launchWithRateCounter(1);
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, prefs().getInt("rateIt", 0));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE, nextStarted().getDataString());
        assertEquals(-5, prefs().getInt("rateIt", 0));
    }

    @Test
    public void secondPromptSharesTheApp() {
        // From 2 the prompt also shows and advances the counter to 3, but its positive button
        // opens a share chooser instead of the store.
        launchWithRateCounter(2);
        assertEquals(3, prefs().getInt("rateIt", 0));
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void promptCounterRule() {
        // Pairs of stored counter and counter after a launch with no prompt: 0 becomes 1, 5
        // becomes 6, 11 becomes 12, -5 stays -5 and -100 becomes -99.
        int[][] resumes = {{0, 1}, {5, 6}, {11, 12}, {-5, -5}, {-100, -99}};
        for (int[] resume : resumes) {
            // A launch can record its minute in this static field, which would hold back the next
            // launch's prompt, so the field and the dialog record are cleared each round.
            AppSettings.lastAdMinute = -1;
            ShadowAlertDialog.reset();
            launchWithRateCounter(resume[0]);
            assertEquals(resume[1], prefs().getInt("rateIt", 0));
            assertNull(ShadowAlertDialog.getLatestDialog());
        }
        // Stored counters 3, 7, 4 and 10 each bring up a prompt at launch.
        for (int prompt : new int[]{3, 7, 4, 10}) {
            AppSettings.lastAdMinute = -1;
            ShadowAlertDialog.reset();
            launchWithRateCounter(prompt);
            assertTrue(latestDialog().isShowing());
        }
    }

    @Test
    public void noPromptWithinTwoMinutesOfTheLast() {
        // Setting the last minute to now puts the launch inside the two-minute window, so the
        // prompt is skipped and the counter is not advanced.
        AppSettings.lastAdMinute = new GregorianCalendar().get(Calendar.MINUTE);
        launchWithRateCounter(1);
        assertEquals(1, prefs().getInt("rateIt", 0));
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void promptButtonsDeclineAndCancel() {
        DesktopActivity activity = launchWithRateCounter(1);
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, prefs().getInt("rateIt", 0));
        // Declining leaves the launch's 2; showing the prompt directly and then cancelling it
        // raises the counter to 4.
        activity.showRateDialog();
        latestDialog().cancel();
        idle();
        assertEquals(4, prefs().getInt("rateIt", 0));

        activity.showRateDialogAlt();
        latestDialog().cancel();
        idle();
        assertFalse("cancelling the share prompt turns interstitials off", activity.interstitialsEnabled);
    }

    private static MotionEvent event(long time, int action, float x, float y) {
        // downTime and metaState are 0, so only the event time, action and position differ between
        // events.
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    @Test
    public void doubleTapMovesToTheNextFont() {
        DesktopActivity activity = launchReturning();
        prefs().edit().putString("changeFont", "3").commit();
        long t = SystemClock.uptimeMillis();
        // Two 50 ms taps at the same point, with 100 ms between the first release and the second
        // press, form a double tap that moves the font from 3 to 4.
        activity.cubeView.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, 100, 100));
        activity.cubeView.onTouchEvent(event(t + 50, MotionEvent.ACTION_UP, 100, 100));
        activity.cubeView.onTouchEvent(event(t + 150, MotionEvent.ACTION_DOWN, 100, 100));
        activity.cubeView.onTouchEvent(event(t + 200, MotionEvent.ACTION_UP, 100, 100));
        assertEquals("4", prefs().getString("changeFont", null));
    }

    @Test
    public void touchSteersTheCubeWhenInteractive() {
        DesktopActivity activity = launchReturning();
        // A frame of the cube reads the interactive setting (on by default) before touch counts.
        new RotatingRenderer(activity).onDrawFrame(TestSupport.recordingGl(new ArrayList<>()));
        long t = SystemClock.uptimeMillis();
        // Moving from (100, 50) to (130, 20) gives velocityX 130 - 100 = 30 and velocityY 20 - 50
        // = -30; the 500 ms gap does not enter the result.
        activity.cubeView.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, 100, 50));
        activity.cubeView.onTouchEvent(event(t + 500, MotionEvent.ACTION_MOVE, 130, 20));
        // velocityX, velocityY and autoSpin are static fields, read straight from the class rather
        // than from a renderer instance.
        assertEquals(30f, RotatingRenderer.velocityX, 0f);
        assertEquals(-30f, RotatingRenderer.velocityY, 0f);
        assertFalse(RotatingRenderer.autoSpin);
        activity.cubeView.onTouchEvent(event(t + 600, MotionEvent.ACTION_UP, 130, 20));
        assertTrue(RotatingRenderer.autoSpin);

        // With interactive switched off and a new frame drawn to read it, a drag from (0, 0) to
        // (99, 99) must leave auto-spin on.
        prefs().edit().putBoolean("interactive", false).commit();
        new RotatingRenderer(activity).onDrawFrame(TestSupport.recordingGl(new ArrayList<>()));
        activity.cubeView.onTouchEvent(event(t + 700, MotionEvent.ACTION_DOWN, 0, 0));
        activity.cubeView.onTouchEvent(event(t + 900, MotionEvent.ACTION_MOVE, 99, 99));
        assertTrue(RotatingRenderer.autoSpin);
    }
}
