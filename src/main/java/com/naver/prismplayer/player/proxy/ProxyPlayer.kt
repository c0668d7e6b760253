/*
 * Wraps another Player so that HLS sources play through a local loopback proxy server, while all
 * other properties and control calls go straight to the wrapped player. prepare checks the
 * source's render parameters. Non-HLS sources reach the wrapped player unchanged. HLS sources
 * start ProxyServer with a data source factory, and once the server reports its URL they are
 * re-pointed at it and handed to prepareProxy. State events from the wrapped player feed this
 * wrapper's own state, other events are forwarded, and stop and release call the wrapped player
 * before reset clears the proxy and stored sources.
 */
package com.naver.prismplayer.player.proxy

import android.content.Context
import android.view.Surface
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.ProtectionSystem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import com.naver.prismplayer.player.DataInterceptor
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PlaybackSource
import com.naver.prismplayer.player.Player
import com.naver.prismplayer.player.PlayerAction
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.player.exocompat.getOrCreateBandwidthMeter
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.player.upstream.createDataSourceFactory
import com.naver.prismplayer.utils.parseUri

/**
 * Subclasses can override prepareProxy, reset and createProxyDataSourceFactory to change how the
 * rewritten source reaches the wrapped player, how teardown happens and how proxied bytes are
 * fetched. The domain is only passed to ProxyServer, and interceptors only reach the data source
 * factory.
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
open class ProxyPlayer(
    private val context: Context,
    protected val player: Player,
    domain: String = "127.0.0.1",
    protected val interceptors: List<DataInterceptor>? = null
) : Player {
    /**
     * 로컬 프록시(loop back) 관리
     */
    private val proxyServer = ProxyServer(domain)

    /**
     * 미디어 스트림
     * -. 프록시를 사용하는 player에 재생을 요청한 스트림
     */
    private var mediaStreamSource: PlaybackSource? = null
    /**
     * Holds the source actually given to the wrapped player. For non-HLS input it is the same
     * object as mediaStreamSource, and for HLS it is a copy with proxy URIs. It is null before
     * that point and after reset.
     */
    private var proxySource: PlaybackSource? = null

    /**
     * Exo Player를 위함
     */
    private var bandwidthMeter: DefaultBandwidthMeter? = null

    // region properties
    override var eventListener: ((PlayerEvent) -> Unit)? = null
    override var surface: Surface?
        get() = player.surface
        set(value) {
            player.surface = value
        }
    override var playWhenReady: Boolean
        get() = player.playWhenReady
        set(value) {
            player.playWhenReady = value
        }
    override val currentPosition: Long
        get() = player.currentPosition
    override val contentPosition: Long
        get() = player.contentPosition
    override val timeShift: Long
        get() = player.timeShift
    override val contentDuration: Long
        get() = player.contentDuration
    override val duration: Long
        get() = player.duration
    override val bufferedPosition: Long
        get() = player.bufferedPosition
    override val livePosition: Long
        get() = player.livePosition
    override var volume: Float
        get() = player.volume
        set(value) {
            player.volume = value
        }
    override var audioOutputs: Set<AudioEffect>?
        get() = player.audioOutputs
        set(value) {
            player.audioOutputs = value
        }
    override var playbackSpeed: Float
        get() = player.playbackSpeed
        set(value) {
            player.playbackSpeed = value
        }
    override val sessionId: Int?
        get() = player.sessionId
    override val audioSessionId: Int?
        get() = player.audioSessionId
    override val isBuffering: Boolean
        get() = player.isBuffering
    override val selectedTrack: MediaStream?
        get() = player.selectedTrack
    override var playbackParams: PlaybackParams
        get() = player.playbackParams
        set(value) {
            player.playbackParams = value
        }
    override val isPrepared: Boolean
        get() = player.isPrepared
    /**
     * Kept here rather than read from the wrapped player. The setter drops repeated values, so
     * listeners get one StateEvent per real change, whether it comes from prepare or from a
     * forwarded inner event.
     */
    override var state: Player.State = Player.State.IDLE
        set(value) {
            if (field == value) return
            field = value
            eventListener?.invoke(PlayerEvent.StateEvent(value))
        }
    /**
     * Returns the caller's original source, not the proxied copy, so callers keep seeing the real
     * URIs.
     */
    override val mediaItem: PlaybackSource?
        get() = mediaStreamSource
    override var error: Throwable?
        get() = player.error
        set(value) {
            player.error = value
        }

    override val debugInfo: Map<Int, String>
        get() = player.debugInfo

    override fun getExtra(key: String): Any? = player.getExtra(key)
    override fun setPlayerFactory(factory: Player.PlayerFactory?) = player.setPlayerFactory(factory)
    override var factoryListener: ((PlayerEvent2) -> Unit)?
        get() = player.factoryListener
        set(value) {
            player.factoryListener = value
        }

    override fun setTrackEnabled(type: Int, enabled: Boolean) =
        player.setTrackEnabled(type, enabled)

    override fun hasTrackType(type: Int): Boolean = player.hasTrackType(type)

    override fun setTrackLanguage(type: Int, language: String?) =
        player.setTrackLanguage(type, language)

    override fun selectTrack(track: MediaStream?) = player.selectTrack(track)
    override fun setMuted(muted: Boolean) = player.setMuted(muted)
    override fun perform(action: PlayerAction) = player.perform(action)
    // endregion

    init {
        // This replaces any listener the wrapped player had. State events are absorbed into state
        // so they pass through its dedup, and every other event reaches eventListener unchanged.
        player.eventListener = { event ->
            when (event) {
                is PlayerEvent.StateEvent -> state = event.state
                else -> eventListener?.invoke(event)
            }
        }
    }

    override fun prepare(
        mediaStreamSource: PlaybackSource,
        playbackParams: PlaybackParams,
        resetPosition: Boolean
    ) {
        // Without render parameters the call does nothing: no reset, no state change and no
        // prepare on the wrapped player.
        val renderParams = mediaStreamSource.renderParams ?: return
        // Only a fresh start clears the previous proxy server and sources. With resetPosition
        // false, the earlier server is not stopped here.
        if (resetPosition) {
            reset()
            state = Player.State.PREPARING
        }
        this.mediaStreamSource = mediaStreamSource
        // Non-HLS sources bypass the proxy: the original source is passed on untouched and the
        // server is not started.
        if (renderParams.protocol != MediaStreamProtocol.HLS) {
            proxySource = mediaStreamSource
            prepareProxy(mediaStreamSource, playbackParams, resetPosition)
            return
        }

        // 현재 FILE로 이뤄진 형태로 요청되었다면 HLS 타입으로 변경해서 HLS 프록시가 되도록 만든다.
        var fixedStream = renderParams
        // Only the SECURE_VOD entry matters here, and other protection systems leave the stream as
        // is.
        val contentProtection = renderParams.contentProtections?.find {
            it.protectionSystem == ProtectionSystem.SECURE_VOD
        }
        // This is reached only for a stream declared HLS whose URI still parses as FILE, and both
        // conditions must hold for the rewrite.
        if (contentProtection != null && MediaStreamProtocol.fromUri(renderParams.uri) == MediaStreamProtocol.FILE) {
            // The .zip suffix is replaced without regard to case, so a path ending in Clip.ZIP
            // ends in Clip.m3u8. A URI with no path yields nothing after the scheme prefix.
            val path = renderParams.uri.path?.replace(".zip", ".m3u8", true)
            val newUri = "https:/${path ?: ""}".parseUri()
            fixedStream = renderParams.copyWithTrack(
                uri = newUri,
                protocol = MediaStreamProtocol.HLS
            )
        }

        // The meter is fetched once and reused by later prepares until reset clears it.
        val bandwidthMeter = bandwidthMeter ?: getOrCreateBandwidthMeter(context).also {
            bandwidthMeter = it
        }
        // The factory receives fixedStream, so the proxy fetches from the possibly rewritten URI.
        // The debugInfo lambda is evaluated on each call, reading the wrapped player's current
        // value.
        val proxyDataSourceFactory = createProxyDataSourceFactory(
            context,
            mediaStreamSource,
            playbackParams,
            bandwidthMeter,
            fixedStream,
            playbackParams.cacheId ?: mediaStreamSource.contentId,
            { debugInfo[3] }
        )

        // On error the listener gets a ThrowableEvent and the wrapped player is never prepared, so
        // state stays as it was, which is PREPARING after a reset.
        proxyServer.start(fixedStream.uri, proxyDataSourceFactory) { proxyUrl, exception ->
            if (exception != null) {
                eventListener?.invoke(PlayerEvent.ThrowableEvent(exception))
                return@start
            }
            val streamSetTracks = mediaStreamSource.streamSets.map { set -> MediaStreamSet(set.streams.map { track ->
                val uri = track.uri.buildUpon().scheme(proxyUrl.scheme)
                    .encodedAuthority(proxyUrl.authority)
                    .build()
                val protections = track.contentProtections?.filterNot {
                    it.protectionSystem == ProtectionSystem.SECURE_VOD
                }
                track.copyWithTrack(
                    uri = uri,
                    contentProtections = protections
                )
            }, set.id) }
            // The render parameters get the same scheme, authority and protection rewrite, built
            // from the original render parameters rather than from fixedStream.
            var renderParams = mediaStreamSource.renderParams?.let { renderTrack ->
                val uri = renderTrack.uri.buildUpon().scheme(proxyUrl.scheme)
                    .encodedAuthority(proxyUrl.authority)
                    .build()
                val protections = renderTrack.contentProtections?.filterNot {
                    it.protectionSystem == ProtectionSystem.SECURE_VOD
                }
                renderTrack.copyWithTrack(
                    uri = uri,
                    contentProtections = protections
                )
            }
            // Extras are cleared in the copy handed to the wrapped player, while mediaStreamSource
            // keeps its own.
            proxySource = mediaStreamSource.copyWith(
                streamSets = streamSetTracks,
                renderParams = renderParams,
                extras = emptyMap(),
            )
            // This goes through the overridable hook so subclasses can adjust the proxied source
            // before the wrapped player sees it.
            prepareProxy(proxySource!!, playbackParams, resetPosition)
        }
    }

    /**
     * The default just forwards, and both the direct and the proxied paths end here.
     */
    protected open fun prepareProxy(
        proxyStreamSource: PlaybackSource,
        playbackParams: PlaybackParams,
        resetPosition: Boolean
    ) {
        player.prepare(
            proxyStreamSource,
            playbackParams,
            resetPosition
        )
    }
    /**
     * The wrapped player is stopped first, then the server and stored sources are cleared. state
     * is not reset here and changes only through forwarded events.
     */
    override fun stop() {
        player.stop()
        reset()
    }

    /**
     * Clears everything prepare set up, so the next HLS prepare starts the server again and
     * fetches a bandwidth meter anew.
     */
    protected open fun reset() {
        proxyServer.stop()
        mediaStreamSource = null
        proxySource = null
        bandwidthMeter = null
    }

    override fun seekTo(position: Long) {
        player.seekTo(position)
    }

    /**
     * Uses the same order as stop: the wrapped player is released first, then the proxy state is
     * cleared.
     */
    override fun release() {
        player.release()
        reset()
    }

    /**
     * The default builds the factory with a cache id taken from playbackParams.cacheId or else the
     * source's contentId. It also passes a debug value read as an empty string when absent, and
     * the interceptors given to the constructor.
     */
    protected open fun createProxyDataSourceFactory(
        context: Context,
        mediaStreamSource: PlaybackSource,
        playbackParams: PlaybackParams,
        bandwidthMeter: DefaultBandwidthMeter,
        selectedStream: MediaStream,
        contentId: String?,
        multiTrackId: () -> String?,
        isDrm: Boolean = false
    ): DataSource.Factory = createDataSourceFactory(
        context,
        mediaStreamSource,
        playbackParams,
        null,
        selectedStream,
        playbackParams.cacheId ?: mediaStreamSource.contentId,
        { debugInfo[3].orEmpty() },
        interceptors
    )

}
