package com.naver.prismplayer.live

import android.net.Uri

/**
 * The live status the player UI shows: the broadcast's state, its cover image and its start time
 * (in milliseconds and as display text).
 */
data class LiveStatusModel(
    val mediaId: String,
    val liveStatus: LiveStatus,
    val coverImageUrl: Uri?,
    val startTimeMs: Long,
    val startTimeText: String
)
