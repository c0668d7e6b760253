/*
 * A PrismPlayerListener that attaches per-media helpers to a PrismPlayer and records what it
 * attached so it can detach it later. onPlayerReady takes every recorded event listener, analytics
 * listener, error interceptor and data interceptor off the player and empties the lists.
 * onMediaChanged then builds analytics, playback options, ads, live provider, capabilities, a
 * cache listener, interceptors and audio processors from protected open factory methods meant for
 * subclasses. The add* helpers both register a component on the player and record it. Player slots
 * that are already non-null are left as they are.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.analytics.AdAnalyticsListener
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.ClippingAnalytics
import com.naver.prismplayer.analytics.CompositeAnalyticsListener
import com.naver.prismplayer.analytics.ConcatenatedAnalytics
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.player.BehindLiveWindowInterceptor
import com.naver.prismplayer.player.DataInterceptor
import com.naver.prismplayer.player.DefaultAudioFocusHandler
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PlaylistStuckInterceptor
import com.naver.prismplayer.player.PlayerCapabilities
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerCache
import com.naver.prismplayer.player.ProgressiveSubtitleErrorHandler
import com.naver.prismplayer.player.StuckBufferRecoveryPolicy
import com.naver.prismplayer.player.audio.AudioProcessor2
import com.naver.prismplayer.videoadvertise.AdRequest
import com.naver.prismplayer.videoadvertise.CombinedAdRequest

open class DefaultPlaybackSession : PrismPlayerListener {
    /**
     * The application context is looked up on first use. PrismPlayer.requireConfig must still be
     * available when the session is built, because the loader below is read eagerly.
     */
    private val contextLazy = lazy { PrismPlayer.requireConfig.application }
    private val defaultMediaLoader = PrismPlayer.requireConfig.defaultMediaLoader

    private val analyticsListeners = mutableListOf<AnalyticsListener>()
    private val playerInterceptors = mutableListOf<ErrorInterceptor>()
    private val dataInterceptors = mutableListOf<DataInterceptor>()
    private val eventListeners = mutableListOf<EventListener>()
    /**
     * When a subclass returns false, onMediaChanged skips the cache event listener.
     */
    protected open val isCacheEnabled = true

    /**
     * 기존에 등록된 리스너, 인터셉터 등을 플레이어에서 제거합니다.
     */
    override fun onPlayerReady(player: PrismPlayer) {
        //기존 리소스들 삭제
        eventListeners.forEach {
            player.removeEventListener(it)
        }
        // Clearing after each removal keeps every list equal to what is registered on the player.
        eventListeners.clear()
        analyticsListeners.forEach {
            player.removeAnalyticsListener(it)
        }
        analyticsListeners.clear()
        playerInterceptors.forEach {
            player.removePlaybackListener(it)
        }
        playerInterceptors.clear()
        dataInterceptors.forEach {
            player.removeDataInterceptor(it)
        }
        dataInterceptors.clear()
    }

    /**
     * 미디어 시작 시 analytics, 광고, live provider, interceptor 등을 플레이어에 설정합니다.
     */
    override fun onMediaChanged(player: PrismPlayer, media: Media) {
        // The let returns Unit, so the ?: branch runs only when concatenatedMedia is null or
        // empty. Concatenated media gets one ConcatenatedAnalytics whose factory builds a
        // composite of createAnalyticsListeners for each item. Otherwise the media's own listeners
        // are wrapped in ClippingAnalytics when clip is set, or else added one by one.
        media.concatenatedMedia?.takeIf { it.isNotEmpty() }?.let {
            addAnalyticsListener(player, ConcatenatedAnalytics(context, media) {
                _, concatenatedMedia ->
                CompositeAnalyticsListener(createAnalyticsListeners(concatenatedMedia))
            })
        } ?: createAnalyticsListeners(media).let {
            if (media.clip != null) {
                addAnalyticsListener(player,
                        ClippingAnalytics(CompositeAnalyticsListener(it), media.clip))
            } else {
                addAnalyticsListeners(player, it)
            }
        }

        // Only null slots are filled, so values already put on the player take priority over these
        // factories.
        if (player.playbackOptions == null) {
            player.playbackOptions = createMediaLoader(media)
        }
        if (player.adListener == null) {
            var adRequest = createAdvertiseData(media)
            if (adRequest != null) {
                // AdAnalyticsListener is added only for a real request, but adListener is assigned
                // even when it is null.
                addAnalyticsListener(player, AdAnalyticsListener(adRequest))
            }
            player.adListener = adRequest
        }
        if (player.liveProvider == null) {
            player.liveProvider = createLiveProvider(media)
        }

        if (player.sessionListener == null) {
            player.sessionListener = createPlayerOptions(media)
        }

        if (isCacheEnabled) {
            // A new cache listener is added on each media change. Because it is recorded, the next
            // onPlayerReady removes it.
            addEventListener(player, PrismPlayerCache.CacheEventListener())
        }

        createInterceptors(media).forEach {
            addPlayerInterceptor(player, it)
        }

        if (player.audioProcessors == null) {
            player.audioProcessors = createAudioProcessors(media)
        }
    }

    /**
     * 미디어 로드 설정
     */
    override fun createLoader(player: PrismPlayer, source: MediaSource2): MediaLoader2? {
        // The source is ignored, and the loader read at construction is returned every time.
        return defaultMediaLoader
    }

    /**
     * 분석 리스너가 등록되어 있는지 확인합니다
     */
    protected fun containsAnalyticsListener(player: PrismPlayer, listener: AnalyticsListener): Boolean {
        // Only listeners added through this session's helpers are found.
        return analyticsListeners.contains(listener)
    }

    protected val context: Context
        get() = contextLazy.value

    protected open fun createAnalyticsListeners(media: Media): List<AnalyticsListener> {
        return emptyList()
    }

    private fun addAnalyticsListeners(player: PrismPlayer, listeners: List<AnalyticsListener>) {
        listeners.forEach { addAnalyticsListener(player, it) }
    }

    protected open fun createPlayerOptions(media: Media): PlayerCapabilities? {
        return DefaultAudioFocusHandler()
    }

    protected open fun createVideoAdvertise(media : Media) : AdRequest? {
        return null
    }

    protected open fun createSecondaryAdvertise(media : Media) : AdRequest? {
        return null
    }

    protected open fun createInterceptors(media: Media): List<ErrorInterceptor> {
        // Without DEFAULT_ERROR_INTERCEPTOR nothing is added. For live P2P media with
        // PROGRESSIVE_SUBTITLE, the list is: subtitle handler, behind-window, playlist-stuck, the
        // peer interceptor if its factory returns one, then the stuck-buffer policy.
        // onMediaChanged registers them in that order.
        if (!media.features.contains(Feature.DEFAULT_ERROR_INTERCEPTOR)) {
            return emptyList()
        }

        val interceptors = mutableListOf<ErrorInterceptor>()
        if (media.features.contains(Feature.PROGRESSIVE_SUBTITLE)) {
            interceptors.add(ProgressiveSubtitleErrorHandler())
        }

        if (media.isLive) {
            interceptors.add(BehindLiveWindowInterceptor())
            interceptors.add(PlaylistStuckInterceptor())
            if (media.hasP2p()) {
                createPeerNetworkErrorInterceptor()?.let {
                    interceptors.add(it)
                }
            }

            interceptors.add(StuckBufferRecoveryPolicy(timeoutMs = 1000, maxPosition = 15000))
        }
        return interceptors
    }

    /**
     * playerInterceptor
     */
    protected fun addPlayerInterceptor(player: PrismPlayer, interceptor: ErrorInterceptor) {
        playerInterceptors.add(interceptor)
        player.addPlaybackListener(interceptor)
    }

    //data Interceptor
    protected fun addDataInterceptor(player: PrismPlayer, interceptor: DataInterceptor) {
        dataInterceptors.add(interceptor)
        player.addDataInterceptor(interceptor)
    }

    //event listener
    protected fun addEventListener(player: PrismPlayer, eventListener: EventListener) {
        eventListeners.add(eventListener)
        player.addEventListener(eventListener)
    }

    //analytics
    protected fun addAnalyticsListener(player: PrismPlayer, listener: AnalyticsListener) {
        analyticsListeners.add(listener)
        player.addAnalyticsListener(listener)
    }

    protected open fun createAdvertiseData(media: Media): AdRequest? {
        val videoAdData = createVideoAdvertise(media)
        val secondaryAdvertise = createSecondaryAdvertise(media)
        if (videoAdData == null && secondaryAdvertise == null) {
            return null
        }

        // The second slot takes the secondary request when there is one. Without it, the video
        // request fills the slot only if it has flag 256. For example, a video request without
        // that flag and no secondary gives CombinedAdRequest(video, null).
        return CombinedAdRequest(videoAdData, when {
            secondaryAdvertise != null -> secondaryAdvertise
            videoAdData != null && videoAdData.hasFlag(256) -> videoAdData
            else -> null
        })
    }

    //analytics
    protected fun removeAnalyticsListener(player: PrismPlayer, listener: AnalyticsListener) {
        // The listener is taken off both the tracking list and the player, so onPlayerReady will
        // not remove it a second time.
        analyticsListeners.remove(listener)
        player.removeAnalyticsListener(listener)
    }

    protected open fun createLiveProvider(media: Media): LiveProvider? {
        return null
    }

    protected open fun createMediaLoader(media: Media): PlaybackParams? {
        return PlayerConfigFactory.createPlayer(context, media)
    }

    protected open fun createAudioProcessors(media: Media): Array<AudioProcessor2.AudioProcessorFactory>? {
        val audioDetector = createGaudioAudioProcessor()
        // A single factory is wrapped in an array. null leaves the player's audioProcessors unset.
        return if (audioDetector != null) {
            arrayOf(audioDetector)
        } else {
            null
        }
    }
}
