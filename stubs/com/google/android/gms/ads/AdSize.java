package com.google.android.gms.ads;

/**
 * Stand-in for the SDK's banner sizes: a (320 x 50 banner), c (smart banner, full width), g
 * (468 x 60 full banner). Sizes in dp; -1 is the full width.
 */
public final class AdSize {
    public static final AdSize a = new AdSize(320, 50);
    public static final AdSize c = new AdSize(-1, -2);
    public static final AdSize g = new AdSize(468, 60);

    public AdSize(int width, int height) {
    }
}
