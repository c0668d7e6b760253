/*
 * Classifies a media uri into a streaming protocol. The mime type, taken from the filename query
 * parameter or else the whole uri string, picks HLS, SS or DASH. Failing that, the scheme or a
 * leading slash picks PD or FILE.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.utils.MimeTypes
import com.naver.prismplayer.utils.parseUri

enum class MediaStreamProtocol {
    FILE,
    PD,
    HLS,
    SS,
    DASH,
    UNKNOWN;

    /**
     * Only the three manifest-based protocols count as adaptive; FILE, PD and UNKNOWN do not.
     */
    fun isAdaptive() = when (this) {
        HLS, SS, DASH -> true
        else -> false
    }

    companion object {
        private fun resolveProtocol(uri: Uri): MediaStreamProtocol {
            // Uri.EMPTY is rejected up front, so it never reaches the mime or scheme checks.
            if (uri == Uri.EMPTY) {
                return UNKNOWN
            }
            // The "filename" query parameter, if present, decides the mime type before the uri itself
            return when (MimeTypes.getMimeType(
                runCatching { uri.getQueryParameter("filename") }.getOrNull()
                    ?: uri.toString()
            )) {
                "application/x-mpegURL" -> HLS
                "application/vnd.ms-sstr+xml" -> SS
                "application/dash+xml" -> DASH
                else -> when (uri.scheme) {
                    "HTTP", "HTTPS", "http", "https" -> PD
                    "file", "content" -> FILE
                    else -> {
                        // A scheme-less absolute path such as /sdcard/a.mp4 counts as a local
                        // file.
                        if (uri.toString().startsWith("/")) {
                            FILE
                        } else {
                            UNKNOWN
                        }
                    }
                }
            }
        }

        fun fromUri(uri: Uri?) = if (uri != null) resolveProtocol(uri) else UNKNOWN
        /**
         * A null string yields UNKNOWN through fromUri.
         */
        fun fromString(uri: String?) = fromUri(uri?.parseUri())
    }
}
