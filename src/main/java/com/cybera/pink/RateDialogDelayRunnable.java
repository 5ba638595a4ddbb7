/*
 * Blocks its thread for interstitialDelay milliseconds, so it belongs off the UI thread. It then
 * posts a RateDialogRunnable to overlayContainer so the dialog is built on the UI thread.
 */
package com.cybera.pink;

class RateDialogDelayRunnable implements Runnable {
    final Preferences preferences;

    RateDialogDelayRunnable(Preferences preferences) {
        this.preferences = preferences;
    }

    public void run() {
        try {
            Thread.sleep(preferences.interstitialDelay);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        preferences.overlayContainer.post(new RateDialogRunnable(this));
    }
}
