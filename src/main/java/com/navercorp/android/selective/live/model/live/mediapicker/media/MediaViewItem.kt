/*
 * Picker entry for real image or video media. The view type follows mimeType, and anything other
 * than video shows as an image. Its own companion CREATOR rebuilds a MediaViewItem from a parcel
 * instead of a plain MediaItem.
 */
package com.navercorp.android.selective.live.model.live.mediapicker.media

import android.os.Parcel
import android.os.Parcelable

class MediaViewItem : BaseMediaViewItem {
    constructor(parcel: Parcel) : super(parcel)
    constructor(mimeType: String) : this(null, mimeType)
    constructor(path: String?, mimeType: String) : super(path, mimeType)

    override val viewType: ViewType
        get() = if (MediaItem.MimeType.VIDEO == mimeType) ViewType.VIDEO else ViewType.IMAGE

    companion object CREATOR : Parcelable.Creator<MediaViewItem> {
        override fun createFromParcel(parcel: Parcel): MediaViewItem {
            return MediaViewItem(parcel)
        }

        override fun newArray(size: Int): Array<MediaViewItem?> {
            return arrayOfNulls(size)
        }
    }
}
