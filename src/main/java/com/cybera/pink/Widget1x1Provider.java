/*
 * Home-screen widget provider. onUpdate makes a tap on the widget's image overlay broadcast
 * widget_settings back to this provider, and onReceive then opens Preferences in a new task. A
 * widget_change_image broadcast instead advances the changeFont preference by one. onUpdate wires
 * no view to that action.
 */
package com.cybera.pink;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class Widget1x1Provider extends AppWidgetProvider {
	boolean initialized;
	public Widget1x1Provider() {
		super();
		this.initialized = false;
	}

	protected PendingIntent createActionIntent(Context context, String action) {
		Intent intent = new Intent(context, Widget1x1Provider.class);
		intent.setAction(action);
		// Every call uses request code 0; the action string still keeps the PendingIntents
		// distinct, since intent matching compares actions.
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	public void onReceive(Context context, Intent intent) {
		// super dispatches the standard widget broadcasts, such as updates, to onUpdate before the
		// custom actions are checked.
		super.onReceive(context, intent);
		String chosenFont;
		int nextFont;
		SharedPreferences.Editor edit;
		if ("widget_change_image".equals(intent.getAction())) {
			chosenFont = Preferences.getChangeFont(context);
			// Same increment as the double tap in WallpaperSurfaceView, e.g. "4" becomes "5".
			nextFont = Integer.parseInt(chosenFont) + 1;
			edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
			edit.putString("changeFont", "" + nextFont);
			edit.commit();
		}
		if ("widget_settings".equals(intent.getAction())) {
			Intent settingsIntent = new Intent(Intent.ACTION_MAIN).setClass(context, Preferences.class);
			settingsIntent.putExtra("DOUBLE_CLICK_ACCESS", "DOUBLE_CLICK_ACCESS");
			// FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, hence the check.
			if (Build.VERSION.SDK_INT >= 11) {
				settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK is required to start an activity from a non-activity context such as this
			// receiver.
			settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(settingsIntent);
		}
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);
		ComponentName componentName = new ComponentName(context, Widget1x1Provider.class);
		remoteViews.setOnClickPendingIntent(R.id.image_overlay, createActionIntent(context, "widget_settings"));
		// Updating by ComponentName applies the views to every instance of this widget, not just
		// the given appWidgetIds.
		appWidgetManager.updateAppWidget(componentName, remoteViews);
	}
}
