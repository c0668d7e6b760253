/*
 * Holds what player implementations share: listener and interceptor registries, configuration
 * slots, the current error, live fields and a state property that reports each change. Event
 * listeners are reached through one dispatcher, which both sendPrivateEvent and notifyListeners
 * call into, so subclasses fire callbacks with notifyListeners instead of touching listeners
 * directly. Volume is left to subclasses through getVolume2 and setVolume2, which repeatMode reads
 * and writes as a percentage.
 */
package com.naver.prismplayer.player

import android.content.Context
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.PrismPlayerListener
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.metadata.MetadataLoader
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.toList
import com.naver.prismplayer.videoadvertise.AdCallback
import com.naver.prismplayer.videoadvertise.AdController
import com.naver.prismplayer.videoadvertise.AdEventListener
import com.naver.prismplayer.videoadvertise.AdRequest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

abstract class BasePrismPlayer: PrismPlayer {
    /**
     * Keeps the added EventListeners and is itself the EventListener receiver that notifyListeners
     * and sendPrivateEvent call into.
     */
    private val dispatcher = EventListener.Dispatcher()

    /**
     * Copy-on-write collections let callers iterate while entries are added or removed; the
     * interceptor add methods below skip an interceptor already present, while analytics listeners
     * rely on the set to drop duplicates.
     */
    protected val errorInterceptors = CopyOnWriteArrayList<ErrorInterceptor>()
    protected val dataInterceptors = CopyOnWriteArrayList<DataInterceptor>()
    protected val analyticsListeners = CopyOnWriteArraySet<AnalyticsListener>()

    override var session: PrismPlayerListener? = null

    @JvmField
    protected val context: Context = PrismPlayer.requireConfig.application

    override var playerConfig: PlayerTransition? = null

    override var playbackOptions: PlaybackParams? = null

    override var sessionListener: PlayerCapabilities? = null

    override var audioSink: AudioSink2? = null

    override var adListener: AdRequest? = null

    override var adController: AdCallback? = null

    override var adEventListener: AdEventListener? = null

    override var adPlayer: AdController? = null

    @JvmField
    protected var error: PrismPlayerException? = null

    override fun getError(): PrismPlayerException? = error

    override var state: PrismPlayer.State = PrismPlayer.State.IDLE
        /**
         * Assigning the current state again does nothing; otherwise the field is updated first, so
         * onStateTransition runs with the new value already stored and gets the previous one as
         * oldState.
         */
        protected set(value) {
            val old = field
            if (old != value) {
                field = value
                onStateTransition(value, old)
            }
        }

    override val properties: MutableMap<String, Any> = HashMap()

    override val metadata: MutableList<MetadataEntry> = mutableListOf()

    override var metadataSource: MetadataLoader? = null

    override var liveProvider: LiveProvider? = null

    override var liveStatus: LiveStatus? = null
        protected set

    override var liveOffset: Long = -1L

    override var errorResolver: ErrorInterceptor? = null

    override val videoQualities: List<VideoQuality>
        get() = videoTrackGroups.firstOrNull()?.toList() ?: emptyList()

    override val subtitleRenderers: List<MultiTrack>
        get() = media?.multiTrackSet?.multiTracks ?: emptyList()

    override val timelines: List<MediaText>
        get() = media?.mediaTexts ?: emptyList()

    override fun addDataInterceptor(interceptor: DataInterceptor) {
        if (!dataInterceptors.contains(interceptor)) {
            dataInterceptors.add(interceptor)
        }
    }

    override fun removeDataInterceptor(interceptor: DataInterceptor) {
        dataInterceptors.remove(interceptor)
    }

    override fun addPlaybackListener(interceptor: ErrorInterceptor) {
        if (!errorInterceptors.contains(interceptor)) {
            errorInterceptors.add(interceptor)
        }
    }

    override fun removePlaybackListener(interceptor: ErrorInterceptor) {
        errorInterceptors.remove(interceptor)
    }

    override fun sendPrivateEvent(type: String, data: Any?) {
        dispatcher.onPrivateEvent(type, data)
    }

    override fun addAnalyticsListener(listener: AnalyticsListener): Boolean =
        analyticsListeners.add(listener)

    override fun removeAnalyticsListener(listener: AnalyticsListener): Boolean =
        analyticsListeners.remove(listener)

    override fun addEventListener(listener: EventListener): Boolean =
        dispatcher.add(listener)

    override fun removeEventListener(listener: EventListener): Boolean =
        dispatcher.remove(listener)

    override var repeatMode: Int
        get() {
            // The volume is scaled by 100 and truncated, so a volume of 0.755 reads as 75, and
            // setting 50 passes 0.5 to setVolume2.
            return (getVolume2() * 100).toInt()
        }
        set(repeatMode) {
            setVolume2(repeatMode.toFloat() / 100.0F)
        }

    protected open fun onStateTransition(state: PrismPlayer.State, oldState: PrismPlayer.State) = Unit

    abstract fun getVolume2(): Float

    abstract fun setVolume2(volume: Float)

    protected fun notifyListeners(block: EventListener.() -> Unit) {
        // Runs the block with the dispatcher as receiver, so each EventListener call made in the
        // block goes to the dispatcher.
        dispatcher.apply(block)
    }
}
