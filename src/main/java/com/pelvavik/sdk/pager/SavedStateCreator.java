/*
 * Creator callbacks that rebuild SavedState objects from a Parcel using the given class loader,
 * and allocate SavedState arrays of the requested length.
 */
package com.pelvavik.sdk.pager;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks
{

    @Override
	public final Object createFromParcel(Parcel parcel, ClassLoader classloader)
    {
        return new SavedState(parcel, classloader);
    }

    @Override
	public final Object[] newArray(int i)
    {
        return new SavedState[i];
    }

    SavedStateCreator()
    {
    }
}
