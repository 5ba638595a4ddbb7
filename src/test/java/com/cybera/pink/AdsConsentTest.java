/*
 * Robolectric tests of the ad and consent flow on the main and settings screens, run against test
 * doubles whose answers come from ConsentInformation.setTestAnswer, ConsentForm.setTestChoice and
 * MobileAds.setTestFill. Each test launches DesktopActivity and checks the static AppSettings
 * flags, the stored preferences and the ad views the activity built. The flags are static, so
 * setUp resets the process state through TestSupport before each test.
 */
package com.cybera.pink;

import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.cybera.pink.TestSupport.field;
import static com.cybera.pink.TestSupport.idle;
import static com.cybera.pink.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    @Before
    public void setUp() {
        TestSupport.freshProcess();
        TestSupport.returningUser();
    }

    /**
     * Sets the activity up and then idles, while tests that build the activity directly assert on
     * the state that setup alone leaves.
     */
    private static DesktopActivity launch() {
        DesktopActivity activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads the private interstitialAdMenu field by reflection; a null result is what the tests
     * take as the ad having been cleared.
     */
    private static InterstitialAd menuInterstitial(DesktopActivity activity) throws Exception {
        return (InterstitialAd) field(activity, "interstitialAdMenu");
    }

    /**
     * The default locale skips the consent check: ads are on, and the banner, second banner and
     * menu interstitial already exist right after setup, with no idle.
     */
    @Test
    public void listedCountryLoadsAdsAtOnce() throws Exception {
        DesktopActivity activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        assertTrue(AppSettings.showAds);
        assertNotNull(activity.bannerAd);
        assertNotNull("second banner on SDK above 21", activity.secondaryBannerAd);
        assertNotNull("interstitial preloaded", menuInterstitial(activity));
        assertNull("no consent asked", activity.consentInformation);
    }

    /**
     * With no test answer set, consentInformation exists, mostrarAnunciosUE is stored as false
     * (the default passed here is true) and no banner is built.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void elsewhereOfflineTheConsentRequestFailsAndAdsStayOff() {
        DesktopActivity activity = launch();
        assertNotNull(activity.consentInformation);
        assertFalse(prefs().getBoolean("mostrarAnunciosUE", true));
        assertNull(activity.bannerAd);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaWithUnknownConsentTheFormDecidesOnce() {
        // UNKNOWN status inside the EEA brings up the form; its choice of PERSONALIZED is stored
        // and lets the banner load.
        ConsentInformation.setTestAnswer(ConsentStatus.UNKNOWN, true);
        ConsentForm.setTestChoice(ConsentStatus.PERSONALIZED, false);
        DesktopActivity activity = launch();
        assertTrue(prefs().getBoolean("estaEnUE", false));
        assertTrue(AppSettings.consentFormShown);
        assertEquals(ConsentStatus.PERSONALIZED, AppSettings.consentStatus);
        assertTrue(AppSettings.adsAllowed);
        assertTrue(prefs().getBoolean("mostrarAnunciosUE", false));
        assertNotNull(activity.bannerAd);

        // consentFormShown is still set from the first launch, and the second launch builds no
        // form.
        ConsentInformation.setTestAnswer(ConsentStatus.UNKNOWN, true);
        assertNull("built once per process", launch().consentForm);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void adFreeChoiceKeepsAdsOff() {
        // The second argument of setTestChoice is true here, where ads stay disallowed and stored
        // as off.
        ConsentInformation.setTestAnswer(ConsentStatus.UNKNOWN, true);
        ConsentForm.setTestChoice(ConsentStatus.NON_PERSONALIZED, true);
        DesktopActivity activity = launch();
        assertFalse(AppSettings.adsAllowed);
        assertFalse(prefs().getBoolean("mostrarAnunciosUE", true));
        assertNull(activity.bannerAd);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void formThatFailsToLoadLeavesAdsOff() {
        // No form choice is set, so the form is built but never decides, and ads stay off.
        ConsentInformation.setTestAnswer(ConsentStatus.UNKNOWN, true);
        DesktopActivity activity = launch();
        assertNotNull(activity.consentForm);
        assertFalse(AppSettings.adsAllowed);
        assertNull(activity.bannerAd);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void outsideTheEeaAdsAreAllowedAndLoad() {
        // A false second argument places the user outside the EEA; ads are then allowed and stored
        // as on, with no form.
        ConsentInformation.setTestAnswer(ConsentStatus.UNKNOWN, false);
        DesktopActivity activity = launch();
        assertFalse(prefs().getBoolean("estaEnUE", true));
        assertTrue(prefs().getBoolean("mostrarAnunciosUE", false));
        assertFalse(AppSettings.inEurope);
        assertTrue(AppSettings.adsAllowed);
        assertNotNull(activity.bannerAd);
    }

    /**
     * Each screen builds its own request; only NON_PERSONALIZED adds the AdMob extras bundle, with
     * npa set to "1", and PERSONALIZED adds no bundle.
     */
    @Test
    public void requestsCarryNpaOnlyForNonPersonalizedConsent() {
        DesktopActivity main = launch();
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        AppSettings.consentStatus = ConsentStatus.PERSONALIZED;
        assertNull(main.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        assertNull(settings.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        AppSettings.consentStatus = ConsentStatus.NON_PERSONALIZED;
        Bundle mainExtras = main.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", mainExtras.getString("npa"));
        assertEquals("1", settings.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void loadedBannerIsAttachedOnce() throws Exception {
        // With test fill on, the launched activity ends with the banner as the layout's only
        // child.
        MobileAds.setTestFill(true);
        DesktopActivity activity = launch();
        assertEquals(1, activity.bannerLayout.getChildCount());
        assertSame(activity.bannerAd, activity.bannerLayout.getChildAt(0));
        // Sleeping 1.5 s and idling again lets the second banner's one-second wait pass.
        Thread.sleep(1500);
        idle();
        assertEquals("the second banner waits a second and finds the first in place", 1, activity.bannerLayout.getChildCount());

        // With bannerShown cleared and the layout empty, showSecondBanner attaches the second
        // banner straight away.
        activity.bannerShown = false;
        activity.bannerLayout.removeAllViews();
        activity.showSecondBanner();
        assertSame(activity.secondaryBannerAd, activity.bannerLayout.getChildAt(0));

        // Both shown flags and the layout are cleared so the second banner is loaded anew with
        // nothing in place.
        activity.bannerShown = false;
        activity.secondBannerShown = false;
        activity.bannerLayout.removeAllViews();
        activity.loadSecondBanner();
        idle();
        Thread.sleep(1500);
        idle();
        assertEquals("a second banner that loads with none in place is attached a second later", 1, activity.bannerLayout.getChildCount());
        assertSame(activity.secondaryBannerAd, activity.bannerLayout.getChildAt(0));
    }

    /**
     * With test fill the first menu interstitial is shown once and cleared when it closes; a pause
     * and resume then loads a different one.
     */
    @Test
    public void loadedInterstitialShowsUnlessFinishingAndClearsOnClose() throws Exception {
        MobileAds.setTestFill(true);
        ActivityController<DesktopActivity> controller = Robolectric.buildActivity(DesktopActivity.class).setup();
        DesktopActivity activity = controller.get();
        InterstitialAd first = menuInterstitial(activity);
        idle();
        assertEquals(1, first.getShownCount());
        assertNull("closed: cleared", menuInterstitial(activity));
        controller.pause().resume();
        InterstitialAd next = menuInterstitial(activity);
        assertNotSame(first, next);

        // While finishing is true, the loaded interstitial is kept but not shown.
        activity.finishing = true;
        idle();
        assertEquals(0, next.getShownCount());
        assertTrue(next.isLoaded());
    }

    /**
     * finishing holds back the menu interstitial while it loads; showInterstitial then shows that
     * loaded menu ad and not the newly requested interstitialAd.
     */
    @Test
    public void interstitialRequestPrefersTheLoadedMenuInterstitial() throws Exception {
        MobileAds.setTestFill(true);
        DesktopActivity activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        activity.finishing = true;
        idle();
        InterstitialAd menu = menuInterstitial(activity);
        activity.finishing = false;
        activity.showInterstitial();
        InterstitialAd requested = activity.interstitialAd;
        idle();
        assertEquals(1, menu.getShownCount());
        assertEquals(0, requested.getShownCount());
    }

    /**
     * Lifecycle calls on both screens are checked against the paused and destroyed flags of their
     * banner views.
     */
    @Test
    public void pauseResumeAndDestroyReachTheAdViews() {
        ActivityController<DesktopActivity> main = Robolectric.buildActivity(DesktopActivity.class).setup();
        main.pause();
        assertTrue(main.get().bannerAd.isPaused());
        main.resume();
        assertFalse(main.get().bannerAd.isPaused());
        main.pause().stop().destroy();
        assertTrue(main.get().bannerAd.isDestroyed());

        ActivityController<Preferences> settings = Robolectric.buildActivity(Preferences.class).setup();
        settings.pause();
        assertTrue(settings.get().bannerAd.isPaused());
        settings.resume();
        assertFalse(settings.get().bannerAd.isPaused());
        settings.pause().stop().destroy();
        assertTrue(settings.get().bannerAd.isDestroyed());
    }
}
