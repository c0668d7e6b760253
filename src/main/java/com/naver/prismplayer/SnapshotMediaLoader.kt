/*
 * Decorates a PlayerAudioControl so that observed media resumes ads from a stored player snapshot.
 * setPlayer and getPlayer manage the snapshot. observeMedia maps the delegate's media through
 * applySnapshot unless the control is muted or no snapshot is set.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.PlayerSnapshot
import io.reactivex.Single

class SnapshotMediaLoader @JvmOverloads constructor(
    private val adCompositeMediaLoader: PlayerAudioControl,
    player: PlayerSnapshot? = null
) : PlayerHost, PlayerAudioControl by adCompositeMediaLoader {

    private var snapshot: PlayerSnapshot? = player

    override fun setPlayer(player: PlayerSnapshot?) {
        snapshot = player
    }

    override fun getPlayer(): PlayerSnapshot? = snapshot

    /**
     * isMuted comes from the delegated control; when muted, the media passes through unchanged.
     */
    override fun observeMedia(): Single<Media> =
        if (isMuted) adCompositeMediaLoader.observeMedia()
        else snapshot?.let { snapshot ->
            adCompositeMediaLoader.observeMedia().map { media -> applySnapshot(snapshot, media) }
        } ?: adCompositeMediaLoader.observeMedia()

    companion object {
        private fun applySnapshot(player: PlayerSnapshot, media: Media): Media {
            if (player.adInfo == null) {
                return media
            }
            val mediaAdRequest = media.mediaAdRequest
            if (mediaAdRequest != null && !mediaAdRequest.isEmpty) {
                // adSystem and adUnitParams are kept while the tag URI and response are cleared; a
                // player in an ad at 12000 ms yields initialAdPositionMs 12000, otherwise 0.
                val adRequest = MediaAdRequest(
                    mediaAdRequest.adSystem,
                    adTagUri = null,
                    adResponse = null,
                    initialAdPositionMs = if (player.isPlayingAd) player.position else 0L,
                    adInfo = player.adInfo,
                    adUnitParams = mediaAdRequest.adUnitParams
                )
                return media.toBuilder().setMediaAdRequest(adRequest).build()
            }
            return media
        }
    }

}
