package com.solrebex.media.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrebex.media.model.Music;

/**
 * Rebuilds a Music from a parcel; Music(Parcel) reads the fields in the order writeToParcel writes them.
 */
public class MusicCreator implements Parcelable.Creator<Music> {

    @Override
    public Music createFromParcel(Parcel in) {
        return new Music(in);
    }

    @Override
    public Music[] newArray(int size) {
        return new Music[size];
    }
}
