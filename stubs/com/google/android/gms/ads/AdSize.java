package com.google.android.gms.ads;

/**
 * Stand-in for the SDK's banner sizes, in dp; -1 is the full width.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);

    public AdSize(int width, int height) {
    }
}
