/*
 * Picker entry that by default has no media path and always reports the HEADER view type.
 */
package com.navercorp.android.selective.live.model.live.mediapicker.media

class MediaHeaderViewItem(
    path: String? = null,
    mimeType: String = MediaItem.MimeType.EXTRA
) : BaseMediaViewItem(path, mimeType) {

    override val viewType: ViewType
        get() = ViewType.HEADER
}
