package com.google.android.material.j;

import a.a.i;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.a.c;

/**
 * Saved state that also carries a map of named {@link Bundle}s.
 */
public class b_2 extends c {
  public static final Parcelable.Creator<b_2> CREATOR = new a_2();

  public final i<String, Bundle> c;

  b_2(Parcel source, ClassLoader loader) {
    super(source, loader);
    // Read order must match writeToParcel: the count, then the keys, then the bundles.
    int size = source.readInt();
    // The arrays are presized to the written count, which readStringArray and readTypedArray
    // require.
    String[] keys = new String[size];
    source.readStringArray(keys);
    Bundle[] states = new Bundle[size];
    source.readTypedArray(states, Bundle.CREATOR);
    this.c = new i<>(size);
    for (int i = 0; i < size; i++) {
      this.c.put(keys[i], states[i]);
    }
  }

  public b_2(Parcelable superState) {
    super(superState);
    this.c = new i<>();
  }

  @Override
  public String toString() {
    return "ExtendableSavedState{"
           + Integer.toHexString(System.identityHashCode(this))
           + " states="
           + c
           + "}";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Keys and bundles at the same index form one entry; a size of zero writes two empty arrays.
    int size = c.size();
    dest.writeInt(size);
    String[] keys = new String[size];
    Bundle[] states = new Bundle[size];
    for (int i = 0; i < size; i++) {
      keys[i] = this.c.b(i);
      states[i] = this.c.d(i);
    }
    dest.writeStringArray(keys);
    dest.writeTypedArray(states, 0);
  }
}
