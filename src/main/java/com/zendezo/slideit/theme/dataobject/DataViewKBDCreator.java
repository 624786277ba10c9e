/*
 * Parcelable factory behind DataViewKBD.CREATOR: it rebuilds one instance through the Parcel
 * constructor, or allocates a typed array of null slots.
 */
package com.zendezo.slideit.theme.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

final class DataViewKBDCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new DataViewKBD(parcel);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new DataViewKBD[size];
    }
}
