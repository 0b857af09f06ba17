package com.solrebex.media.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrebex.media.model.Album;

/**
 * Rebuilds an Album from a parcel; Album(Parcel) reads the fields in the order writeToParcel writes them.
 */
public class AlbumCreator implements Parcelable.Creator<Album> {

    @Override
    public Album createFromParcel(Parcel in) {
        return new Album(in);
    }

    @Override
    public Album[] newArray(int size) {
        return new Album[size];
    }
}
