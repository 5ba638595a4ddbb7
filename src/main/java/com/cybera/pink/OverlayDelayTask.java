package com.cybera.pink;

/**
 * Waits off the UI thread while the overlay banner loads, then posts an AutoRefreshRunnable,
 * which shows the overlay once it has loaded.
 */
class OverlayDelayTask implements Runnable {
    final Preferences preferences;

    OverlayDelayTask(Preferences preferences) {
        this.preferences = preferences;
    }

    public void run() {
        try {
            Thread.sleep(preferences.interstitialDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        preferences.overlayContainer.post(new AutoRefreshRunnable(this));
    }
}
