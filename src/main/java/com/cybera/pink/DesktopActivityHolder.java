package com.cybera.pink;

/**
 * Holds the main screen for PendingAdRunnable.
 */
class DesktopActivityHolder {
    final DesktopActivity activity;

    DesktopActivityHolder(DesktopActivity activity) {
        this.activity = activity;
    }
}
