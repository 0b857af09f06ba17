/*
 * Parcelable track with id, name, duration, size, url and path. Its Parcel constructor reads int,
 * string, int, int, string, string in exactly the order writeToParcel writes them, so adding or
 * reordering a field means changing both methods together, or reads land in the wrong fields.
 */
package com.solrebex.media.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrebex.media.parcel.MusicCreator;

public class Music implements Parcelable {
    public int id;
    public String name;
    public int duration;
    public int size;
    public String url;
    public String path;

    public static final Creator<Music> CREATOR = new MusicCreator();

    public Music(Parcel in) {
        id = in.readInt();
        name = in.readString();
        duration = in.readInt();
        size = in.readInt();
        url = in.readString();
        path = in.readString();
    }

    public Music() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(duration);
        dest.writeInt(size);
        dest.writeString(url);
        dest.writeString(path);
    }
}
