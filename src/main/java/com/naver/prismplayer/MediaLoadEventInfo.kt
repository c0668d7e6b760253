/*
 * Holds the measurements of one media load as an immutable value, with an open extras map for data
 * beyond the fixed fields.
 */
package com.naver.prismplayer

import android.net.Uri

/**
 * 미디어 로드 정보
 */
data class MediaLoadEventInfo(
        val uri: Uri,
        val bytesLoaded: Long,
        val loadDurationMs: Long,
        val mediaDurationMs: Long,
        val totalBufferedDurationMs: Long,
        val eventTimeMs: Long,
        val dataType: Int,
        val trackType: Int,
        val isNetwork: Boolean,
        val extras: Map<String, Any>
) {
    companion object {
        /**
         * A shared constant, so that the code that writes extras and the code that reads them use
         * the same key string.
         */
        const val EXTRA_THROWABLE_KEY = "EXTRA_THROWABLE"
    }
}
