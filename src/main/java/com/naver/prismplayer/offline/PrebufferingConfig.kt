package com.naver.prismplayer.offline

import androidx.annotation.IntRange

/**
 * What every download's parameters share (VideoDownloadParams, LegacyAudioSourceDownloadParams and
 * the OfflineParams of the audio downloads): DownloadManager checks the free space and fetches the
 * cover image by these two.
 */
interface PrebufferingConfig {
    /** The least free storage, in percent of the whole, that a download needs; 0 or less skips the check. */
    @get:IntRange(from = 0, to = 100)
    val minStorageSpacePercentage: Int

    /** Whether the cover image is downloaded with the media, or its remote URI is kept. */
    val downloadCoverImage: Boolean
}
