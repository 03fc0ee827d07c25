/*
 * Stores a Bundle inside a view's saved state. writeToParcel writes the parent state and then the
 * bundle, and the Parcel constructor reads them back in that same order, so the two must stay in
 * step. CREATOR rebuilds instances from a Parcel.
 */
package com.jalromex.tip_driver.view.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class SavedBundleState extends View.BaseSavedState {

    private Bundle bundle = new Bundle();

    public SavedBundleState(Parcel source) {
        super(source);
        bundle = source.readBundle();
    }

    /**
     * This constructor is used when saving. It starts with an empty Bundle, which callers fill
     * through getBundle.
     */
    public SavedBundleState(Parcelable superState) {
        super(superState);
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeBundle(bundle);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SavedBundleState createFromParcel(Parcel source) {
            return new SavedBundleState(source);
        }

        @Override
        public SavedBundleState[] newArray(int size) {
            return new SavedBundleState[size];
        }
    };
}
