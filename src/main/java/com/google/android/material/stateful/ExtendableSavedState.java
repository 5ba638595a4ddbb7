/*
 * Holds view state that carries, alongside the superclass state, a map from string keys to
 * Bundles. writeToParcel writes the entry count, then every key as a string array, then every
 * bundle as a typed array in the same index order. The parcel constructor reads them back in
 * exactly that order and pairs them by index into a new map, so both sides must change together.
 */
package com.google.android.material.stateful;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that also carries a map of named {@link Bundle}s.
 */
public class ExtendableSavedState extends AbsSavedState {
  public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new ExtendableSavedStateCreator();

  public final SimpleArrayMap<String, Bundle> extendableStates;

  ExtendableSavedState(Parcel source, ClassLoader loader) {
    super(source, loader);
    int size = source.readInt();
    String[] keys = new String[size];
    source.readStringArray(keys);
    Bundle[] states = new Bundle[size];
    source.readTypedArray(states, Bundle.CREATOR);
    this.extendableStates = new SimpleArrayMap<>(size);
    for (int i = 0; i < size; i++) {
      this.extendableStates.put(keys[i], states[i]);
    }
  }

  /**
   * Starts with an empty map; callers fill extendableStates before the state is written.
   */
  public ExtendableSavedState(Parcelable superState) {
    super(superState);
    this.extendableStates = new SimpleArrayMap<>();
  }

  @Override
  public String toString() {
    return "ExtendableSavedState{"
           + Integer.toHexString(System.identityHashCode(this))
           + " states="
           + extendableStates
           + "}";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    int size = extendableStates.size();
    dest.writeInt(size);
    String[] keys = new String[size];
    Bundle[] states = new Bundle[size];
    // keyAt and valueAt with the same index return one entry, so keys[i] and states[i] stay paired
    // for the reader.
    for (int i = 0; i < size; i++) {
      keys[i] = this.extendableStates.keyAt(i);
      states[i] = this.extendableStates.valueAt(i);
    }
    dest.writeStringArray(keys);
    dest.writeTypedArray(states, 0);
  }
}
