/*
 * Accessibility callbacks for a CheckableImageButton. Each callback lets the default delegate fill
 * in the node info or event first, then adds the checkable flag and the checked state taken from
 * the button.
 */
package com.google.android.material.internal;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Mirrors the wrapped button's checked state, read at call time, into accessibility info and
 * events.
 */
class CheckableImageButtonAccessibilityDelegate
    extends AccessibilityDelegateCompat {

  final CheckableImageButton   checkableImageButton;

  CheckableImageButtonAccessibilityDelegate(CheckableImageButton checkableImageButton) {
    super();
    this.checkableImageButton = checkableImageButton;
  }

  public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
    super.onInitializeAccessibilityNodeInfo(view, info);
    // Set without condition: the node is checkable whether or not the button is checked right now.
    info.setCheckable(true);
    info.setChecked(checkableImageButton.isChecked());
  }

  public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
    super.onInitializeAccessibilityEvent(view, accessibilityEvent);
    accessibilityEvent.setChecked(checkableImageButton.isChecked());
  }

}
