/*
 * Robolectric tests that sit in the Material library's internal package, beside the classes they
 * build, and set some of their fields directly. They cover where ForegroundLinearLayout places its
 * foreground and how it fills in gravity. They also cover ExtendableSavedState's parcel round trip
 * and the accessibility delegates of CheckableImageButton and NavigationMenuItemView.
 */
package com.google.android.material.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.R;
import com.google.android.material.stateful.ExtendableSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MaterialFragmentsTest {
    @Test
    public void foregroundLayoutDrawsItsForegroundByGravityInsideThePadding() {
        // Attributes as inflation from XML would give them: a foreground drawable, bottom gravity
        // and foregroundInsidePadding off.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foreground, "@drawable/icon")
                .addAttribute(android.R.attr.foregroundGravity, "bottom")
                .addAttribute(R.attr.foregroundInsidePadding, "false")
                .build();
        ForegroundLinearLayout layout = new ForegroundLinearLayout(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(Gravity.BOTTOM, layout.getForegroundGravity());
        assertFalse(layout.foregroundInsidePadding);
        layout.setPadding(10, 10, 10, 10);
        layout.layout(0, 0, 200, 100);
        // Worked numbers for the next assertion: vertically the icon ends at 100 − 10 = 90 and
        // starts at 90 − 48 = 42. Horizontally it is centred, (200 − 48) / 2 = 76, giving 76 to
        // 124.
        layout.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // A 48 x 48 icon at the bottom of the padded area, centred across it.
        assertEquals(new Rect(76, 42, 124, 90), layout.getForeground().getBounds());

        // Both fields are set before drawing again so the bounds are recomputed. The area is now
        // the full 100 high, so the icon spans 100 − 48 = 52 to 100; the horizontal span stays 76
        // to 124.
        layout.foregroundInsidePadding = true;
        layout.foregroundBoundsChanged = true;
        layout.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(new Rect(76, 52, 124, 100), layout.getForeground().getBounds());
    }

    @Test
    public void setForegroundGravityFillsAMissingAxis() {
        ForegroundLinearLayout layout = new ForegroundLinearLayout(RuntimeEnvironment.getApplication());
        // A vertical-only gravity gets START added, and a horizontal-only one gets TOP. CENTER
        // already covers both axes and is kept as is.
        layout.setForegroundGravity(Gravity.BOTTOM);
        assertEquals(Gravity.BOTTOM | Gravity.START, layout.getForegroundGravity());
        layout.setForegroundGravity(Gravity.RIGHT);
        assertEquals(Gravity.RIGHT | Gravity.TOP, layout.getForegroundGravity());
        layout.setForegroundGravity(Gravity.CENTER);
        assertEquals(Gravity.CENTER, layout.getForegroundGravity());
    }

    @Test
    public void extendableSavedStateRoundTripsThroughAParcel() {
        Bundle superState = new Bundle();
        superState.putInt("scroll", 7);
        ExtendableSavedState state = new ExtendableSavedState(superState);
        Bundle first = new Bundle();
        first.putString("title", "Pink");
        // One entry is an empty Bundle, so the read must restore it too, not drop it.
        state.extendableStates.put("toolbar", first);
        state.extendableStates.put("empty", new Bundle());

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds before reading; otherwise createFromParcel would start past the written data.
        parcel.setDataPosition(0);
        // Uses the ClassLoaderCreator form so the nested Bundles are read with this test's class
        // loader.
        ExtendableSavedState back = ((Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR).createFromParcel(parcel, getClass().getClassLoader());
        assertEquals(2, back.extendableStates.size());
        assertEquals("toolbar", back.extendableStates.keyAt(0));
        assertEquals("Pink", back.extendableStates.valueAt(0).getString("title"));
        assertEquals("empty", back.extendableStates.keyAt(1));
        assertEquals(7, ((Bundle) back.getSuperState()).getInt("scroll"));
    }

    @Test
    public void checkableButtonReportsItsCheckedState() {
        CheckableImageButton button = new CheckableImageButton(RuntimeEnvironment.getApplication());
        CheckableImageButtonAccessibilityDelegate delegate = new CheckableImageButtonAccessibilityDelegate(button);
        // The same info and event objects are filled in both rounds, so the second round's values
        // replace the first.
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        AccessibilityEvent event = AccessibilityEvent.obtain();
        delegate.onInitializeAccessibilityNodeInfo(button, AccessibilityNodeInfoCompat.wrap(info));
        delegate.onInitializeAccessibilityEvent(button, event);
        assertTrue(info.isCheckable());
        assertFalse(info.isChecked());
        assertFalse(event.isChecked());

        button.setChecked(true);
        delegate.onInitializeAccessibilityNodeInfo(button, AccessibilityNodeInfoCompat.wrap(info));
        delegate.onInitializeAccessibilityEvent(button, event);
        assertTrue(info.isChecked());
        assertTrue(event.isChecked());
    }

    @Test
    public void navigationItemReportsWhetherItIsCheckable() {
        NavigationMenuItemView item = new NavigationMenuItemView();
        NavigationMenuItemAccessibilityDelegate delegate = new NavigationMenuItemAccessibilityDelegate(item);
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        // The host passed is a fresh CheckableImageButton both times, so the change in
        // checkability can come only from the item's checkable field.
        delegate.onInitializeAccessibilityNodeInfo(new CheckableImageButton(RuntimeEnvironment.getApplication()), AccessibilityNodeInfoCompat.wrap(info));
        assertFalse(info.isCheckable());
        item.checkable = true;
        delegate.onInitializeAccessibilityNodeInfo(new CheckableImageButton(RuntimeEnvironment.getApplication()), AccessibilityNodeInfoCompat.wrap(info));
        assertTrue(info.isCheckable());
    }
}
