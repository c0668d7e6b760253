package com.naver.prismplayer.ui

import android.net.Uri

/**
 * The video that plays after the current one, as the player UI shows it. An instance with neither
 * a title nor a thumbnail stands for "no next video".
 */
data class NextVideo(
    val title: String = "",
    val thumbnailUri: Uri? = null,
    val isActive: Boolean = false,
    val isHighlighted: Boolean = false
) {
    fun hasNext(): Boolean = title.isNotEmpty() || thumbnailUri != null

    fun isAvailable(): Boolean = hasNext()
}
