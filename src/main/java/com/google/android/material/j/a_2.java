package com.google.android.material.j;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CREATOR of {@link b_2}: reads a saved state back from a parcel.
 */
class a_2 implements Parcelable.ClassLoaderCreator<b_2> {
  @Override
  public b_2 createFromParcel(Parcel source, ClassLoader loader) {
    return new b_2(source, loader);
  }

  @Override
  public b_2 createFromParcel(Parcel source) {
    return new b_2(source, null);
  }

  @Override
  public b_2[] newArray(int size) {
    return new b_2[size];
  }
}
