/*
 * Task that, when run, shows the second banner only if the holder's activity still has
 * bannerRetryPending set.
 */
package com.cybera.pink;

class PendingAdRunnable implements Runnable {
    final DesktopActivityHolder owner;

    PendingAdRunnable(DesktopActivityHolder holder) {
        this.owner = holder;
    }

    public void run() {
        try {
            if (owner.activity.bannerRetryPending) {
                owner.activity.showSecondBanner();
            }
        } catch (Exception e) {
        }
    }
}
