/*
 * Holds one entry of index data as an immutable record that Android can pass between components
 * through a Parcel, written and read back field by field in one fixed order.
 */
package com.solrebex.video.pojo

import android.os.Parcel
import android.os.Parcelable

data class IndexData(val content: String, val cover: String, val id:Int, val isCharge: Int, val range: Int, val scope: Int, val tvName: String, val tvSum: Int, val type: String, val weight: Int): Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them; swapping any two shifts every
     * later field, and the !! throws if a string comes back null.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readInt(),
        source.readString()!!,
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.content)
        dest.writeString(this.cover)
        dest.writeInt(this.id)
        dest.writeInt(this.isCharge)
        dest.writeInt(this.range)
        dest.writeInt(this.scope)
        dest.writeString(this.tvName)
        dest.writeInt(this.tvSum)
        dest.writeString(this.type)
        dest.writeInt(this.weight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IndexData> = object : Parcelable.Creator<IndexData> {
            override fun createFromParcel(source: Parcel): IndexData = IndexData(source)
            override fun newArray(size: Int): Array<IndexData?> = arrayOfNulls(size)
        }
    }
}
