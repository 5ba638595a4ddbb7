package com.cybera.pink;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the process state the app keeps in statics, prefs, and a GL10 that records its calls. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * A new process: the statics the app keeps start as they do on a fresh start, services offline.
     * The settings count as seen: a first visit's rate dialog comes from a thread, a second later.
     */
    static void freshProcess() {
        prefs().edit().putBoolean("firstAccessForSettings", false).commit();
        AppSettings.adsAllowed = true;
        AppSettings.inEurope = false;
        AppSettings.consentStatus = ConsentStatus.UNKNOWN;
        AppSettings.consentFormShown = false;
        AppSettings.lastAdMinute = -1;
        AppSettings.showAds = true;
        AppSettings.startRecordingOnResume = false;
        AppSettings.checkAfterRestart = false;
        AppSettings.keepRecording = false;
        AppSettings.bannerLoaded = false;
        RotatingRenderer.autoSpin = true;
        RotatingRenderer.velocityX = null;
        RotatingRenderer.velocityY = null;
        Wallpaper.touchEnabled = true;
        MobileAds.setTestFill(false);
        ConsentInformation.setTestAnswer(null, false);
        ConsentForm.setTestChoice(null, false);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A user who has been here before: no first-launch name dialog, no rate prompt due. */
    static void returningUser() {
        prefs().edit().putInt("minutoEntry", -1).putInt("rateIt", -5).commit();
    }

    /** Lets a second pass on the main thread: the services' answers come in. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Clicks the settings item with this key through the settings list, as a tap does. */
    static void clickPreference(Preferences settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListAdapter items = screen.getRootAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (key.equals(((Preference) items.getItem(i)).getKey())) {
                screen.onItemClick(null, null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no settings item " + key);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A GL10 that has no driver behind it: it records each call as "name arg, arg". */
    static GL10 recordingGl(final List<String> calls) {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            List<String> values = new ArrayList<>();
            for (Object arg : args == null ? new Object[0] : args) {
                values.add(String.valueOf(arg));
            }
            calls.add(method.getName() + " " + String.join(", ", values));
            Class<?> type = method.getReturnType();
            return type == int.class ? 0 : type == boolean.class ? false : null;
        });
    }
}
