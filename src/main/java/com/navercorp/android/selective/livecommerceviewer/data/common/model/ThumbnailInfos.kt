/*
 * Pairs a regular and a global Thumbnail set, both default-constructed.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ThumbnailInfos(
    var thumbnails: Thumbnail = Thumbnail(),
    var globalThumbnails: Thumbnail = Thumbnail(),
)
