/*
 * Runs as a JUnit test but asserts nothing; it only dumps the launched main screen to standard
 * output. launch must store the activity's Resources in the static field before calling print,
 * because name resolves every id through it.
 */
package com.cybera.pink;

import android.content.Intent;
import android.content.res.Resources;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android's launcher does (create, start, resume, visible)
 * and prints the main screen: its title, its views with their ids and its options menu.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static Resources resources;

    @Test
    public void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        DesktopActivity activity = Robolectric.buildActivity(DesktopActivity.class, launcher).setup().get();
        resources = activity.getResources();
        System.out.println("Window title: " + activity.getTitle());
        System.out.println("Views:");
        // Starts from the content frame, so the window decor around it is left out; each level of
        // nesting indents two more spaces.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        Menu menu = shadowOf(activity).getOptionsMenu();
        System.out.println("Options menu:");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  " + name(menu.getItem(i).getItemId()) + ": " + menu.getItem(i).getTitle());
        }
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + name(view.getId()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(int id) {
        try {
            return id == View.NO_ID ? "" : "@" + resources.getResourceName(id);
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(id);
        }
    }
}
