/*
 * Parcels the pager's current position and its adapter's saved state on top of the view's base
 * state. The parcel constructor must read the fields in the order writeToParcel writes them, the
 * int first and then the Parcelable. CREATOR sends unparcelling through SavedStateCreator via
 * ParcelableCompat.
 */
package com.pelvavik.sdk.pager;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.view.View;

/**
 * VerticalViewPager 保存的状态：当前页与适配器的状态。
 */
public final class SavedState extends View.BaseSavedState
{

    public static final Parcelable.Creator CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());

    int position;
    Parcelable adapterState;
    ClassLoader loader;

    SavedState(Parcelable superState)
    {
        super(superState);
    }

    SavedState(Parcel parcel, ClassLoader classloader)
    {
        super(parcel);
        if (classloader == null)
        {
            // Without a loader, the adapter's Parcelable is read with this class's own loader.
            classloader = getClass().getClassLoader();
        }
        position = parcel.readInt();
        adapterState = parcel.readParcelable(classloader);
        loader = classloader;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(position);
        parcel.writeParcelable(adapterState, flags);
    }
}
