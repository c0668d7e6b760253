/*
 * Open, Parcelable summary of a document with ids, author, representative image and ratio, and
 * like count. The parcel constructor and writeToParcel must list fields in the same order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.navercorp.android.selective.common.model

import android.os.Parcel
import android.os.Parcelable

open class SimpleDocument (
    val id: Long = 0L,
    val authorId: Long = 0L,
    var nickname: String? = "",
    val representImagePath: String = "",
    var representRatioType: ImageRatio = ImageRatio.TYPE_1,
    var likeCount: Int = 0,
    val vid: String? = "",
    var profileUrl: String? = ""
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift every
     * later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString() ?: "",
        ImageRatio.values()[parcel.readInt()],
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(authorId)
        parcel.writeString(nickname)
        parcel.writeString(representImagePath)
        parcel.writeInt(representRatioType.ordinal)
        parcel.writeInt(likeCount)
        parcel.writeString(vid)
        parcel.writeString(profileUrl)
    }

    companion object CREATOR : Parcelable.Creator<SimpleDocument> {
        override fun createFromParcel(parcel: Parcel): SimpleDocument {
            return SimpleDocument(parcel)
        }

        override fun newArray(size: Int): Array<SimpleDocument?> {
            return arrayOfNulls(size)
        }
    }
}
