package androidx.core.i.a;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Stand-in for the compat library's node info wrapper (not part of this project): a sets
 * checkable, b checked, on the framework's node info.
 */
public class c {
    public final AccessibilityNodeInfo info;

    public c(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void a(boolean checkable) {
        info.setCheckable(checkable);
    }

    public void b(boolean checked) {
        info.setChecked(checked);
    }
}
