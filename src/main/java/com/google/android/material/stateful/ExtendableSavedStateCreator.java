package com.google.android.material.stateful;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CREATOR of {@link ExtendableSavedState}: reads a saved state back from a parcel.
 */
class ExtendableSavedStateCreator implements Parcelable.ClassLoaderCreator<ExtendableSavedState> {
  @Override
  public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
    return new ExtendableSavedState(source, loader);
  }

  @Override
  public ExtendableSavedState createFromParcel(Parcel source) {
    return new ExtendableSavedState(source, null);
  }

  @Override
  public ExtendableSavedState[] newArray(int size) {
    return new ExtendableSavedState[size];
  }
}
