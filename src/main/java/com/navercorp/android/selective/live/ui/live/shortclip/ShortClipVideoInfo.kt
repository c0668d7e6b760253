/*
 * Holds one short clip video's ID, duration, file path, thumbnail path, local-data flag and
 * encoding-complete flag. It implements Parcelable by hand so it can be passed between Android
 * components, which means writeToParcel and CREATOR must list the fields in the same order.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import android.os.Parcel
import android.os.Parcelable

import marker.ProductModelMarker

@ProductModelMarker
data class ShortClipVideoInfo(
    val videoId: String?,
    val duration: Long = 0,
    val path: String = "",
    val thumbnailPath: String? = "",
    val isLocalData: Boolean,
    val encodingComplete: Boolean = true,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoId)
        parcel.writeLong(duration)
        parcel.writeString(path)
        parcel.writeString(thumbnailPath)
        parcel.writeInt(if (isLocalData) 1 else 0)
        parcel.writeInt(if (encodingComplete) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ShortClipVideoInfo> {
            // Fields are read back in exactly the order writeToParcel wrote them, and each boolean
            // comes back from a 1 or 0 int. path is read with !! because the property is non-null.
            override fun createFromParcel(parcel: Parcel): ShortClipVideoInfo =
                ShortClipVideoInfo(
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<ShortClipVideoInfo?> = arrayOfNulls(size)
        }
    }
}
