/*
 * Extends the default playback session so that each media gets a set of analytics listeners chosen
 * by its properties, plus error reporting and hooks for live and loader creation.
 * createAnalyticsListeners calls the protected create* factories, each of which can return null to
 * leave its listener out for a given media, and keeps only the non-null results. A subclass can
 * override any one factory to replace or drop that listener without touching the others.
 */
package com.naver.prismplayer

import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.NeloAnalytics
import com.naver.prismplayer.analytics.audio.AudioAnalyticsGroup
import com.naver.prismplayer.analytics.pcpt.PlayCountAnalytics
import com.naver.prismplayer.analytics.pcpt.PlayTimeAnalytics
import com.naver.prismplayer.analytics.qoe.QoeAnalytics
import com.naver.prismplayer.analytics.trackings.TrackingAnalytics
import com.naver.prismplayer.live.LivePingSender
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.createDefaultLiveProvider
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.utils.isJapanMedia

/**
 * 분석에 필요한 애널리틱스들을 연결하는 [PlaybackSession]입니다.
 */
open class AnalyticsPlaybackSession : DefaultPlaybackSession() {
    /**
     * Audio analytics apply only to non-live media, and take the service id from the media
     * metadata rather than from the global config.
     */
    protected open fun createAudioAnalytics(media: Media): AnalyticsListener? =
        if (!media.isLive) AudioAnalyticsGroup(context, media.mediaMeta.serviceId) else null

    protected open fun createPlayCountAnalytics(media: Media): AnalyticsListener? =
        if (!media.isLive && !media.mediaMeta.isPcptDisabled) {
            PlayCountAnalytics(context, PrismPlayer.requireConfig.serviceId)
        } else {
            null
        }

    /**
     * Play time needs all three checks to pass: not live, pcpt not disabled in the metadata, and
     * isJapanMedia() false. Play count, above, skips only the last check.
     */
    protected open fun createPlayTimeAnalytics(media: Media): AnalyticsListener? =
        if (!media.isLive && !media.mediaMeta.isPcptDisabled && !media.isJapanMedia()) {
            PlayTimeAnalytics(context, PrismPlayer.requireConfig.serviceId)
        } else {
            null
        }

    protected open fun createQoeAnalytics(media: Media): AnalyticsListener? =
        if (media.isJapanMedia()) {
            null
        } else {
            QoeAnalytics(
                context, serviceId = PrismPlayer.requireConfig.serviceId, stage = media.mediaApi.stage
            )
        }

    protected open fun createTrackingAnalytics(media: Media): AnalyticsListener? =
        TrackingAnalytics()


    /**
     * 플레이어에서 오류가 발생할때 Nelo로그를 남깁니다.
     */
    override fun onPlayerError(player: PrismPlayer, error: PrismPlayerException) {
        super.onPlayerError(player, error)
        NeloAnalytics.reportError(error)
    }

    override fun onMediaChanged(player: PrismPlayer, media: Media) {
        super.onMediaChanged(player, media)
        // Runs after the base handling on every media change, and removes any entry stored under
        // this key from the player properties.
        player.properties.remove("live.LiveTrafficParams")
    }

    /**
     * 현재 재생중인 미디어에 맞는 애널리틱스 리스너들을 생성합니다.
     */
    override fun createAnalyticsListeners(media: Media): List<AnalyticsListener> =
        mutableListOf<AnalyticsListener>().apply {
            // Listeners are added in this fixed order. NeloAnalytics is always added, so the
            // returned list is never empty.
            createQoeAnalytics(media)?.let(::add)
            createPlayCountAnalytics(media)?.let(::add)
            createPlayTimeAnalytics(media)?.let(::add)
            createTrackingAnalytics(media)?.let(::add)
            createAudioAnalytics(media)?.let(::add)
            add(NeloAnalytics())

            // A LivePingSender is attached only when the media API has a watching value, whatever
            // the media's isLive flag says.
            if (media.mediaApi.watching != null) {
                add(LivePingSender())
            }
        }

    /**
     * 미디어에 맞는 기본 [LiveProvider]를 생성합니다.
     */
    override fun createLiveProvider(media: Media): LiveProvider? =
        createDefaultLiveProvider(media)

    override fun createMediaLoader(media: Media): PlaybackParams? =
        GpopPlayerFactory().create(media)
}
