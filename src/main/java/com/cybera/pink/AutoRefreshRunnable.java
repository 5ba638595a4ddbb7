package com.cybera.pink;

class AutoRefreshRunnable implements Runnable {
    final  OverlayDelayTask owner;

    AutoRefreshRunnable(OverlayDelayTask owner) {
        this.owner = owner;
    }


    /**
     * This refreshes only while autoRefreshEnabled is set. BannerAdListener clears it to stop refreshing.
     */
    public void run() {
        try {
            if (owner.preferences.autoRefreshEnabled) 
                owner.preferences.showOverlayBanner();
        	
        } catch (Exception e) {
        }
    }
}
