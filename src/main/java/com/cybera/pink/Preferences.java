/*
 * Drives the app's settings screen: it loads the preference layout, handles taps on keyed
 * preferences, and places banner, overlay and interstitial ads gated by canShowAds and
 * AppSettings.adsAllowed. Static getters read values from the default SharedPreferences with fixed
 * defaults, so other code can read settings without an instance. The lifecycle callbacks tie this
 * together: onCreate fills time fields, stores instancia and shows the first banner; onResume
 * decides whether to show an interstitial using AppSettings.lastAdMinute and the persisted
 * first-access flag; onPause and onDestroy pause, hide or destroy what those created.
 */
package com.cybera.pink;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

public class Preferences extends PreferenceActivity {
    /**
     * Returned by getMinuteEntry when nothing is stored; onResume tests for the literal 100, so
     * changing this value alone would alter which branch runs.
     */
    public static int minutoEntryDefault = 100;
    /**
     * Default for the persisted first-access flag; while it reads true, onResume may show an
     * interstitial, and it then stores false.
     */
    public static boolean firstAccessForSettingsDefault = true;
    private static final Boolean mostrarAnunciosUEDefault = true;
    private static final Boolean isEuropyanUserDefault = false;
    /**
     * Holds the most recently created instance, set in onCreate; onPreferenceTreeClick uses it to
     * start DesktopActivity or to finish.
     */
    static Preferences instancia = null;
    /**
     * Created at most once by loadInterstitial; a non-null value makes later loadInterstitial
     * calls do nothing.
     */
    InterstitialAd interstitialAd;
    public LinearLayout adContainer;
    RelativeLayout overlayContainer;
    Bundle datosExtraInicio;
    Calendar calendar;
    /**
     * These time fields are filled in onCreate; dayOfYear and year are also overwritten on each
     * canShowAds call.
     */
    int seconds;
    int hourOfDay;
    int dayOfYear;
    int month;
    int year;
    int anchoPantalla;
    AdView bannerAd;
    AdView overlayBannerAd;
    /**
     * Bottom-centred, wrap-content placement shared by the banner and the overlay; built in
     * onCreate, rebuilt by each showBanner, and used by showOverlayBanner when adding the overlay.
     */
    RelativeLayout.LayoutParams bannerLayoutParams;
    int minutoEntry = 1;
    boolean pendingFlag = false;
    boolean enabledFlag = true;
    boolean doubleClickAccess = false;
    boolean disabledFlag = false;
    /**
     * Milliseconds value stored by showInterstitial just before it starts the rate-dialog delay
     * thread.
     */
    int interstitialDelay = 3000;
    /**
     * True after onPause, onDestroy or onBackPressed; reset to false in onResume.
     */
    boolean finishing = false;

    String packageName="";

    /**
     * Set true when the overlay is added; while true, showBanner and showOverlayBanner do nothing.
     */
    boolean overlayShown = false;

    boolean autoRefreshEnabled=true;
    EditText nameEditText=null;

    /**
     * Minute of the hour (0 to 59), read in onResume and compared with AppSettings.lastAdMinute.
     */
    int currentMinute=1;
    int bannerRetryCount=0;

