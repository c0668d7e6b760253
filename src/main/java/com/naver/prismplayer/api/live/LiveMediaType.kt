package com.naver.prismplayer.api.live

import com.naver.prismplayer.PlaybackMarker

/**
 * Marks a live media by its kind: [type] 1 for a live that can be rewound (liveRewind), 0 otherwise.
 */
data class LiveMediaType(val type: Int) : PlaybackMarker
