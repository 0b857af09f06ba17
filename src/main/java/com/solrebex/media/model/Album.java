/*
 * Parcelable album of an id, name, info, cover and a Music list. The Parcel constructor must read
 * the fields in the same order that writeToParcel writes them (int, three strings, typed list), or
 * values shift into the wrong fields.
 */
package com.solrebex.media.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrebex.media.parcel.AlbumCreator;

import java.util.List;

public class Album implements Parcelable {
    public int id;
    public String name;
    public String info;
    public String cover;
    public List<Music> musics;

    public static final Creator<Album> CREATOR = new AlbumCreator();

    public Album(Parcel in) {
        id = in.readInt();
        name = in.readString();
        info = in.readString();
        cover = in.readString();
        // Each list item is rebuilt with Music.CREATOR; a null list written by writeTypedList
        // reads back as null.
        musics = in.createTypedArrayList(Music.CREATOR);
    }

    public Album() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(info);
        dest.writeString(cover);
        dest.writeTypedList(musics);
    }
}
