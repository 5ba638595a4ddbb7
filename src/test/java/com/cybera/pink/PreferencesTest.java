/*
 * Robolectric tests for the settings screen: each test opens it, clicks preferences by key through
 * clickPreference, and checks the stored preferences, the next recorded activity start, or the
 * screen's ad fields. The first-visit rate dialog and the overlay banner appear only after a
 * real-time delay, so those tests sleep on the test thread and then idle the looper to run what is
 * due. Banner placement is driven by BannerAdListener, which on a failed load moves adPlacement
 * along a fixed chain of placements.
 */
package com.cybera.pink;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.text.InputFilter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static com.cybera.pink.TestSupport.app;
import static com.cybera.pink.TestSupport.clickPreference;
import static com.cybera.pink.TestSupport.idle;
import static com.cybera.pink.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Store page address that the share text must end with and that rating must open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.cybera.pink";

    @Before
    public void setUp() {
        // Gives each test the state freshProcess builds, not what an earlier test left behind.
        TestSupport.freshProcess();
    }

    /** The settings of a user who has seen them before: no first-visit rate dialog. */
    private static Preferences open() {
        // Setup runs the screen through create to resume; idle then runs posted work before any
        // click.
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        idle();
        return settings;
    }

    private static Intent nextStarted() {
        // Pops the oldest recorded activity start, or returns null when none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void fontChooserListsEachFontWithItsIconAndStoresTheChoice() {
        Preferences settings = open();
        // The click opens the preference's list dialog, which is then read back through the
        // preference itself.
        clickPreference(settings, "changeFont");
        IconListPreference chooser = (IconListPreference) settings.findPreference("changeFont");
        ListView rows = ((AlertDialog) chooser.getDialog()).getListView();
        assertEquals(7, rows.getAdapter().getCount());
        CheckedTextView first = (CheckedTextView) rows.getAdapter().getView(0, null, rows);
        assertTrue("the stored font is marked", first.isChecked());
        CheckedTextView fourth = (CheckedTextView) rows.getAdapter().getView(3, null, rows);
        assertEquals("Font 4", fourth.getText().toString());
        // Index 0 of getCompoundDrawables() is the left drawable, where each row carries its
        // font's icon.
        assertNotNull(fourth.getCompoundDrawables()[0]);
        fourth.performClick();
        // Rows count from 0 but stored values from 1: clicking row 3 stores "4" and records index
        // 3, and the dialog closes.
        assertEquals("4", prefs().getString("changeFont", null));
        assertEquals(3, chooser.selectedIndex);
        assertFalse(chooser.getDialog().isShowing());
    }

    @Test
    public void enterYourNameSavesTheName() {
        prefs().edit().putString("userText", "Eva").commit();
        Preferences settings = open();
        clickPreference(settings, "enteryourname");
        // The dialog opens prefilled with the stored name and limited by the shared length, read
        // from its first input filter.
        assertEquals("Eva", settings.nameEditText.getText().toString());
        assertEquals(AppSettings.maxTextLength, ((InputFilter.LengthFilter) settings.nameEditText.getFilters()[0]).getMax());
        settings.nameEditText.setText("Eva Maria");
        // Reuses the desktop test's click helper, which idles after the press.
        DesktopActivityTest.click((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Eva Maria", prefs().getString("userText", null));
    }

    @Test
    public void setLiveWallpaperOpensTheSystemPickerWithThisWallpaper() {
        Preferences settings = open();
        clickPreference(settings, "desktopwallpaperconfig");
        Intent intent = nextStarted();
        // These strings are WallpaperManager's change-live-wallpaper action and component extra,
        // so this checks the same intent as the desktop test.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
        assertEquals(new ComponentName(settings, Wallpaper.class),
                intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
    }

    @Test
    public void shareRateMoreAppsAndPrivacyItems() {
        Preferences settings = open();
        clickPreference(settings, "action_share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        clickPreference(settings, "action_rate");
        assertEquals(STORE, nextStarted().getDataString());
        // Rating from the settings sets the same -100 as the desktop rate item.
        assertEquals(-100, prefs().getInt("rateIt", 0));
        clickPreference(settings, "desktopour_apps");
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", nextStarted().getDataString());
        clickPreference(settings, "transparency_to_users_tittle_id");
        assertEquals("http://www.appmaker.example/privacypolicy.html", nextStarted().getDataString());
    }

    @Test
    public void promotionItemsRequestAnInterstitial() {
        Preferences settings = open();
        assertNull(settings.interstitialAd);
        clickPreference(settings, "desktopday_app");
        assertNotNull(settings.interstitialAd);
        // Cleared by hand, so the next assertion proves that the second item made its own request.
        settings.interstitialAd = null;
        clickPreference(settings, "desktopnew_apps");
        assertNotNull(settings.interstitialAd);
    }

    private static AlertDialog firstVisitRateDialog() throws InterruptedException {
        // Setting the first-visit flag makes opening the screen show the rate dialog; the
        // assertion below checks that setup clears the flag.
        prefs().edit().putBoolean("firstAccessForSettings", true).commit();
        Robolectric.buildActivity(Preferences.class).setup();
        assertFalse(prefs().getBoolean("firstAccessForSettings", true));
        // The dialog only appears after a real-time delay; the 1.5 second sleep waits it out, then
        // idle runs what is due.
        Thread.sleep(1500);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Matching the todayRate title shows that this is the rate dialog and not another one.
        assertEquals(app().getString(R.string.todayRate), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void firstVisitOpensTheRateDialogWhichRates() throws Exception {
        DesktopActivityTest.click(firstVisitRateDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE, nextStarted().getDataString());
        // Accepting this dialog sets -20, unlike the -100 of the rate items.
        assertEquals(-20, prefs().getInt("rateIt", 0));
    }

    @Test
    public void firstVisitRateDialogDeclinedOrCancelledStoresNothing() throws Exception {
        // A known counter of 3 shows that declining and cancelling leave it untouched.
        prefs().edit().putInt("rateIt", 3).commit();
        DesktopActivityTest.click(firstVisitRateDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, prefs().getInt("rateIt", 0));
        // Reset between the two openings so that any minute recorded by the first does not carry
        // over to the second.
        AppSettings.lastAdMinute = -1;
        firstVisitRateDialog().cancel();
        idle();
        assertEquals(3, prefs().getInt("rateIt", 0));
        // Nothing was started in the whole test, because nextStarted() has not been called before
        // and would return the first start ever recorded.
        assertNull(nextStarted());
    }

    @Test
    public void offlineBannersFallBackThroughTheChainAndTheOverlayStaysHidden() throws Exception {
        Preferences settings = open();
        // Offline every banner load fails, so by the end of setup the chain has already reached
        // the text banner.
        assertEquals("BANNER_TEXT", settings.adPlacement);
        // 3.5 seconds waits past the overlay's delay; without fill it is neither loaded nor shown.
        Thread.sleep(3500);
        idle();
        assertFalse(settings.overlayLoaded);
        assertFalse(settings.overlayShown);
    }

    @Test
    public void bannerChainOrderAndStop() {
        Preferences settings = open();
        BannerAdListener listener = new BannerAdListener(settings);
        // Each pair is the placement before a failure and after it: FILTRO, SIN, 320, then TEXT,
        // where the chain stops and stays.
        String[][] steps = {{"BANNER_FILTRO", "BANNER_SIN"}, {"BANNER_SIN", "BANNER_320"}, {"BANNER_320", "BANNER_TEXT"},
                {"BANNER_TEXT", "BANNER_TEXT"}};
        for (String[] step : steps) {
            settings.adPlacement = step[0];
            listener.onAdFailedToLoad(3);
            assertEquals(step[1], settings.adPlacement);
        }
        settings.overlayLoaded = true;
        settings.adPlacement = "BANNER_320";
        listener.onAdFailedToLoad(3);
        assertEquals("a loaded overlay ends the chain before the text banner", "BANNER_320", settings.adPlacement);
    }

    @Test
    public void loadedOverlayBannerIsShownAfterItsDelay() throws Exception {
        // With test fill switched on, the overlay load succeeds during setup, as the next
        // assertion checks.
        MobileAds.setTestFill(true);
        Preferences settings = open();
        assertTrue(settings.overlayLoaded);
        Thread.sleep(3500);
        idle();
        assertTrue(settings.overlayShown);
        // Showing the overlay means its banner view now sits inside the overlay container.
        assertSame(settings.overlayContainer, settings.overlayBannerAd.getParent());
    }

    @Test
    public void resumeMinuteRule() {
        // A minutoEntry of 100 leaves lastAdMinute at -1.
        prefs().edit().putInt("minutoEntry", 100).commit();
        open();
        assertEquals("no minute entry yet: left unset", -1, AppSettings.lastAdMinute);

        prefs().edit().putInt("minutoEntry", -1).commit();
        open();
        int minute = new GregorianCalendar().get(Calendar.MINUTE);
        // The one-minute tolerance allows for the clock ticking over between opening and reading.
        assertEquals(minute, AppSettings.lastAdMinute, 1);

        // Thirty minutes away from now, wrapped into 0 to 59: at minute 50 this gives 20, a gap
        // well over two minutes, so opening replaces it with the current minute.
        AppSettings.lastAdMinute = (minute + 30) % 60;
        open();
        assertEquals("a gap of more than two minutes, or a wrapped hour, resets it",
                new GregorianCalendar().get(Calendar.MINUTE), AppSettings.lastAdMinute, 1);
    }
}
