package androidx.core.i;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.i.a.c;

/**
 * Stand-in for the compat library's accessibility delegate (not part of this project): a fills
 * a node info, b an event, each handing on to the framework's default delegate.
 */
public class a_2 {
    private static final View.AccessibilityDelegate DEFAULT = new View.AccessibilityDelegate();

    public void a(View host, c info) {
        DEFAULT.onInitializeAccessibilityNodeInfo(host, info.info);
    }

    public void b(View host, AccessibilityEvent event) {
        DEFAULT.onInitializeAccessibilityEvent(host, event);
    }
}
