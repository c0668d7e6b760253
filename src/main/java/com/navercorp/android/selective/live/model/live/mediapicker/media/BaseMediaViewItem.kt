/*
 * Common base for picker list entries: each subclass fixes a ViewType for the list, and isSelected
 * holds selection state that the parcel constructor does not restore.
 */
package com.navercorp.android.selective.live.model.live.mediapicker.media

import android.os.Parcel

abstract class BaseMediaViewItem: MediaItem {

    enum class ViewType(val id: Int) {
        IMAGE(0),
        VIDEO(1),
        HEADER(2),
        RECORD(3)
    }

    abstract val viewType: ViewType

    var isSelected: Boolean = false

    constructor(path: String?, mimeType: String) : super(path, mimeType)

    constructor(parcel: Parcel) : super(parcel)
}
