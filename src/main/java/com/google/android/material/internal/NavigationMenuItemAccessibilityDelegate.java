/*
 * Accessibility delegate for a navigation menu item view: once the default node info is filled in,
 * it sets only the checkable flag, taken from the view's field, and leaves every other node
 * property unchanged.
 */
package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Reads the item view's checkable field on every call, so changes show next time.
 */
class NavigationMenuItemAccessibilityDelegate
    extends AccessibilityDelegateCompat {

  final NavigationMenuItemView navigationMenuItemView;

  NavigationMenuItemAccessibilityDelegate(NavigationMenuItemView navigationMenuItemView) {
    super();
    this.navigationMenuItemView = navigationMenuItemView;
  }

  public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
    super.onInitializeAccessibilityNodeInfo(view, info);
    info.setCheckable(this.navigationMenuItemView.checkable);
  }

}
