/*
 * Contract for saving state into a non-null Parcelable and restoring it from one.
 */
package com.meizu.flyme.policy.sdk;

import android.os.Parcelable;

import androidx.annotation.NonNull;

public interface ParcelableState {

    @NonNull
    Parcelable saveState();

    void restoreState(@NonNull Parcelable state);

}
