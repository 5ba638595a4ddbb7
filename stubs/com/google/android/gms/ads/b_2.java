package com.google.android.gms.ads;

/**
 * Stand-in for the SDK's inner name of {@link AdListener}: the same callbacks.
 */
public abstract class b_2 extends AdListener {
}
