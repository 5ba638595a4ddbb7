/*
 * Robolectric tests of the home-screen widget and wallpaper setup: a tap broadcast opens settings
 * in a new task, and the change-image broadcast steps the font pref. They also check the manifest
 * entry for the provider and the wallpaper configuration screen's text. setUp only resets process
 * state; unlike the video tests, these tests do not mark the user as returning.
 */
package com.cybera.pink;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.cybera.pink.TestSupport.app;
import static com.cybera.pink.TestSupport.idle;
import static com.cybera.pink.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void tapOnTheWidgetOpensTheSettingsFromTheWidget() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app());
        shadowOf(widgets).createWidget(Widget1x1Provider.class, R.layout.widget_1x1);
        // The host keeps the tap's PendingIntent that onUpdate bound; the tap sends it to the
        // provider, which the manifest registers.
        PendingIntent tapIntent = PendingIntent.getBroadcast(app(), 0,
                new Intent(app(), Widget1x1Provider.class).setAction("widget_settings"), PendingIntent.FLAG_NO_CREATE);
        // FLAG_NO_CREATE returns an existing matching PendingIntent or null, so non-null proves
        // one was registered with this action and request code 0.
        assertNotNull(tapIntent);
        tapIntent.send();
        idle();
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
        assertEquals("DOUBLE_CLICK_ACCESS", settings.getStringExtra("DOUBLE_CLICK_ACCESS"));
        // The provider starts an activity from a non-activity context, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The flag is set true first so that opening settings with the widget's intent visibly
        // clears it.
        prefs().edit().putBoolean("adMobilecoreExitShown", true).commit();
        Robolectric.buildActivity(Preferences.class, settings).setup();
        assertFalse(prefs().getBoolean("adMobilecoreExitShown", true));
    }

    @Test
    public void changeImageMovesToTheNextFont() {
        // changeFont is stored as a string; the broadcast advances it by one, so "6" becomes "7".
        prefs().edit().putString("changeFont", "6").commit();
        // setClass makes the broadcast explicit, so it goes straight to the provider.
        app().sendBroadcast(new Intent("widget_change_image").setClass(app(), Widget1x1Provider.class));
        idle();
        assertEquals("7", prefs().getString("changeFont", null));
    }

    @Test
    public void manifestDeclaresTheWidget() {
        // Lists this package's receivers for APPWIDGET_UPDATE with their metadata. The first must
        // be the provider, pointing at its widget info XML.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app().getPackageName()),
                PackageManager.GET_META_DATA);
        assertEquals(Widget1x1Provider.class.getName(), receivers.get(0).activityInfo.name);
        assertEquals(R.xml.widget_1x1_info, receivers.get(0).activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
    }

    @Test
    public void wallpaperConfigurationScreenTellsHowToPickTheWallpaper() {
        DesktopWallpaperConfig screen = Robolectric.setupActivity(DesktopWallpaperConfig.class);
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.wallpaper_configure_text), text.getText().toString());
    }
}
