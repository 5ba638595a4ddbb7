package androidx.customview.a;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/**
 * Stand-in for the compat library's saved state (not part of this project): the framework's,
 * which keeps and parcels its super state.
 */
public abstract class c extends AbsSavedState {
    protected c(Parcelable superState) {
        super(superState);
    }

    protected c(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
