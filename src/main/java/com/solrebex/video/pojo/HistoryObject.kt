/*
 * Holds one viewing-history record and lets Android pass it through a Parcel or Java
 * serialization; the Parcel constructor must read fields in the exact order writeToParcel writes
 * them.
 */
package com.solrebex.video.pojo

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class HistoryObject(
        var gmtCreate: Long,
        var gmtModified: Long,
        val type: String,
        val userId: Int,
        val tvTitle: String,
        val tvSum: String,
        val cover: String,
        val tvId: Int
) : Parcelable, Serializable, Cloneable {
    /**
     * Reads two longs, a string, an int, three strings and an int; swapping any two reads would
     * shift every later field.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt()
    )

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone makes a shallow field-by-field copy, which succeeds because the class
        // implements Cloneable.
        return super.clone()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(gmtCreate)
        writeLong(gmtModified)
        writeString(type)
        writeInt(userId)
        writeString(tvTitle)
        writeString(tvSum)
        writeString(cover)
        writeInt(tvId)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where Android's Parcelable mechanism looks
         * for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryObject> = object : Parcelable.Creator<HistoryObject> {
            override fun createFromParcel(source: Parcel): HistoryObject = HistoryObject(source)
            override fun newArray(size: Int): Array<HistoryObject?> = arrayOfNulls(size)
        }
    }
}
