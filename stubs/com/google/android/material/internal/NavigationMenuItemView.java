package com.google.android.material.internal;

/**
 * Stand-in for the UI library's navigation menu item view (not part of this project): whether
 * its item is checkable.
 */
public class NavigationMenuItemView {
    boolean checkable;
}