    /**
     * Reads the string stored under autoAd, or "-1" when the key is absent; like the other static
     * getters, it opens the default SharedPreferences of the given context.
     */
    public static String getAutoAd(Context c) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getString("autoAd", "-1");
    }

    public static String getChangeFont(Context c) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getString("changeFont", "1");
    }

    /**
     * Counter stored under ContadorNombreVideo, 0 when unset.
     */
    public static int getVideoNameCounter(Context c) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getInt("ContadorNombreVideo", 0);
    }


    /**
     * Reads estaEnUE, falling back to false through the boxed default.
     */
    public static Boolean getInEU(Context c) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getBoolean("estaEnUE", isEuropyanUserDefault);
    }

    public static boolean getFirstAccessForSettings(Context c) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getBoolean("firstAccessForSettings", firstAccessForSettingsDefault);
    }

    public static int getMinuteEntry(Context c) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getInt("minutoEntry", minutoEntryDefault);
    }

    public static Boolean getShowAdsUE(Context c) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getBoolean("mostrarAnunciosUE", mostrarAnunciosUEDefault);
    }

    /**
     * Returns 0 when unset; the action_rate handler in onPreferenceTreeClick stores -100 here.
     */
    public static int getRateIt(Context context) {
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("rateIt", 0);
    }

    /**
     * Shows a dialog with a single text field prefilled from getUserText. It keeps the field in
     * nameEditText so onPause can hide the keyboard, and hands saving to SaveTextClickListener
     * with this activity.
     */
    private void showNameDialog() {
        final String[] nombre = {getUserText(this)};

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.enter_your_name);

        nameEditText = new EditText(this);
        // The length limit comes from AppSettings.maxTextLength.
        nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEditText.setText(nombre[0]);
        // Puts the cursor after the prefilled text, for example at index 12 for the default My
        // Name Here.
        nameEditText.setSelection(nombre[0].length());
        nameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(AppSettings.maxTextLength)});
        nameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(AppSettings.maxTextLength)});

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open; onPause hides it again using the field's window token.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        dialog.setView(nameEditText);

        dialog.setPositiveButton(R.string.save, new SaveTextClickListener(this));
        dialog.show();
    }

    /**
     * Defaults to 40 when no speed has been stored.
     */
    public static int getSpeedBar(Context c) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getInt("speedBar", 40);
    }


    /**
     * The null check is needed because adContainer is only assigned in onCreate after
     * setContentView.
     */
    private void clearAdContainer() {
        if (adContainer!=null) adContainer.removeAllViews();
    }

    public static boolean getTransparent(Context c)	{
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getBoolean("transparent", true);
    }

    public static String getUserText(Context c)	{
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getString("userText", "My Name Here");
    }

    public static boolean getInteractive(Context c)	{
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getBoolean("interactive", true);
    }

    /**
     * Does nothing when canShowAds(0) is false; otherwise it records the delay and runs
     * RateDialogDelayRunnable on a new background thread, so this call returns at once. Exceptions
     * are swallowed.
     */
    public void showInterstitial(int intersticialDelay) {
        try {
            if (canShowAds(0)) {
                interstitialDelay=intersticialDelay;
                RateDialogDelayRunnable r= new RateDialogDelayRunnable(this);
                Thread rateThread= new Thread(r);
                rateThread.start();
            }
        }catch(Exception e) { }
    }

    /**
     * Replaces any existing banner with a new AdView whose size and unit depend on adItem, loads
     * it with a BannerAdListener, and for the filter placement also starts the overlay load.
     * Nothing happens after the overlay has been shown, when canShowAds(1) is false, or when ads
     * are not allowed.
     */
    public void showBanner(String adItem) {
        try {
            if (canShowAds(1) && !overlayShown) {
                if (AppSettings.adsAllowed) {
                    // The previous banner is emptied and destroyed before the field is replaced
                    // and its reference lost.
                    if (bannerAd != null) {
                        bannerAd.removeAllViews();
                        bannerAd.destroy();
                    }
                    adPlacement=adItem;
                    bannerAd = new AdView(this);
                    isTallPortraitScreen();
                    // Example: BANNER_FILTRO with no banner loaded yet gets the filter unit at
                    // FULL_BANNER size; once AppSettings.bannerLoaded is true, the same placement
                    // falls to the last branch and gets the default unit at BANNER size.
                    // BANNER_SIN sets only a size here.
                    if (adPlacement.equals("BANNER_FILTRO") && !AppSettings.bannerLoaded) {
                        bannerAd.setAdUnitId("YOUR_FILTER_BANNER_AD_UNIT_ID");
                        bannerAd.setAdSize(AdSize.FULL_BANNER);
                    } else if (adPlacement.equals("BANNER_SIN")){
                        bannerAd.setAdSize(AdSize.FULL_BANNER);
                    } else {
                        if (adPlacement.equals("BANNER_320")) {
                            bannerAd.setAdUnitId("YOUR_320_BANNER_AD_UNIT_ID");
                        } else {
                            bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                        }
                        bannerAd.setAdSize(AdSize.BANNER);
                    }

                    bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    AdRequest adRequest = buildAdRequest();
                    //  Set Ad listener to the AdView
                    bannerAd.setAdListener(new BannerAdListener(this));
                    // Load ads into Banner Ads
                    bannerAd.loadAd(adRequest);

                    //overlay
                    if (adPlacement.equals("BANNER_FILTRO")) {
                        // The overlay is requested only above API 21, matching the checks in
                        // loadOverlayBanner and showOverlayBanner.
                        if (Build.VERSION.SDK_INT>21) {
                            loadOverlayBanner();
                        }
                    }
                }
            }
        }catch(Exception e) {}
    }

    /**
     * Opens the privacy policy page with ACTION_VIEW; if no activity can handle it, the exception
     * is swallowed and nothing is shown.
     */
    public void openPrivacyPolicy(boolean showElement) {
        try {
            //open in a browser
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/privacypolicy.html"));
            startActivity(browserIntent);
        }catch(Exception e) { }
    }

    /**
     * Adds the preloaded overlay banner to overlayContainer at the bottom centre. This happens
     * only once, only above API 21, and only when overlayLoaded is true and the ad exists.
     */
    public void showOverlayBanner() {
        try {
            if (canShowAds(1) && AppSettings.adsAllowed) {
                if (Build.VERSION.SDK_INT > 21) {
                    if (overlayBannerAd != null && !overlayShown) {
                        if (overlayLoaded) {
                            overlayShown = true;
                            overlayContainer.addView(overlayBannerAd, bannerLayoutParams);
                        }
                    }
                }
            }
        }catch(Exception e) { }
    }

    /**
     * Returns false only during one hard-coded year while the day of year is below adNumber + 39,
     * and true otherwise. Example: adNumber 1 blocks days 1 to 39 of that year, and adNumber 0
     * blocks days 1 to 38. It also overwrites the dayOfYear and year fields.
     */
    public boolean canShowAds(int adNumber) {
        Calendar calendar = new GregorianCalendar();
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        year = calendar.get(Calendar.YEAR);
        if (year==2019 && dayOfYear < (adNumber + 39)) return false;
        return true;
    }

    /**
     * Builds a plain request; when the stored consent status is NON_PERSONALIZED, it replaces it
     * with one carrying npa=1 in the AdMob adapter's extras bundle, the library's flag for
     * non-personalized ads.
     */
    public AdRequest buildAdRequest() {
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        if (AppSettings.consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = requestBuilder.build();
        }

        return adRequest;
    }

    /**
     * True only on API 23 or later when the display height is at least 700 pixels and the rotation
     * is 0 or 180 degrees; any exception or other case gives false. Example: a 1080x1920 display
     * at ROTATION_0 gives true, and at ROTATION_90 gives false.
     */
    public boolean isTallPortraitScreen() {
        boolean tablet = false;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;
            int height = dm.heightPixels;
            if (Build.VERSION.SDK_INT >= 23) {
                if (height >=700) {
                    int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
                    if (rotation == Surface.ROTATION_0) {
                        //vertical
                        tablet = true;
                    } else if (rotation == Surface.ROTATION_180) {
                        //vertical invertido
                        tablet = true;
                    }
                }
            }
        } catch (Exception e) { }

        return tablet;
    }

    /**
     * Creates, configures and loads the interstitial only while the field is still null, so at
     * most one interstitial object exists per activity; InterstitialAdListener receives its
     * callbacks.
     */
    public void loadInterstitial() {
        if (canShowAds(1) && AppSettings.adsAllowed) {
            try {
                if (interstitialAd==null) {
                    //here we initialize the interstitial
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    interstitialAd.setAdListener(new InterstitialAdListener(this));
                    AdRequest request = buildAdRequest();
                    interstitialAd.loadAd(request);
                }
            } catch (Exception e) { }
        }
    }

    /**
     * Opens a chooser whose base intent is an email-type send of a share message with the app's
     * store link. It adds explicit text/plain send intents for a fixed list of messaging packages
     * as initial entries, each labelled with that app's own label and icon.
     */
    public void shareApp() {
        //share app
        Resources resources = getResources();
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_a_friend) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.interesting) + " " + getString(R.string.app_name) + " ... ");
        emailIntent.setType("message/rfc822");

        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, resources.getString(R.string.app_name));

        // Lists every activity that handles a plain-text send, then filters them by package name
        // substrings.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // Matching uses contains, so any package whose name includes the substring qualifies;
            // an email client only gets targeted by the base intent and is not added to the list.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("com.twitter.android") || packageName.contains("com.facebook.katana")
                    || packageName.contains("com.whatsapp") || packageName.contains("android.gm")
                    || packageName.contains("jp.naver.line.android") || packageName.contains("com.viber.voip")
                    || packageName.contains("com.tencent.mm") || packageName.contains("org.telegram.messenger")
                    || packageName.contains("android.email")) {

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.interesting) + " " + getString(R.string.app_name) + " ... ");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_a_friend) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

            }
        }

        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        // EXTRA_INITIAL_INTENTS places these entries in the chooser alongside the targets for the
        // base intent.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);
    }

    /**
     * Gates both overlay methods: loadOverlayBanner works only while this is false, and
     * showOverlayBanner only when it is true.
     */
    boolean overlayLoaded = false;

    /**
     * While overlayLoaded is false and ads are allowed above API 21, builds a new overlay AdView,
     * starts its load with a BannerFlagAdListener and runs OverlayDelayTask on a new thread; it
     * does not add the view to any layout.
     */
    public void loadOverlayBanner() {
        try {
            if (canShowAds(1)) {
                if (Build.VERSION.SDK_INT>21){
                    if (!overlayLoaded) {
                        if (AppSettings.adsAllowed) {
                            overlayBannerAd = new AdView(this);
                            overlayBannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                            overlayBannerAd.setAdSize(AdSize.BANNER);
                            AdRequest adRequest = buildAdRequest();
                            //  Set Ad listener to the AdView
                            overlayBannerAd.setAdListener(new BannerFlagAdListener(this));
                            // Load ads into Banner Ads
                            overlayBannerAd.loadAd(adRequest);

                            OverlayDelayTask t=new OverlayDelayTask(this);
                            Thread overlayDelayThread = new Thread(t);
                            overlayDelayThread.start();
                        }
                    }
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Last placement passed to showBanner, which compares it to choose the banner's size and unit.
     */
    String adPlacement = "BANNER_FILTRO";

    /**
     * Marks the activity as finishing before finish(), so code reading the flag sees it.
     */
    @Override
    public void onBackPressed() {
        finishing = true;
        finish();
    }

    /**
     * Loads the preference XML, captures time fields and stored settings, and publishes this
     * instance. It then checks the launch extras, looks up the ad containers, initializes the ads
     * SDK and shows the first banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //load xml preferences
        addPreferencesFromResource(R.xml.preferences);
        packageName=getPackageName();

        anchoPantalla = getResources().getDisplayMetrics().widthPixels;

        try {
            calendar = new GregorianCalendar();
            seconds = calendar.get(Calendar.SECOND);
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);//0-23
            dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
        } catch (Exception e) {
            // If reading the calendar fails, seconds, hour and month get random values and the
            // year gets a fixed value.
            Random random = new Random();
            seconds = random.nextInt(60);
            hourOfDay = random.nextInt(365);
            year = 2015;
            month = random.nextInt(12);
        }

        minutoEntry = getMinuteEntry(getApplicationContext());

        instancia = this;

        // The layout must be set before findViewById below, or adContainer and overlayContainer
        // would be null.
        setContentView(R.layout.preferences_layout);

        Bundle extras = getIntent().getExtras();
        datosExtraInicio = extras;
        if (extras !=null) {
            try {// DOUBLE_CLICK_ACCESS if it was a double-click

                // Comparing from the constant side yields false when the extra is missing, without
                // a null check; on a match, the stored adMobilecoreExitShown flag is reset to
                // false with a synchronous commit.
                if ("DOUBLE_CLICK_ACCESS".equals(extras.getString("DOUBLE_CLICK_ACCESS"))) {
                    doubleClickAccess=true;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("adMobilecoreExitShown",false);
                    editor.commit();
                }
            } catch(Exception e) {

            }
        }

        adContainer=(LinearLayout)findViewById(R.id.adContainer);
        overlayContainer=(RelativeLayout)findViewById(R.id.overlayContainer);

        // The ads SDK is initialized before showBanner below issues its first request.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // The inner check repeats canShowAds(1) and adds AppSettings.adsAllowed, which showBanner
        // itself checks too.
        if (canShowAds(1)) {
            bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            try {
                if (canShowAds(1) && AppSettings.adsAllowed) {
                    showBanner("BANNER_FILTRO");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Destroys both ad views after clearing the ad container; System.gc is only a hint to the
     * runtime.
     */
    @Override
    protected void onDestroy() {
        finishing = true;
        clearAdContainer();

        try {
            System.gc();
        } catch (Exception e) { }

        if (bannerAd != null) bannerAd.destroy();
        if (overlayBannerAd!= null) overlayBannerAd.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        finishing = true;

        try {
            if (nameEditText != null) {
                // Hides the keyboard that showNameDialog forced open, using the name field's
                // window token; failures are ignored.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
            }
        } catch (Exception e) {}

        // Both ads are paused here and resumed at the end of onResume.
        if (bannerAd!= null) {
            bannerAd.pause();
        }

        if (overlayBannerAd!= null) {
            overlayBannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Dispatches on the clicked preference's key, so every clickable preference needs a key
     * because getKey() is dereferenced directly. Returning true marks the click as handled.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if(preference.getKey().equals("desktopday_app")) {
            // When canShowAds(1) is false, this falls through to the final return false without
            // loading anything.
            if (canShowAds(1)) {
                loadInterstitial();
                return true;
            }
        } else if(preference.getKey().equals("desktopnew_apps")) {
            if (canShowAds(1)) {
                loadInterstitial();
                return true;
            }
        } else if(preference.getKey().equals("enteryourname")) {
            //enter your name
            showNameDialog();
            return true;
        } else if(preference.getKey().equals("desktopwallpaperconfig")) {
            // On API 16 and later, this first tries the direct live-wallpaper change screen for
            // this app's Wallpaper service; if that throws, it falls through to the general
            // live-wallpaper chooser.
            try {
                if (Build.VERSION.SDK_INT>=16) {
                    try {
                        Intent startLiveWallpaper=new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        startLiveWallpaper.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, Wallpaper.class));
                        startActivity(startLiveWallpaper);
                        return false;
                    } catch(Exception e) {
                    }
                }
                startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"));
                return false;
            } catch(Exception e) {
                // no wallpaper chooser available: open the app's own configuration screen
                Intent intent = new Intent(this, DesktopWallpaperConfig.class);
                startActivity(intent);
                return false;
            }
        } else if (preference.getKey().equals("transparency_to_users_tittle_id")) {
            openPrivacyPolicy(false);
            return false;
        } else if (preference.getKey().equals("desktopour_apps")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
            return true;
        } else if (preference.getKey().equals("action_share")) {
            shareApp();
            return true;
        } else if (preference.getKey().equals("action_rate")) {
            // Opens the store page for this package and stores -100 under rateIt, which getRateIt
            // then returns.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("rateIt", -100);
            editor.commit();

            return false;
        } else if(preference.getKey().equals("menu_preferencias_video")) {
            // Both branches set AppSettings.startRecordingOnResume; a launch with the double-click
            // extra starts DesktopActivity, and any other launch just finishes the activity held
            // in instancia.
            if (datosExtraInicio != null && "DOUBLE_CLICK_ACCESS".equals(datosExtraInicio.getString("DOUBLE_CLICK_ACCESS"))) {
                AppSettings.startRecordingOnResume=true;
                Intent intent = new Intent(instancia,DesktopActivity.class);
                startActivity(intent);
                return false;
            } else {
                AppSettings.startRecordingOnResume=true;
                instancia.finish();
                return false;
            }
        }

        return false;
    }

    /**
     * Resets the per-visit state, then updates AppSettings.lastAdMinute and may show one
     * interstitial, and finally resumes the ads paused in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        finishing = false;
        bannerRetryCount = 0;

        GregorianCalendar cal = new GregorianCalendar();
        currentMinute = cal.get(Calendar.MINUTE);
        //check minute entry
        minutoEntry = getMinuteEntry(getApplicationContext());
        if (canShowAds(0)) {
            // The interstitial path runs only while the persisted first-access flag is true; it
            // stores false before showing, so later resumes take the other branches. Example: with
            // the flag true, lastAdMinute -1 and minute 15, this sets lastAdMinute to 15, stores
            // false and calls showInterstitial(1000).
            if (getFirstAccessForSettings(getApplicationContext())) {
                // lastAdMinute holds a minute of the hour. It is reset when unset (-1), when more
                // than 2 minutes have passed, or when the difference is negative because the hour
                // wrapped. Example: 10 then 13 gives 3 and resets; 58 then 1 gives -57 and resets;
                // 10 then 12 keeps it.
                if ((AppSettings.lastAdMinute==-1) || ((currentMinute - AppSettings.lastAdMinute)>2) || ((currentMinute - AppSettings.lastAdMinute)<0)) {
                    AppSettings.lastAdMinute = currentMinute;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("firstAccessForSettings", false);
                    editor.commit();

                    showInterstitial(1000);
                } else {
                    // 100 is minutoEntryDefault, so when no minute entry has been stored,
                    // lastAdMinute is left unchanged.
                    if (minutoEntry !=100) {
                        if ((AppSettings.lastAdMinute==-1) || ((currentMinute - AppSettings.lastAdMinute)>2) || ((currentMinute - AppSettings.lastAdMinute)<0)) {
                            AppSettings.lastAdMinute = currentMinute;
                        }
                    }
                }
            } else {
                // Applies the same minute update as the inner else branch when first access has
                // already been used.
                if (minutoEntry !=100) {
                    if ((AppSettings.lastAdMinute==-1) || ((currentMinute - AppSettings.lastAdMinute)>2) || ((currentMinute - AppSettings.lastAdMinute)<0)) {
                        AppSettings.lastAdMinute = currentMinute;
                    }
                }
            }
        } else {
            // When canShowAds(0) is false, only the minute update runs and no interstitial is
            // shown.
            if (minutoEntry !=100) {
                if ((AppSettings.lastAdMinute==-1) || ((currentMinute - AppSettings.lastAdMinute)>2) || ((currentMinute - AppSettings.lastAdMinute)<0)) {
                    AppSettings.lastAdMinute = currentMinute;
                }
            }
        }

        if (bannerAd!= null) {
            bannerAd.resume();
        }

        if (overlayBannerAd!= null) {
            overlayBannerAd.resume();
        }
    }

}
