/*
 * Wraps another loader so that media loaded for a WrappedMediaSource either carries an ad request
 * resumed from a player's current ad state or carries no ad request at all. load unwraps the
 * source, delegates to baseLoader, and rewrites the resulting Media in applyAdSnapshot.
 */
package com.naver.prismplayer

import io.reactivex.Single

class AdSnapshotLoader(private val baseLoader: MediaLoader2) : MediaLoader2 {
    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        // Only WrappedMediaSource is handled; the inner source is loaded by baseLoader.
        if (source !is WrappedMediaSource) {
            return MediaLoader2.unsupportedError()
        }
        return baseLoader.load(source.source, param).map { media ->
            applyAdSnapshot(source, media)
        }
    }

    private fun applyAdSnapshot(source: MediaSource2, media: Media): Media {
        // The cast cannot fail when reached through load, because load rejects every other source
        // type first.
        val wrappedSource = source as WrappedMediaSource
        return if (wrappedSource.flag) {
            // direct sources are played without an ad request
            media.toBuilder().setMediaAdRequest(null).build()
        } else {
            val player = wrappedSource.option
            if (player != null && player.adInfo != null) {
                val mediaAdRequest = media.mediaAdRequest
                if (mediaAdRequest != null && !mediaAdRequest.isEmpty) {
                    // copy keeps adSystem and adUnitParams but clears the tag URI and response, so
                    // the ad resumes from adInfo; a player in an ad at 8000 ms gives
                    // initialAdPositionMs 8000.
                    val adRequest = mediaAdRequest.copy(
                        adTagUri = null,
                        adResponse = null,
                        initialAdPositionMs = if (player.isPlayingAd) player.position else 0L,
                        adInfo = player.adInfo
                    )
                    return media.toBuilder().setMediaAdRequest(adRequest).build()
                }
            }
            media
        }
    }
}
