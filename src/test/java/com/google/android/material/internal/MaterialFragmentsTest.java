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

import com.google.android.material.R;
import com.google.android.material.j.b_2;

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
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foreground, "@drawable/icon")
                .addAttribute(android.R.attr.foregroundGravity, "bottom")
                .addAttribute(R.attr.foregroundInsidePadding, "false")
                .build();
        d layout = new d(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(Gravity.BOTTOM, layout.getForegroundGravity());
        assertFalse(layout.t);
        layout.setPadding(10, 10, 10, 10);
        layout.layout(0, 0, 200, 100);
        layout.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // A 48 x 48 icon at the bottom of the padded area, centred across it.
        assertEquals(new Rect(76, 42, 124, 90), layout.getForeground().getBounds());

        layout.t = true;
        layout.u = true;
        layout.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(new Rect(76, 52, 124, 100), layout.getForeground().getBounds());
    }

    @Test
    public void setForegroundGravityFillsAMissingAxis() {
        d layout = new d(RuntimeEnvironment.getApplication());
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
        b_2 state = new b_2(superState);
        Bundle first = new Bundle();
        first.putString("title", "Pink");
        state.c.put("toolbar", first);
        state.c.put("empty", new Bundle());

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        b_2 back = ((Parcelable.ClassLoaderCreator<b_2>) b_2.CREATOR).createFromParcel(parcel, getClass().getClassLoader());
        assertEquals(2, back.c.size());
        assertEquals("toolbar", back.c.b(0));
        assertEquals("Pink", back.c.d(0).getString("title"));
        assertEquals("empty", back.c.b(1));
        assertEquals(7, ((Bundle) back.getSuperState()).getInt("scroll"));
    }

    @Test
    public void checkableButtonReportsItsCheckedState() {
        CheckableImageButton button = new CheckableImageButton(RuntimeEnvironment.getApplication());
        a_2 delegate = new a_2(button);
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        AccessibilityEvent event = AccessibilityEvent.obtain();
        delegate.a(button, new androidx.core.i.a.c(info));
        delegate.b(button, event);
        assertTrue(info.isCheckable());
        assertFalse(info.isChecked());
        assertFalse(event.isChecked());

        button.setChecked(true);
        delegate.a(button, new androidx.core.i.a.c(info));
        delegate.b(button, event);
        assertTrue(info.isChecked());
        assertTrue(event.isChecked());
    }

    @Test
    public void navigationItemReportsWhetherItIsCheckable() {
        NavigationMenuItemView item = new NavigationMenuItemView();
        e delegate = new e(item);
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        delegate.a(new CheckableImageButton(RuntimeEnvironment.getApplication()), new androidx.core.i.a.c(info));
        assertFalse(info.isCheckable());
        item.y = true;
        delegate.a(new CheckableImageButton(RuntimeEnvironment.getApplication()), new androidx.core.i.a.c(info));
        assertTrue(info.isCheckable());
    }
}
