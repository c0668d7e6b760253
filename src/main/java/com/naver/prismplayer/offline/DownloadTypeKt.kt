/*
 * Picks the DownloadType for a stream. A recognized DRM system in the content protections decides
 * first, and only when none is found does the stream protocol decide.
 */
package com.naver.prismplayer.offline

import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.MediaStream

fun MediaStream.toDownloadType(): DownloadType {
    return contentProtections?.fromContentProtections() ?: protocol.fromProtocol()
}

fun MediaStreamProtocol.fromProtocol(): DownloadType {
    return when (this) {
        MediaStreamProtocol.FILE, MediaStreamProtocol.PD -> DownloadType.PROGRESSIVE
        MediaStreamProtocol.HLS -> DownloadType.HLS
        MediaStreamProtocol.DASH -> DownloadType.DASH
        MediaStreamProtocol.SS,
        MediaStreamProtocol.UNKNOWN -> throw UnsupportedOperationException("MediaStreamProtocol.${this}")
    }
}

/**
 * Returns the type of the first NCG or SECURE_VOD entry in iteration order. An empty collection,
 * or one holding only other systems, gives null, which lets callers fall back to the protocol.
 */
fun Collection<ContentProtection>.fromContentProtections(): DownloadType? {
    if (isEmpty()) return null
    for (contentProtection in this) {
        when (contentProtection.protectionSystem) {
            ProtectionSystem.NCG -> return DownloadType.NCG
            ProtectionSystem.SECURE_VOD -> return DownloadType.SHLS
            else -> {
            }
        }
    }
    return null
}
