/*
 * Steps the activity's banner through the fixed chain BANNER_FILTRO, BANNER_SIN, BANNER_320,
 * BANNER_TEXT. It moves on when a load fails, or when a banner loads but is not really on screen.
 * A visible banner resets the retry counter and clears bannerRetryPending. From BANNER_320 it
 * stops, instead of falling back to text, if secondBannerShown is set and the API level is above
 * 21.
 */
package com.cybera.pink;

import android.os.Build;

import com.google.android.gms.ads.AdListener;

class DesktopBannerAdListener extends AdListener {
    final DesktopActivity activity;

    DesktopBannerAdListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        try {
            // Removing first lets addView succeed when the banner is already in bannerLayout,
            // since addView rejects a child that still has a parent.
            activity.bannerLayout.removeView(activity.bannerAd);
            activity.bannerLayout.addView(activity.bannerAd, activity.bannerParams);
            // The cap is 7 visibility retries. Once bannerRetryCount reaches 7, an unseen banner
            // takes the else branch and the counter goes back to 0.
            if ((!activity.bannerAd.isShown() || activity.bannerAd.getDisplay() == null || !activity.bannerAd.hasFocusable()) && activity.bannerRetryCount < 7) {
                activity.bannerRetryCount++;
                // Banner not visible yet: try the next banner type
                if (activity.bannerType.equals("BANNER_FILTRO")) {
                    activity.loadBanner("BANNER_SIN");
                } else if (activity.bannerType.equals("BANNER_SIN")) {
                    activity.loadBanner("BANNER_320");
                } else if (activity.bannerType.equals("BANNER_320")) {
                    if (activity.secondBannerShown && Build.VERSION.SDK_INT > 21) {
                        return;
                    }
                    activity.loadBanner("BANNER_TEXT");
                }
            } else {
                activity.bannerRetryCount = 0;
                activity.bannerRetryPending = false;
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        try {
            AppSettings.bannerLoaded = true;
            // Failed loads advance without the retry cap. BANNER_TEXT has no successor, so the
            // chain ends there.
            if (activity.bannerType.equals("BANNER_FILTRO")) {
                activity.loadBanner("BANNER_SIN");
            } else if (activity.bannerType.equals("BANNER_SIN")) {
                activity.loadBanner("BANNER_320");
            } else if (activity.bannerType.equals("BANNER_320")) {
                if (activity.secondBannerShown && Build.VERSION.SDK_INT > 21) {
                    return;
                }
                activity.loadBanner("BANNER_TEXT");
            }
        } catch (Exception e) {

        }
    }
}
