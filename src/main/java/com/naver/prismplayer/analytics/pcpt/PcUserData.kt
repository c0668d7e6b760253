package com.naver.prismplayer.analytics.pcpt

import com.naver.prismplayer.PlaybackMarker

/**
 * User data a content carries among its descriptors for the play count log: each entry is put
 * into the log body, under a top-level key or at a JSON Pointer ("/a/b") when the key starts
 * with '/' (PlayCountAnalytics).
 */
data class PcUserData(
    val userData: Map<String, Any?>? = null,
) : PlaybackMarker
