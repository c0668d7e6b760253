/*
 * Collects per-playback settings for one player and applies them when load or play is called.
 * Setters only record values and return the builder for chaining. startPlayback installs a
 * CallbackPlaybackSession around the player's session for the prepare call. That wrapper forwards
 * each session event to the wrapped session before the matching builder callback. Its createLoader
 * wraps the chosen loader in FeatureOverrideLoader, which applies the media filter and the added
 * and removed features to loaded media. Listeners and interceptors are added to the player in
 * onMediaChanged and removed again in onPlayerReady.
 */
package com.naver.prismplayer

import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.player.DataInterceptor
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PlayerCapabilities
import com.naver.prismplayer.player.PlayerTransition
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.createDataInterceptor
import io.reactivex.Single
import java.lang.ref.WeakReference

class PlayerBuilder(
    private val source: MediaSource2,
    player: PrismPlayer,
) {
    private var mediaLoader: MediaLoader2? = null

    private var mediaFilter: ((Media) -> Media)? = null

    private var mediaSelectedCallback: ((Media, PlaybackParams) -> Unit)? = null

    private var stateHandler: PlayerCapabilities? = null

    /**
     * The three skip flags are only set together, by skipAll; onMediaChanged clears adListener
     * only when all three are true.
     */
    private var skipWarmup = false

    private var skipPrefetch = false

    private var skipBuffering = false

    /**
     * Set by detach and never reset; it is read on every onMediaChanged.
     */
    private var detached: Boolean = false

    private var onStartCallback: ((PrismPlayer, Media) -> Unit)? = null

    private var onLoadPlayerStateCallback: ((PrismPlayer, Media) -> Unit)? = null

    private var onSavePlayerStateCallback: ((PrismPlayer, Media) -> Unit)? = null

    private var onStopCallback: ((PrismPlayer) -> Unit)? = null

    private var onFocusChangedCallback: ((PrismPlayer, Int, Int) -> Unit)? = null

    private var onErrorCallback: ((PrismPlayer, PrismPlayerException) -> Unit)? = null

    private var loadErrorCallback: ((PrismPlayer, PrismPlayerException) -> Unit)? = null

    private var transition: PlayerTransition? = null

    /**
     * Held weakly so the builder does not keep the player alive. startPlayback clears it, so a
     * builder starts playback at most once and does nothing if the player was already collected.
     */
    private val playerRef = WeakReference(player)

    /**
     * Passed by reference to FeatureOverrideLoader, not copied. A feature in both sets ends up
     * present, because removal runs before addition.
     */
    private val addedFeatures = mutableSetOf<Feature>()

    private val removedFeatures = mutableSetOf<Feature>()

    private val eventListeners = mutableListOf<EventListener>()

    private val analyticsListeners = mutableListOf<AnalyticsListener>()

    private val mediaInterceptors = mutableListOf<ErrorInterceptor>()

    private val dataInterceptors = mutableListOf<DataInterceptor>()

    /**
     * Null once playback has been started or the player was collected.
     */
    val player: PrismPlayer?
        get() = playerRef.get()

    // 세션 단계 로그용 자리. 현재는 아무 것도 하지 않는다.
    private fun logStep(step: String) {
    }

    /**
     * 해당 playback session 에서 player capabilities 설정.
     */
    fun setStateHandler(handler: PlayerCapabilities) = apply {
        stateHandler = handler
    }

    /**
     * 해당 playback session 에서 player data interceptor 추가.
     */
    fun addDataInterceptor(interceptor: DataInterceptor) = apply {
        dataInterceptors += interceptor
    }

    /**
     * 해당 playback session 에서 player data interceptor 추가.
     */
    fun addInterceptor(interceptor: (DataInterceptor.Request2, (DataInterceptor.Request2) -> DataInterceptor.Response) -> DataInterceptor.Response) = apply {
        // Adapts the lambda into a DataInterceptor and appends it to the same list as
        // addDataInterceptor, so both kinds are registered in the order they were added.
        dataInterceptors += createDataInterceptor(interceptor)
    }

    /**
     * 해당 playback session 에서 error processor 추가.
     */
    fun addMediaInterceptor(interceptor: ErrorInterceptor) = apply {
        // Kept apart from the data interceptors and registered through addPlaybackListener in
        // onMediaChanged.
        mediaInterceptors += interceptor
    }

    /**
     * 해당 playback session 에서 player state listener 추가.
     */
    fun addEventListener(listener: EventListener) = apply {
        eventListeners += listener
    }

    /**
     * 해당 playback session 에서 사용할 loader 지정.
     */
    fun setMediaLoader(loader: MediaLoader2) = apply {
        mediaLoader = loader
    }

    /**
     * 해당 재생에 대해 적용할 필터를 지정.
     */
    @Deprecated("use instead of `source.overrideMedia`")
    fun setMediaFilter(filter: (Media) -> Media) = apply {
        mediaFilter = filter
    }

    /**
     * 시작 시 [player]의 state handler를 해제하도록 지정합니다.
     */
    fun detach() = apply {
        detached = true
    }

    /**
     * [PrismPlayerListener.onSourceError] 상태 변화 청취자.
     */
    fun setErrorCallback(block: PrismPlayer.(PrismPlayerException) -> Unit) = apply {
        onErrorCallback = block
    }

    /**
     * [PrismPlayerListener.onPlayerError] 상태 변화 청취자.
     */
    fun setLoadErrorCallback(block: PrismPlayer.(PrismPlayerException) -> Unit) = apply {
        loadErrorCallback = block
    }

    /**
     * [PrismPlayerListener.onMediaStopped] 상태 변화 청취자.
     */
    fun setLoadPlayerStateCallback(block: PrismPlayer.(Media) -> Unit) = apply {
        onLoadPlayerStateCallback = block
    }

    /**
     * [PrismPlayerListener.onVideoSizeChanged] 상태 변화 청취자.
     */
    fun setFocusChangedCallback(block: PrismPlayer.(Int, Int) -> Unit) = apply {
        onFocusChangedCallback = block
    }

    /**
     * [PrismPlayerListener.onMediaPrepared] 상태 변화 청취자.
     */
    fun setSavePlayerStateCallback(block: PrismPlayer.(Media) -> Unit) = apply {
        onSavePlayerStateCallback = block
    }

    /**
     * [PrismPlayerListener.onMediaChanged] 상태 변화 청취자.
     */
    fun setStartCallback(block: PrismPlayer.(Media) -> Unit) = apply {
        onStartCallback = block
    }

    /**
     * [PrismPlayerListener.onPlayerReady] 상태 변화 청취자.
     */
    fun setStopCallback(block: PrismPlayer.() -> Unit) = apply {
        onStopCallback = block
    }

    /**
     * 시작 시 [Media]와 [PlaybackParams]를 전달받는 청취자.
     */
    fun setMediaSelectedCallback(block: (Media, PlaybackParams) -> Unit) = apply {
        mediaSelectedCallback = block
    }

    /**
     * 해당 재생에 대해 transition을 설정.
     */
    fun setTransition(transition: PlayerTransition) = apply {
        this.transition = transition
    }

    /**
     * 해당 재생에만 적용할 기능 추가.
     */
    fun addFeature(feature: Feature) = apply {
        addedFeatures += feature
    }

    /**
     * 해당 재생에만 적용할 기능을 제외.
     */
    fun removeFeature(feature: Feature) = apply {
        removedFeatures += feature
    }

    /**
     * 해당 재생에만 적용할 분석 엔진을 추가.
     */
    fun addAnalyticsListener(listener: AnalyticsListener) = apply {
        analyticsListeners += listener
    }

    /**
     * 해당 재생에만 적용할 모든 최적화 기능(P/W/B)을 생략.
     */
    fun skipAll() = apply {
        skipWarmup = true
        skipPrefetch = true
        skipBuffering = true
    }

    /**
     *  [source]를 [player]에 설정한다. 호출하면 player 참조는 해제된다.
     */
    fun load() = startPlayback(false)

    /**
     *  [source]를 [player]에 설정하고 재생을 시작한다. 호출하면 player 참조는 해제된다.
     */
    fun play() = startPlayback(true)

    /**
     * 구성한 비디오 플레이백 설정을 [player]에 적용하고, [source]를 설정합니다. [autoPlay]가 true이면 재생을 시작합니다.
     */
    private fun startPlayback(autoPlay: Boolean) {
        // Returns without effect when the player was collected or this builder already ran, since
        // the reference is cleared at the end.
        val player = playerRef.get() ?: return
        val originalSession = player.session
        // Session precedence: the player's current session, else one from the configured
        // playbackSessionFactory, else a new DefaultPlaybackSession.
        val session = originalSession ?: PrismPlayer.requireConfig.playbackSessionFactory?.createListener(source) ?: DefaultPlaybackSession()

        val transition = transition
        // playerConfig is replaced only when a transition was set; otherwise the player's existing
        // config stays.
        if (transition != null) {
            player.playerConfig = transition
        }
        // The wrapper is in place only for prepare. The previous value, even null, is assigned
        // back afterwards, so player.session reads as before once this returns.
        player.session = wrapSession(session)
        player.prepare(source)
        // 원래의 session으로 되돌린다.
        player.session = originalSession
        if (autoPlay) {
            // play is called after the session is restored, and only when entered through play().
            player.play()
        }
        playerRef.clear()
    }

    /**
     * 설정한 callback을 전달하거나 [mediaFilter]나 [mediaLoader]를 설정해주도록 [PrismPlayerListener]를 한번 wrapping한다.
     */
    fun wrapSession(session: PrismPlayerListener): PrismPlayerListener =
        CallbackPlaybackSession(session)

    /**
     * [PrismPlayerListener]를 구현한 리스너. onLoadError등 필요한 callback을 전달하거나 [mediaFilter],[mediaLoader]를 설정해준다.
     */
    private inner class CallbackPlaybackSession(val session: PrismPlayerListener) :
        PrismPlayerListener {

        override fun createLoader(player: PrismPlayer, source: MediaSource2): MediaLoader2? {
            logStep("onLoad")
            // Loader precedence: the loader from setMediaLoader, else the wrapped session's, else
            // the configured defaultMediaLoader. Whichever is chosen is always wrapped, so the
            // filter and feature changes apply.
            val loader = mediaLoader ?: session.createLoader(player, source) ?: PrismPlayer.requireConfig.defaultMediaLoader
            // mediaFilter is read now, so later setMediaFilter calls do not affect this loader
            // instance.
            return FeatureOverrideLoader(loader, mediaFilter, addedFeatures, removedFeatures)
        }

        /**
         * 시작 시 호출. 설정한 callback과 listener, interceptor를 [player]에 적용한다.
         */
        override fun onMediaChanged(player: PrismPlayer, media: Media) {
            logStep("onStart")
            // The wrapped session runs first, then the builder's start callback, then the
            // listeners and interceptors are attached.
            session.onMediaChanged(player, media)
            onStartCallback?.invoke(player, media)

            eventListeners.forEach { player.addEventListener(it) }
            analyticsListeners.forEach { player.addAnalyticsListener(it) }

            mediaInterceptors.forEach { player.addPlaybackListener(it) }
            dataInterceptors.forEach { player.addDataInterceptor(it) }

            // Invoked only when the player exposes non-null playbackOptions.
            mediaSelectedCallback?.let { callback ->
                player.playbackOptions?.let { callback(media, it) }
            }

            if (skipWarmup && skipPrefetch && skipBuffering) {
                player.adListener = null
            }
            // detach takes precedence: if both detach and setStateHandler were called,
            // sessionListener ends up null.
            if (detached) {
                player.sessionListener = null
            }
            if (stateHandler != null && !detached) {
                player.sessionListener = stateHandler
            }
        }

        // Each remaining event forwards to the wrapped session and then to one builder callback: a
        // size change goes to the focus callback, prepared to the save-state callback, stopped to
        // the load-state callback, a player error to loadErrorCallback and a source error to
        // onErrorCallback.
        override fun onVideoSizeChanged(player: PrismPlayer, width: Int, height: Int) {
            logStep("onPlayerFocusChanged")
            session.onVideoSizeChanged(player, width, height)
            onFocusChangedCallback?.invoke(player, width, height)
        }

        override fun onMediaPrepared(player: PrismPlayer, media: Media) {
            logStep("onSavePlayerState")
            session.onMediaPrepared(player, media)
            onSavePlayerStateCallback?.invoke(player, media)
        }

        /**
         * 종료 시 호출. 시작 시 적용한 listener와 interceptor를 되돌린다.
         */
        override fun onPlayerReady(player: PrismPlayer) {
            logStep("onStop")
            session.onPlayerReady(player)
            onStopCallback?.invoke(player)

            // Mirrors the registrations made in onMediaChanged, using the same lists.
            eventListeners.forEach { player.removeEventListener(it) }
            analyticsListeners.forEach { player.removeAnalyticsListener(it) }
            mediaInterceptors.forEach { player.removePlaybackListener(it) }
            dataInterceptors.forEach { player.removeDataInterceptor(it) }
        }

        override fun onPlayerError(player: PrismPlayer, error: PrismPlayerException) {
            logStep("onLoadError")
            session.onPlayerError(player, error)
            loadErrorCallback?.invoke(player, error)
        }

        override fun onSourceError(player: PrismPlayer, error: PrismPlayerException) {
            logStep("onError")
            session.onSourceError(player, error)
            onErrorCallback?.invoke(player, error)
        }

        override fun onMediaStopped(player: PrismPlayer, media: Media) {
            logStep("onLoadPlayerState")
            session.onMediaStopped(player, media)
            onLoadPlayerStateCallback?.invoke(player, media)
        }

    }

    /**
     * [mediaFilter]와 기능 추가/제외를 불러온 [Media]에 적용하는 loader.
     */
    private class FeatureOverrideLoader(
        val delegate: MediaLoader2,
        val mediaFilter: ((Media) -> Media)?,
        val addedFeatures: Set<Feature>,
        val removedFeatures: Set<Feature>,
    ) : MediaLoader2 {

        override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
            // HintedMediaSource results are returned as loaded, skipping both the filter and the
            // feature changes.
            return if (source is HintedMediaSource) {
                delegate.load(source, param)
            } else {
                // When a filter is set, its result gets the feature changes; otherwise the loaded
                // media does. The filter therefore always runs before the feature changes.
                delegate.load(source, param).map { media ->
                    mediaFilter?.invoke(media)?.let { overridden ->
                        transformMedia(overridden)
                    } ?: transformMedia(media)
                }
            }
        }

        private fun transformMedia(media: Media): Media {
            // Returns the same instance when there is nothing to add or remove.
            if (addedFeatures.isEmpty() && removedFeatures.isEmpty()) {
                return media
            }
            // For a non-empty concatenated list, each child gets the changes first and then the
            // parent does. A null or empty list treats the media as single.
            val concatenated = media.concatenatedMedia?.takeIf { it.isNotEmpty() }
            if (concatenated != null) {
                val tweaked = media.toBuilder().apply {
                    setConcatenatedMedia(media.concatenatedMedia?.map { child ->
                        applyFeatureChanges(child)
                    } ?: emptyList())
                }.build()
                return applyFeatureChanges(tweaked)
            }
            return applyFeatureChanges(media)
        }

        private fun applyFeatureChanges(media: Media): Media {
            // Copies the features into a new mutable set, so the loaded media's own set is left
            // untouched.
            val mergedFeatures = media.features.filterTo(mutableSetOf()) { true }
            // Removal runs before addition: features {A, B} with removed {B, C} and added {C} give
            // {A}, then {A, C}.
            if (removedFeatures.isNotEmpty()) {
                mergedFeatures.removeAll(removedFeatures)
            }
            if (addedFeatures.isNotEmpty()) {
                mergedFeatures.addAll(addedFeatures)
            }
            return media.toBuilder().setFeatures(mergedFeatures).build()
        }
    }
}
