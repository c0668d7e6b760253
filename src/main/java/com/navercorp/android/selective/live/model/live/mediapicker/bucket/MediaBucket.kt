/*
 * Describes one media bucket with its id, name, type, item count and thumbnail path; it sorts by
 * name and can pass through a Parcel. writeToParcel and the Parcel constructor must handle the
 * same five fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.navercorp.android.selective.live.model.live.mediapicker.bucket

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Media Bucket
 */
@SuppressLint("ParcelCreator")
data class MediaBucket @JvmOverloads constructor(
    var bucketId: String?, var bucketName: String, var bucketType: Type = Type.NORMAL,
) : Comparable<MediaBucket>, Parcelable {

    var count: Int = 0
    var thumbPath: String = ""

    /**
     * Reads fields in write order; a null name becomes empty, and count and thumbPath are set
     * after the primary constructor runs.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readSerializable() as Type
    ) {
        count = parcel.readInt()
        thumbPath = parcel.readString() ?: ""
    }

    enum class Type {
        SNS,
        TIME,
        ALL_MEDIA,
        ALL_PHOTO,
        ALL_VIDEO,
        NORMAL,
        DIVIDER,
        EMPTY
    }

    /**
     * Orders by bucketName alone using String.compareTo, which is case-sensitive.
     */
    override fun compareTo(another: MediaBucket): Int {
        return bucketName.compareTo(another.bucketName)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bucketId)
        parcel.writeString(bucketName)
        parcel.writeSerializable(bucketType)
        parcel.writeInt(count)
        parcel.writeString(thumbPath)
    }

    companion object CREATOR : Parcelable.Creator<MediaBucket> {
        override fun createFromParcel(parcel: Parcel): MediaBucket {
            return MediaBucket(parcel)
        }

        override fun newArray(size: Int): Array<MediaBucket?> {
            return arrayOfNulls(size)
        }
    }

}
