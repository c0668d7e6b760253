/*
 * Turns player, ad and network callbacks into QoE log records and hands each record to QoeSender.
 * onInit stores the log start time, queues the first events and calls prepare, which takes a
 * Policy from the media or requests one; onPrepared then picks the quality and error StatPolicy
 * entries. onReady is gated on the first PLAYING state and, for live content, on live time being
 * known. It builds MediaInfo and sends the first quality log at watching time 0. After that,
 * onProgress calls sendQuality against a schedule built from the policy's timeTable. Between logs,
 * callbacks add timed Events to eventList and update counters; createLogData drains both into a
 * LogData, and send opens the next window. Timeline changes, in-stream ad switches, replays and
 * onReset flush a log and then clear a matching amount of state through reset.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.player.PlayerEvent2
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import androidx.annotation.VisibleForTesting
import androidx.media3.common.C
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaLoadEventInfo
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.analytics.PlayAction
import com.naver.prismplayer.analytics.PlayMode
import com.naver.prismplayer.analytics.QoeItemCache
import com.naver.prismplayer.analytics.ScreenMode
import com.naver.prismplayer.analytics.SegmentInfoSnapshot
import com.naver.prismplayer.analytics.ViewMode
import com.naver.prismplayer.api.live.LiveMediaType
import com.naver.prismplayer.constant.ServiceId
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.AnalyticsEvent
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.mapToQuality
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.HlsQuality
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.utils.Clocks
import com.naver.prismplayer.utils.MediaUtils
import com.naver.prismplayer.utils.TaggedCompositeDisposable
import com.naver.prismplayer.utils.addToTagged
import com.naver.prismplayer.utils.appendQueryIfNotNull
import com.naver.prismplayer.utils.buildUriWith
import com.naver.prismplayer.utils.isWifiConnected
import com.naver.prismplayer.utils.systemServiceOf
import com.naver.prismplayer.video.DisplayMode
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent
import com.naver.prismplayer.videoadvertise.AdInfo2
import com.naver.prismplayer.videoadvertise.StreamMeta
import com.naver.prismplayer.videoadvertise.StreamMetaType
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listener whose optional constructor values go into UserInfo and CustomInfo. A sid that differs
 * from the configured serviceId overrides the media's own serviceId in prepare.
 * incrementalSnapshotCollector, when given, supplies the qoe part of every LogData.
 */
class QoeAnalyticsImpl(
    private val context: Context,
    private val age: Int? = null,
    private val gender: String? = null,
    private val stid: String? = null,
    private val bCookie: String? = null,
    private val sid: Int = PrismPlayer.requireConfig.serviceId,
    apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    overridePolicyApiUrl: String? = null,
    private val incrementalSnapshotCollector: QoeSnapshotCollector? = null,
) : AnalyticsListener {

    /**
     * Parsed only on first use. When it is non-null and not Uri.EMPTY it takes precedence over
     * both the media's qoe uri and the default in getQoePolicyApiUrl.
     */
    private val overridePolicyApiUri: Uri? by lazy {
        overridePolicyApiUrl?.let { Uri.parse(it) }
    }
    /**
     * Fallback policy endpoint for the given apiStage. It is used only when neither the override
     * nor media.mediaApi.qoe holds a valid uri.
     */
    private val defaultPolicyApiUri: Uri by lazy { DefaultPolicyApiUriProvider(apiStage).invoke() }

    /**
     * Each reason clears a larger set of state in reset. REPLAY only rewinds qualitySentWt.
     * STREAM_AD_CHANGED also clears the schedule, order counters and the ready flags.
     * TIMELINE_CHANGED also clears per-stream codec, loudness, live-time and passthrough data.
     * STOP clears everything, including policy and events.
     */
    enum class ResetReason {
        TIMELINE_CHANGED,
        STREAM_AD_CHANGED,
        REPLAY,
        STOP,
    }

    companion object {
        const val TAG: String = "QoE"

        /**
         * Passed as watchingTime to force a final flush. Because it is Long.MAX_VALUE,
         * qualitySentWt stays at or above any later watching time, so no further quality log is
         * sent until a reset sets qualitySentWt back to -1.
         */
        private const val EOF = Long.MAX_VALUE

        /**
         * TRACE and DEBUG only switch on extra Logger output. DEBUG also switches on the
         * MOCK_POLICY fallback in prepare.
         */
        private val TRACE: Boolean by lazy { false }
        private val DEBUG: Boolean by lazy { false }
    }

    private val disposables = TaggedCompositeDisposable()
    private val logQueue = LinkedList<Pair<StatPolicy, LogData>>()

    /**
     * Set by onPrepared. createLogData returns null while this is null, so no quality or error log
     * can be built before a policy arrives.
     */
    private var policy: Policy? = null
    /**
     * First statPolicy entry with the requested type, event "quality" and a non-empty timeTable.
     * sendQuality returns at once while this is null.
     */
    private var qualityPolicy: StatPolicy? = null
    /**
     * First statPolicy entry with the requested type and event "error". sendError does nothing
     * while this is null.
     */
    private var errorPolicy: StatPolicy? = null

    /**
     * Events collected since the last log. createLogData copies the list into LogData and clears
     * it, and event() replaces duplicate STATUS size entries before it appends.
     */
    @VisibleForTesting
    internal var eventList: MutableList<Event> = ArrayList()

    /**
     * Latest snippet from onUpdateSnapshot. For live content its isAd flag is replaced by
     * streamAdPlaying, so in-stream ads are treated as ads even when the player reports content.
     */
    private var eventSnapshot = EventSnippet()
    /**
     * Chosen in prepare from sid or the media's serviceId. A STOP reset restores the configured
     * serviceId.
     */
    private var serviceId = sid
    /**
     * Fed by SourcedCommand download events in onUndeliveredAnalyticsEvent. It is collected into
     * CDN and peer totals in createSnapshot, and only when p2p is on.
     */
    private val downloadAccumulator = DownloadEventAccumulator()

    /**
     * Set on LOADED ad events from adSchedulePhaseRoll, e.g. "mid" becomes "MID"; any other value
     * gives null. Used as adControlMode for non-stream ads.
     */
    private var adType: String? = null
    private var adInfo: AdInfo2? = null

    /**
     * Built by initMediaInfo once ready, or by sendError before ready. Codec, channel and
     * segmentType fields are later changed in place so the next log carries them.
     */
    private var mediaInfo: MediaInfo? = null

    /**
     * Start time of the current log window. onInit takes it from the snippet's startTimeMs, and
     * each send moves it to now().
     */
    private var logStartTime: Long = 0
    /**
     * Media time at which the current window began. It is set in onReady and after each send;
     * createLogData sets it to 0 for the first VOD media log.
     */
    private var mediaStartTime: Long = 0

    /**
     * Player status at the start of the current window. send rebuilds it after every log,
     * createLogData creates it if missing, and onVideoSizeChanged patches its size after ready.
     */
    private var initialStatus: Status? = null
    /**
     * Starts at 0 but becomes null after any non-REPLAY, non-STREAM_AD_CHANGED reset. A null value
     * means no video format has been seen since.
     */
    private var videoBitrate: Int? = 0
    private var videoMimeType: String? = null
    private var videoFrameRate: Int? = null
    private var audioBitrate: Int? = 0
    private var audioMimeType: String? = null
    private var audioChannel: Int? = 0
    private var segmentType: String? = null
    private var displayMode: DisplayMode = DisplayMode.NORMAL
    private var videoStreamingType: String? = null
    private var loudnessMode: AudioNormalizeParams.Mode? = null
    private var targetLoudness: Long? = null
    private var loudnessPumpingValue: Long? = null
    private var integratedLoudness: Long? = null
    private var loudnessDifference: Long? = null
    /**
     * Sum of dropped frames since the last reset. Unlike the segment counters, createSnapshot does
     * not clear it, so each log reports a running total.
     */
    private var droppedFrames = 0

    /**
     * Per-instance media log counter used only for ad logs. Content logs instead take their order
     * from QoeItemCache for the policy tid.
     */
    private var mediaLogOrder = 0

    /**
     * Counts seeks that restart finished VOD playback. It survives REPLAY resets and is cleared by
     * every other reason.
     */
    private var replayCount = 0

    private var subtitleLocale: String? = null
    private var subtitleType: String? = null

    /**
     * Watching time in seconds of the last quality log, or -1 when none has been sent. sendQuality
     * ignores any time at or below it, so -1 lets time 0 through.
     */
    private var qualitySentWt = -1L
    /**
     * Ascending watching times in seconds at which the next scheduled quality logs are due; the
     * head is the next one. sendQuality(0) builds it from the policy timeTable.
     */
    private var qualitySchedule = LinkedList<Long>()

    /**
     * Previous player state, kept so that leaving BUFFERING can be marked with a buffering-end
     * event.
     */
    private var lastState: PrismPlayer.State? = null
    /**
     * Last playbackStatus value sent, so repeated PLAYING or PAUSE states add no duplicate events.
     */
    private var lastPlaybackStatus: String? = null

    /**
     * True while an in-stream ad is running, as decided from AD_META_LOADED stream meta. For live
     * content it overrides the snippet's isAd in onUpdateSnapshot.
     */
    private var streamAdPlaying = false

    /**
     * Set once per playback by onReady. Events queued with shouldReady=true are dropped before it
     * is set, and sendQuality(0) waits for it before building the schedule.
     */
    private var ready = false
    /**
     * Set on the first PLAYING state after a reset; onReady will not proceed without it.
     */
    private var playing = false
    /**
     * Set when a seek starts from FINISHED on VOD. It is consumed by the following onSeekFinished.
     */
    private var maybeReplay = false

    /**
     * Caches the passthrough result per decoded track. The key is "L_" or "N_" for the low-latency
     * flag, then the track id.
     */
    private val mappedPassthroughByInputFormatTrack = mutableMapOf<String, Boolean>()

    /**
     * LL-HLS, ABR, Passthrough
     */
    private var lowLatency: Boolean = false
    /**
     * Reported in every snapshot. It is recomputed for content on each video decoder format change
     * and cleared by most resets.
     */
    private var passthrough: Boolean = false
    /**
     * For live content, media time comes from realTimeMs only once this is true, and onReady waits
     * for it. It turns true when a real time arrives, or by the 1.5 s fallback job.
     */
    private var liveTimeReady = false
    /**
     * Makes sure the fallback job for a missing real time is scheduled at most once per reset.
     */
    private var liveApproximateTimeReady = false

    // status additional
    private val deviceWidth: Int
    /**
     * Device size in pixels fixed in init. It is reported in every snapshot and stays 0 if both
     * size lookups fail.
     */
    private val deviceHeight: Int

    private val dpi = context.resources.displayMetrics.densityDpi

    /**
     * Last reported ABR flag. An abr event is added only when the value changes and ready is true.
     */
    private var abr: Boolean? = null
    /**
     * Index of the current video track within its stream set, compared in onVideoTrackChanged to
     * add an event only on change.
     */
    private var videoTrackNumber: Int? = null
    /**
     * Initial-loading window. The start is set on the first content timeline and the end on the
     * first PLAYING or PAUSED state; both become initialLoading events.
     */
    private var initialLoadingStartTime: Long = 0
    private var initialLoadingEndTime: Long = 0

    /**
     * Set when the p2p session state flips while the player is ready. It makes the next snapshot
     * report p2p data even if p2pEnabled is off, and makes onErrorRecovered flush. createSnapshot
     * clears it.
     */
    private var p2pLogForce = false
    private var p2pActive = false

    /**
     * Delayed blocks keyed by name. They run only when onUpdateSnapshot calls executePendingJobs,
     * so delays are checked at the rate snapshots arrive.
     */
    private val pendingJobs = CopyOnWriteArrayList<PendingJob>()

    /**
     * On API R and above, the current window bounds are tried first. If that gives a zero side,
     * the deprecated defaultDisplay.getSize is used inside runCatching, so a failure there leaves
     * 0.
     */
    init {
        var width = 0
        var height = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val systemBounds = context.systemServiceOf(WindowManager::class.java)?.currentWindowMetrics?.bounds
            if (systemBounds != null) {
                width = systemBounds.width()
                height = systemBounds.height()
            }
        }
        if (width == 0 || height == 0) {
            runCatching {
                val display = context.systemServiceOf(WindowManager::class.java)?.defaultDisplay
                if (display != null) {
                    val point = Point()
                    display.getSize(point)
                    width = point.x
                    height = point.y
                }
            }
        }
        deviceWidth = width
        deviceHeight = height
    }

    /**
     * Sets the window start from the snippet and queues the playback and media-time init events
     * before any policy exists. Then prepare runs with the media's transaction id and its
     * generated time. Without content media the events stay queued and no policy is requested.
     */
    override fun onInit(eventSnippet: EventSnippet) {
        if (TRACE) {
            Logger.verbose(TAG, "onInit")
        }
        logStartTime = eventSnippet.startTimeMs
        val media = eventSnippet.contentMedia
        val isLive = media?.isLive ?: false
        event(block = InitPlaybackSetter(eventSnippet, isLive))
        event(block = InitMediaTimeSetter(isLive))
        val m = eventSnippet.contentMedia ?: return
        prepare(m, m.mediaMeta.transactionId, m.mediaMeta.transactionIdGeneratedTime)
    }

    /**
     * The forced flush at the current watching time must come before the STOP reset, because reset
     * clears qualityPolicy and mediaInfo. Clearing disposables then drops any pending policy
     * request.
     */
    override fun onReset(eventSnippet: EventSnippet) {
        sendQuality(eventSnippet.watchingTimeMs / 1000L, true)
        reset(ResetReason.STOP)
        disposables.clear()
    }

    /**
     * Only completed, non-cancelled data loads with dataType DATA_TYPE_MEDIA on an adaptive protocol are
     * counted. The totals are cleared after each snapshot.
     */
    override fun onDataLoadCompleted(eventSnippet: EventSnippet, canceled: Boolean, mediaLoadEventInfo: MediaLoadEventInfo) {
        if (canceled) return

        // Progressive and other non-adaptive protocols are excluded here; createSnapshot also
        // reports these counters as null for PD.
        val isAdaptive = eventSnippet.currentStream?.protocol?.isAdaptive() == true
        val segment = mediaLoadEventInfo.dataType == C.DATA_TYPE_MEDIA
        val isData = mediaLoadEventInfo.isNetwork

        // All three must hold. For example, one 512000-byte media segment loaded over the network
        // in 200 ms adds 1 to the count, 512000 to the size and 200 to the duration.
        if (isAdaptive && segment && isData) {
            segmentCount++
            segmentSize += mediaLoadEventInfo.bytesLoaded
            segmentLoadDuration += mediaLoadEventInfo.loadDurationMs
        }
    }

    /**
     * Per-window segment totals, cleared by createSnapshot after each snapshot and by most resets.
     */
    private var segmentCount = 0
    private var segmentSize = 0L
    private var segmentLoadDuration = 0L

    /**
     * Finds the content track that matches the decoded video format among stream sets of the same
     * low-latency kind, and reads its bypass extra. It returns false when media, a matching stream
     * set or a match is missing. Only results reached through a match are cached.
     */
    private fun checkPassthroughInMultipleTracks(inputFormatVideoTrack: HlsQuality, media: Media?, lowLatency: Boolean): Boolean {
        if (media == null) {
            return false
        }

        // Example: lowLatency true and track id "720" give the tag "L_720", so the same id in a
        // normal stream set is cached separately.
        val tag = "${if (lowLatency) "L" else "N"}_${inputFormatVideoTrack.id}"
        mappedPassthroughByInputFormatTrack[tag]?.let {
            return it
        }

        val lowLatencyStreamSet = media.mediaStreamSets
            .filter { it.isLowLatency == lowLatency }

        if (lowLatencyStreamSet.isEmpty()) {
            return false
        }

        val mediaTrackList = lowLatencyStreamSet
            .flatMap { it.streams.map { stream -> stream.track }.filterIsInstance<HlsQuality>() }

        // Candidates are all HlsQuality tracks of the filtered sets; mapToQuality picks one using
        // bitrate as the selector.
        val mappedVideoQuality = mapToQuality(mediaTrackList, inputFormatVideoTrack) { it.bitrate }
            ?: return false

        val passthrough = mappedVideoQuality.extras["prism.track.key_extras_bypass"] as? Boolean ?: false
        mappedPassthroughByInputFormatTrack[tag] = passthrough

        return passthrough
    }

    private val HlsQuality.passthrough: Boolean
        get() = extras["prism.track.key_extras_bypass"] as? Boolean ?: false

    /**
     * True when p2p was forced by a session change or is enabled in the snippet. It decides
     * whether p2p fields, host "localhost" and the p2p version are reported.
     */
    private val EventSnippet.p2p: Boolean
        get() = p2pLogForce || p2pEnabled

    /**
     * Treats both null and Uri.EMPTY as absent, so an empty parsed override falls through to the
     * next candidate.
     */
    private fun Uri?.checkValid(): Boolean = this != null && this != Uri.EMPTY

    /**
     * Short DRM label for MediaInfo. The four listed systems get fixed codes, any other system
     * gets its scheme in upper case, and no protection system gives null.
     */
    private val ContentProtection.aka: String?
        get() = when (protectionSystem) {
            ProtectionSystem.AES_128 -> "AES"
            ProtectionSystem.SECURE_VOD -> "SHLS"
            ProtectionSystem.SECURE_LIVE_SMP -> "SMP"
            ProtectionSystem.SECURE_LIVE_GDA -> "GDA"
            else -> protectionSystem?.scheme?.uppercase(Locale.ROOT)
        }

    /**
     * Records bitrate and codec per track type, and fixes mediaInfo in place. For video it also
     * updates frame rate and passthrough. Non-positive bitrates become null.
     */
    override fun onDecoderInputFormatChanged(eventSnippet: EventSnippet, track: QualityTrack) {
        if (TRACE) {
            Logger.verbose(TAG, "onDecoderInputFormatChanged: $track")
        }
        // Only the video (HlsQuality) and audio tracks carry a bitrate.
        val bitrate = when (track) {
            is HlsQuality -> track.bitrate
            is AudioTrack -> track.bitrate
            else -> 0
        }.takeIf { it > 0 }
        // Keeps the subtype of a MIME string. "video/avc" gives "avc", a bare "avc" stays "avc",
        // and anything with two or more slashes gives null.
        val mimeType = track.mimeType
            ?.split('/')
            ?.let {
                when (it.size) {
                    1 -> it[0]
                    2 -> it[1]
                    else -> null // mimeType invalid
                }
            }

        when (track) {
            is HlsQuality -> {
                videoBitrate = bitrate
                videoMimeType = mimeType
                mediaInfo?.videoCodec = mimeType

                // The frame rate is truncated, so 29.97 gives 29. The FPS event is added only for
                // a new positive value and only after ready.
                val fr = track.frameRate.toInt().takeIf { it > 0 && it != videoFrameRate }
                if (fr != null) {
                    videoFrameRate = fr
                    event(true, block = FpsSetter(fr))
                }

                // Ads keep the previous passthrough value. For content, a single non-adaptive
                // selected track reads its own extra, and otherwise the decoded format is mapped
                // back to a content track.
                if (!eventSnapshot.isAd) {
                    val videoTrack = eventSnapshot.currentVideoTrack
                    passthrough = if (videoTrack != null && !videoTrack.isAdaptive) {
                        // 현재 재생중인 에피소드, Passthrough
                        videoTrack.extras["prism.track.key_extras_bypass"] as? Boolean ?: false
                    } else {
                        checkPassthroughInMultipleTracks(track, eventSnippet.contentMedia, lowLatency)
                    }
                }
            }
            is AudioTrack -> {
                audioBitrate = bitrate
                audioMimeType = mimeType
                // A non-positive channel count is stored as null, so mediaInfo.audioChannel
                // becomes null rather than "0".
                audioChannel = track.channelCount.let {
                    when {
                        it <= 0 -> null
                        else -> it
                    }
                }
                mediaInfo?.audioCodec = mimeType
                mediaInfo?.audioChannel = audioChannel?.toString()
            }
        }
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet) {
        if (TRACE) {
            Logger.verbose(TAG, "onRenderedFirstFrame")
        }
    }

    /**
     * Handles player-internal events by subtype. Low-latency mode, p2p session changes, p2p
     * errors, p2p state actions and download tallies each update their own state or add an event.
     */
    override fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet, event: AnalyticsEvent) {
        if (event is PlayerEvent2.Enabled) {
            // The low-latency flag chooses which stream sets checkPassthroughInMultipleTracks
            // searches; reset sets it back to false.
            lowLatency = event.enabled
        } else if (event is PlayerEvent2.Command.Message2) {
            val sessionActive = event.hasMessage
            // Only a flip in session state counts. The force flag is set only if the player is
            // already in a ready state, so the next snapshot carries the new p2p data.
            if (p2pActive != sessionActive) {
                p2pActive = sessionActive
                if (eventSnippet.playerState.isReady) {
                    p2pLogForce = true
                }
            }
        } else if (event is PlayerEvent2.Command.ErrorCode) {
            // Error codes starting with "PE" are skipped and add no event.
            if (event.code.startsWith("PE")) {
                return
            }
            this.event(block = UndeliveredP2pErrorLambda(event))
        } else if (event is PlayerEvent2.Command.ActionCommand) {
            val peerState = event.action2
            if (peerState is PlayerEvent2.Command.Action.DelayAction || peerState is PlayerEvent2.Command.Action.CodeAction) {
                // Only delay and code actions are logged, and delayMs2 is used as the event's log
                // time instead of now().
                this.event(logTime = event.delayMs2, block = UndeliveredP2pStateLambda(event))
            }
        } else if (event is PlayerEvent2.Command.SourcedCommand) {
            // Started (NoAction), Completed (DelayAction with the bytes) and Failed or Cancelled
            // (CodeAction) downloads.
            downloadAccumulator += event
        }
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet) {
        // The explicit screen mode wins over the guessed one; when both are null, no event is
        // added.
        val screenMode = eventSnippet.screenMode?.qoe ?: eventSnippet.guessedScreenMode?.qoe ?: return
        event(block = ScreenModeChangedLambda(screenMode))
    }

    override fun onPlayModeChanged(eventSnippet: EventSnippet) {
        val playMode = eventSnippet.playMode?.qoe ?: return
        event {
            playMode(playMode)
        }
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet, state: PrismPlayer.State, exception: PrismPlayerException?) {
        // Local helper that adds a playbackStatus event only when the status differs from the last
        // one sent.
        fun playbackStatusEvent(status: String) {
            if (lastPlaybackStatus == status) {
                return
            }
            lastPlaybackStatus = status
            event {
                playbackStatus(status)
            }
        }

        if (TRACE) {
            Logger.verbose(TAG, "onPlayerStateChanged: state=$state")
        }
        // leaving buffering
        if (lastState == PrismPlayer.State.BUFFERING) {
            // Runs before lastState is updated, so any callback that follows a BUFFERING state
            // closes the buffering interval first.
            event(block = BufferingEndSetter)
        }

        lastState = state
        when (state) {
            // Only the first PLAYING state after a reset refreshes the segment type, ends initial
            // loading and sets playing before trying onReady.
            PrismPlayer.State.PLAYING -> {
                playbackStatusEvent("PLAYING")
                // start state
                if (!playing) {
                    if (TRACE) {
                        Logger.verbose(TAG, "onPlaying(first)")
                    }
                    updateSegmentType(eventSnippet)
                    playing = true
                    markInitialLoadingTime()
                    onReady()
                }
            }
            // A pause before playback has started only marks the end of initial loading. Every
            // pause forces a quality log at the current watching time in seconds.
            PrismPlayer.State.PAUSED -> {
                playbackStatusEvent("PAUSE")
                if (!playing) {
                    if (TRACE) {
                        Logger.verbose(TAG, "onPaused(first)")
                    }
                    markInitialLoadingTime()
                }
                sendQuality(eventSnippet.watchingTimeMs / 1000L, true)
            }
            PrismPlayer.State.BUFFERING -> event(block = BufferingDefaultSetter)
            // Playback end sends a final log through EOF. That blocks further quality logs until a
            // reset, such as the REPLAY reset after seeking back.
            PrismPlayer.State.FINISHED -> {
                sendQuality(EOF)
            }
            // An ERROR state without an exception sends nothing.
            PrismPlayer.State.ERROR -> if (exception != null) {
                sendError(exception)
            }
            else -> {

            }
        }
    }

    override fun onSeekStarted(eventSnippet: EventSnippet, targetPosition: Long, currentPosition: Long) {
        if (TRACE) {
            Logger.verbose(TAG, "onSeekStarted: targetPosition=$targetPosition")
        }

        // A seek inside the duration while FINISHED on non-live media counts as a replay. The
        // reset is deferred until the seek finishes.
        if ((targetPosition < eventSnippet.durationMs) && eventSnippet.playerState == PrismPlayer.State.FINISHED) {
            eventSnippet.contentMedia?.takeIf { !it.isLive }?.run {
                if (TRACE) {
                    Logger.info(TAG, "maybeReplay!")
                }
                maybeReplay = true
                replayCount++
            }
        }

        event(block = SeekStartedLambda(currentPosition))
    }

    override fun onSeekFinished(eventSnippet: EventSnippet, position: Long) {
        if (TRACE) {
            Logger.verbose(TAG, "onSeekFinished: position=$position")
        }

        // The seek-finished event is added before any replay reset, so it goes into the current
        // event list.
        event(block = SeekFinishedLambda(position))

        // A REPLAY reset only sets qualitySentWt to -1. This lifts the EOF block while keeping
        // ready, the schedule and the counters, and it runs only if the player is in a ready state
        // once the seek ends.
        if (maybeReplay) {
            maybeReplay = false
            if (eventSnippet.playerState.isReady) {
                reset(ResetReason.REPLAY)
            }
        }
    }

    override fun onProgress(eventSnippet: EventSnippet) {
        if (TRACE) {
            val stateTxt = if (eventSnippet.isAd) "AD" else "CONTENT"
            Logger.verbose(TAG, "onProgress: timeline=$stateTxt, watchingTime=${eventSnippet.watchingTimeMs / 1000.0}")
        }
        // Watching time is truncated to whole seconds, e.g. 12900 ms gives 12, and sendQuality
        // decides whether a scheduled log is due.
        sendQuality(eventSnippet.watchingTimeMs / 1000L)
    }

    override fun onAdEvent(eventSnippet: EventSnippet, adEvent: AdEvent) {
        if (TRACE) {
            Logger.verbose(TAG, "onAdEvent: type=${adEvent.type} data=${adEvent.data}")
        }
        when (adEvent.type) {
            // Load timing events are added only when the ad recorded a positive request time. Both
            // events share the same loadedTime.
            AdEvent.AdEventType.LOADED -> adEvent.adInfo?.let { adInfo ->
                if (adInfo.requestTime > 0L) {
                    val loadedTime = now()
                    event(block = AdEventTimeSetter(loadedTime, adInfo))
                    event(block = AdEventAmsSetter(loadedTime))
                }
                adType = when (adEvent.data["adSchedulePhaseRoll"] as String?) {
                    "pre" -> "PRE"
                    "mid" -> "MID"
                    "post" -> "POST"
                    else -> null
                }
                this.adInfo = adInfo
            }
            AdEvent.AdEventType.CLICKED -> event(block = AdClickSetter)
            AdEvent.AdEventType.SKIPPED -> {
                event(block = AdSkipSetter)
                // The snippet copy with isAd=true makes the flushed log count as an ad, using the
                // instance mediaLogOrder rather than the cache counter.
                sendQuality(EOF, eventSnippet = eventSnippet.copy(isAd = true))
            }
            AdEvent.AdEventType.COMPLETED -> sendQuality(EOF, eventSnippet = eventSnippet.copy(isAd = true))
            // Only ad info from the adSource compared here is stored. Its stream meta type decides
            // whether an in-stream ad starts or ends through onStreamAdChanged.
            AdEvent.AdEventType.AD_META_LOADED -> if (adEvent.adInfo?.adSource == "ncast.advertisement") {
                adInfo = adEvent.adInfo
                val streamMeta = adEvent.adInfo?.extras?.get("EXTRA_STREAM_META_INFO_KEY") as? StreamMeta

                // mapping streamAdPlaying with streamType
                onStreamAdChanged(streamMeta?.type == StreamMetaType.SUCCESS_ADS)
            }
            else -> Unit
        }
    }

    override fun onAdError(eventSnippet: EventSnippet, adError: AdErrorEvent) {
        event {
            adError()
        }
    }

    override fun onQualityChangeCompleted(eventSnippet: EventSnippet) {
        updateSegmentType(eventSnippet)
        // The streaming type is recomputed from the current protocol and the last snapshot's
        // segment info, so an HLS stream with a positive partTargetDuration is reported as
        // "LL-HLS".
        videoStreamingType = protocolValueOf(
            eventSnippet.currentStream?.protocol,
            eventSnapshot.segmentInfo
        )
    }

    override fun onVideoTrackChanged(eventSnippet: EventSnippet) {
        // Once ready, the data collected under the old track is flushed into its own log before
        // the track change is recorded.
        if (ready && eventSnippet.playerState.isReady) {
            sendQuality(eventSnippet.watchingTimeMs / 1000L, true)
        }

        val sts = eventSnippet.currentVideoTrack
        val mediaStreamId = sts?.id ?: eventSnippet.currentStream?.trackId
        updateSegmentType(eventSnippet, mediaStreamId)

        // Track number and ABR events are added only when the value changes and only after ready.
        // A change to null updates the field but adds no event.
        val trackNumber = getVideoTrackNumber()
        if (trackNumber != videoTrackNumber) {
            videoTrackNumber = trackNumber
            if (trackNumber != null) {
                event(true, block = VideoTrackLambda(trackNumber))
            }
        }
        val currentAbr = getAbr(eventSnippet)
        if (currentAbr != abr) {
            abr = currentAbr
            if (currentAbr != null) {
                event(true) { abr(currentAbr) }
            }
        }
    }

    override fun onAudioTrackChanged(eventSnippet: EventSnippet) {
        val sts = eventSnippet.currentAudioTrack
        val mediaStreamId = sts?.id ?: eventSnippet.currentStream?.trackId
        updateSegmentType(eventSnippet, mediaStreamId)

        // Adds the audio track number event after ready whenever an index is found, without
        // checking for a change.
        getAudioTrackNumber()?.let {
            event(true, block = AudioTrackNumberSetter(it))
        }
    }

    override fun onVideoSizeChanged(eventSnippet: EventSnippet) {
        // After ready, the new size goes into initialStatus instead of an event, keeping the
        // previous width or height when the snippet lacks one. If initialStatus is null it stays
        // null.
        if (ready && eventSnippet.playerState.isReady) {
            initialStatus = initialStatus?.copy(
                videoWidth = eventSnippet.videoWidth ?: initialStatus?.videoWidth,
                videoHeight = eventSnippet.videoHeight ?: initialStatus?.videoHeight
            )
            return
        }

        // Before ready, size events are queued; event() removes earlier equal STATUS size entries
        // so duplicates do not pile up.
        eventSnippet.videoWidth?.let {
            event {
                videoWidth(it)
            }
        }
        eventSnippet.videoHeight?.let {
            event {
                videoHeight(it)
            }
        }
    }

    override fun onVolumeChanged(eventSnippet: EventSnippet) {
        // 미디어의 볼륨을 변화시킨 경우 event 로 발송
        val volumePercent = if (eventSnapshot.volume == 100) eventSnippet.systemVolume else eventSnapshot.volume
        event(true) {
            volume(volumePercent)
        }
    }

    override fun onTimelineChanged(oldEventSnippet: EventSnippet, newEventSnippet: EventSnippet) {
        if (TRACE) {
            Logger.info(TAG, "onTimelineChanged: isAd=${newEventSnippet.isAd} <- ${oldEventSnippet.isAd}(${oldEventSnippet.currentPositionMs})")
        }
        // The flush uses the old snippet so the closing log reflects the timeline that ended. The
        // TIMELINE_CHANGED reset keeps the policy, events and log start time.
        if (ready) {
            Logger.error(TAG, "flush cuz 'onTimelineChanged'")
            sendQuality(EOF, eventSnippet = oldEventSnippet)
        }
        reset(ResetReason.TIMELINE_CHANGED)
        updateSegmentType(newEventSnippet)
        // Initial loading is timed from the first content timeline only. Later timelines do not
        // move the start while it is non-zero.
        if (!newEventSnippet.isAd && initialLoadingStartTime == 0L) {
            initialLoadingStartTime = now()
        }
    }

    override fun onDisplayModeChanged(eventSnippet: EventSnippet) {
        if (TRACE) {
            Logger.verbose(TAG, "onDisplayModeChanged: ${eventSnippet.displayMode}")
        }
        val displayMode = eventSnippet.displayMode
        // A VR event is added only when the mode actually changes and ready is true; it is true
        // only for DisplayMode.VR.
        if (displayMode != null && this.displayMode != displayMode) {
            this.displayMode = displayMode
            event(true) {
                vr(this@QoeAnalyticsImpl.displayMode == DisplayMode.VR)
            }
        }
    }

    override fun onMediaTextChanged(eventSnippet: EventSnippet) {
        // Change is detected by locale only. Both events use event(true), so a change before ready
        // updates the fields without adding events.
        if (subtitleLocale != eventSnippet.currentText?.locale) {
            subtitleLocale = eventSnippet.currentText?.locale
            subtitleType = eventSnippet.currentText?.type
            event(true) { subtitle(subtitleLocale) }
            event(true) { subtitleType(subtitleType) }
        }
    }

    override fun onNormalizerConfigured(eventSnippet: EventSnippet, mode: AudioNormalizeParams.Mode, targetLoudness: Float) {
        if (TRACE) {
            Logger.verbose(TAG, "onNormalizerConfigured: mode=$mode, targetLoudness=$targetLoudness")
        }
        this.loudnessMode = mode
        // targetLoudness is truncated toward zero when stored, e.g. -24.7 becomes -24, and only
        // reported when a normalizer mode other than NONE is set.
        this.targetLoudness = targetLoudness.toLong()
        // onReady is called here as well, but it still proceeds only when playing and media-time
        // readiness already hold.
        onReady()
    }

    override fun onLoudnessMeasured(eventSnippet: EventSnippet, targetLoudness: Float, integratedLoudness: Float, loudnessDifference: Float) {
        if (TRACE) {
            Logger.verbose(TAG, "onLoudnessMeasured: targetLoudness=$targetLoudness, integratedLoudness=$integratedLoudness, loudnessDifference=$loudnessDifference")
        }
        // The truncated values are kept for the next initial status; the event itself gets the
        // original float values.
        this.integratedLoudness = integratedLoudness.toLong()
        this.loudnessDifference = loudnessDifference.toLong()
        event(block = LoudnessSetter(integratedLoudness, loudnessDifference))
    }

    override fun onPumpingDetected(eventSnippet: EventSnippet, position: Long, pumpingValue: Float) {
        if (TRACE) {
            Logger.verbose(TAG, "onPumpingDetected: position=$position, pumpingValue=$pumpingValue")
        }
        loudnessPumpingValue = pumpingValue.toLong()
        event(block = OnPumpingDetectedLambda(pumpingValue))
    }

    override fun onErrorRecovered(eventSnippet: EventSnippet, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: ErrorInterceptor) {
        // An error-recovery event is always added. A forced quality log follows only while a p2p
        // change is waiting to be reported.
        event(block = ErrorRecoverySetter(error))

        if (p2pLogForce) {
            sendQuality(eventSnippet.watchingTimeMs / 1000L, true)
        }
    }

    override fun onLiveTimeUpdated(eventSnippet: EventSnippet, realTimeMs: Long, approximateTime: Long) {
        // The value -9223372036854775807L is treated here as "no time". The first valid
        // approximate time is handled once per reset, and a fallback job is scheduled only if no
        // real time exists yet.
        if (!liveApproximateTimeReady && approximateTime != -9223372036854775807L) {
            liveApproximateTimeReady = true

            if (DEBUG) {
                Logger.info(TAG, "onLiveTimeUpdated: approximateTimeReady! ${toTimeString(approximateTime)}")
            }

            // 일단 1.5초 더 기다려 본다.
            if (realTimeMs == -9223372036854775807L) {
                // If no real time arrives within 1500 ms of elapsed time, live time is accepted as
                // ready anyway and media time stays 0 until realTimeMs becomes valid.
                executeAfter("ignoreRealTimeMs", delayMs = 1500L) {
                    if (!liveTimeReady) {
                        liveTimeReady = true
                        onReady()
                    }
                }
            }
        }

        // The first valid real time makes live time ready at once and cancels the fallback job.
        // For example, a real time that arrives 400 ms after the approximate time means the job
        // never runs.
        if (!liveTimeReady && realTimeMs != -9223372036854775807L) {
            liveTimeReady = true

            if (DEBUG) {
                Logger.info(TAG, "onLiveTimeUpdated: realTimeMs! ${toTimeString(realTimeMs)}")
            }

            removePendingJob("ignoreRealTimeMs")

            onReady()
        }
    }

    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet) {
        // Playback speed changes are recorded only after ready.
        event(true, block = PlaybackSpeedSetter(eventSnippet))
    }

    override fun onDroppedVideoFrames(eventSnippet: EventSnippet, droppedFrames: Int, elapsedMs: Long) {
        if (TRACE) {
            Logger.verbose(TAG, "onDroppedVideoFrames: droppedFrames=$droppedFrames")
        }
        // Added to the running total reported in every snapshot; it is reset only by reset.
        this.droppedFrames += droppedFrames
    }

    override fun onOrientationChanged(eventSnippet: EventSnippet) {
        // Reads the current context orientation rather than the snippet, so undefined orientations
        // add no event.
        when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> event(block = PortraitSetter)
            Configuration.ORIENTATION_LANDSCAPE -> event(block = LandscapeSetter)
            else -> Unit
        }
    }

    override fun onMultiTrackChanged(eventSnippet: EventSnippet) {
        // Adds the selected multi-track id after ready; nothing when no track is selected.
        eventSnippet.currentTrack?.let {
            event(true, block = MultiTrackIdSetter(it))
        }
    }

    override fun onViewportSizeChanged(eventSnippet: EventSnippet) {
        // Viewport width and height are queued separately and only when present. Like video size,
        // they are deduplicated in event().
        eventSnippet.viewportWidth?.let {
            event {
                viewportWidth(it)
            }
        }
        eventSnippet.viewportHeight?.let {
            event {
                viewportHeight(it)
            }
        }
    }

    /**
     * A non-positive delay runs the block at once. Otherwise the absolute due time is stored; for
     * example, at elapsed 10000 ms with delay 1500 the job runs on the first snapshot at or after
     * 11500 ms.
     */
    private fun executeAfter(name: String, delayMs: Long, block: () -> Unit) {
        if (delayMs <= 0) {
            block()
            return
        }
        val runAt = Clocks.elapsedMillis() + delayMs
        pendingJobs.add(PendingJob(name, runAt, block))
    }

    /**
     * Removes only the first job with that name; a missing name is ignored.
     */
    private fun removePendingJob(name: String) {
        val index = pendingJobs.indexOfFirst {
            it.name == name
        }
        if (index >= 0) {
            pendingJobs.removeAt(index)
        }
    }

    /**
     * Due jobs are collected and removed before any of them runs. A job that schedules another
     * therefore does not run that one in the same pass.
     */
    private fun executePendingJobs() {
        val now = Clocks.elapsedMillis()
        val jobs = pendingJobs.filter { it.time <= now }
        if (jobs.isNotEmpty()) {
            pendingJobs.removeAll(jobs.toSet())
            for (job in jobs) {
                if (TRACE) {
                    Logger.verbose(TAG, "execute pending job `${job.name}`")
                }
                job.block()
            }
        }
    }

    override fun onUpdateSnapshot(eventSnippet: EventSnippet) {
        // The snippet is stored first and then possibly replaced by a copy. For live content, the
        // isAd flag always follows streamAdPlaying.
        eventSnapshot = eventSnippet

        // downsync streamAdPlaying
        if (eventSnippet.contentMedia?.isLive == true && (eventSnippet.isAd != streamAdPlaying)) {
            eventSnapshot = eventSnippet.copy(isAd = streamAdPlaying)
        }

        executePendingJobs()
    }

    /**
     * Counts open buffering intervals in the previous log's events: START and RUNNING add 1 and
     * END subtracts 1. START, END, START leaves 1, so a bufferingTime event is added at logTime to
     * carry the interval into the new window.
     */
    @VisibleForTesting
    internal fun bufferingTimeRunningEvent(previousEvents: List<Event>, logTime: Long = System.currentTimeMillis()) {
        var count = 0
        for (ev in previousEvents) {
            if (ev.eventType == "TIMING" && ev.name == "bt") {
                when (ev.value) {
                    "START", "RUNNING" -> count++
                    "END" -> count--
                    else -> Unit
                }
            }
        }
        if (count > 0) {
            event(logTime = logTime) {
                bufferingTime()
            }
        }
    }

    /**
     * Runs once per playback. It does nothing after ready, without a start time, or once an end
     * time exists, and it emits the start and end events only in the case checked below.
     */
    private fun markInitialLoadingTime() {
        if (TRACE) {
            Logger.error(TAG, "markInitialLoadingTime: ready=$ready")
        }

        if (ready) return

        if (initialLoadingStartTime > 0 && initialLoadingEndTime == 0L) {
            initialLoadingEndTime = now()

            // okay is false when no policy tid exists yet, or when the cache entry for the tid has
            // qoeLogOrder 0. It is true when that entry already has a non-zero order, or when the
            // tid has no cache entry.
            val okay = policy?.tid?.let { tid ->
                QoeItemCache[tid]?.let { it.qoeLogOrder != 0 } ?: true
            } ?: false

            // 두번째 로딩 아닐 경우
            if (!okay) {
                // Both events use mediaTime 0 and their own log times, so the initial load appears
                // as a START and END pair.
                event {
                    mediaTime = 0L
                    logTime = initialLoadingStartTime
                    initialLoading()
                }
                event {
                    mediaTime = 0L
                    logTime = initialLoadingEndTime
                    initialLoading(true)
                }
            }
        }

    }

    /**
     * Clears nested amounts of state by reason, so the order of the early returns matters. Every
     * reason sets qualitySentWt to -1.
     */
    internal fun reset(reason: ResetReason) {
        qualitySentWt = -1L

        when (reason) {
            ResetReason.REPLAY -> return
            ResetReason.STOP, ResetReason.TIMELINE_CHANGED, ResetReason.STREAM_AD_CHANGED -> {
                qualitySchedule.clear()
                mediaLogOrder = 0
                mediaStartTime = 0

                ready = false
                maybeReplay = false
                replayCount = 0

                initialStatus = null
            }
        }

        // An in-stream ad switch keeps playing, the live-time flags and codec data, so
        // onStreamAdChanged can call onReady right away.
        if (reason == ResetReason.STREAM_AD_CHANGED) {
            return
        }

        streamAdPlaying = false
        playing = false

        videoBitrate = null
        videoMimeType = null
        videoFrameRate = null
        videoStreamingType = null
        audioBitrate = null
        audioMimeType = null
        audioChannel = null
        segmentType = null
        segmentCount = 0
        segmentSize = 0
        segmentLoadDuration = 0
        droppedFrames = 0

        displayMode = DisplayMode.NORMAL

        loudnessMode = null
        targetLoudness = null
        loudnessPumpingValue = null
        integratedLoudness = null
        loudnessDifference = null

        liveTimeReady = false
        liveApproximateTimeReady = false

        passthrough = false
        lowLatency = false
        mappedPassthroughByInputFormatTrack.clear()

        abr = null
        videoTrackNumber = null

        // A timeline change keeps the policy, events, counters for QoeItemCache and the initial
        // loading times, so the new timeline logs under the same policy.
        if (reason == ResetReason.TIMELINE_CHANGED) {
            return
        }

        eventList.clear()
        policy = null
        qualityPolicy = null
        errorPolicy = null
        eventSnapshot = EventSnippet()
        adType = null
        adInfo = null
        mediaInfo = null

        logStartTime = 0

        lastState = null
        lastPlaybackStatus = null
        subtitleLocale = null
        subtitleType = null
        logQueue.clear()

        initialLoadingStartTime = 0
        initialLoadingEndTime = 0
        // Only a STOP reset reaches here; it also restores serviceId and drops p2p and download
        // state.
        serviceId = PrismPlayer.requireConfig.serviceId

        p2pActive = false
        p2pLogForce = false
        downloadAccumulator.clear()
    }

    private fun getAbr(eventSnippet: EventSnippet): Boolean? {
        // The selected video track's isAdaptive wins. Otherwise the streaming type decides: "SS",
        // "HLS", "LL-HLS" and "DASH" give true, "PD" gives false and anything else gives null.
        return eventSnippet.currentVideoTrack?.isAdaptive ?: when (videoStreamingType) {
            "SS", "HLS", "LL-HLS", "DASH" -> true // ABR
            "PD" -> false // 점진 다운로드
            else -> null
        }
    }

    /**
     * Returns the index of the current audio track among the AudioTrack entries of its stream set,
     * e.g. the third audio track gives 2. It returns null if any lookup fails.
     */
    private fun getAudioTrackNumber(): Int? {
        val audioTrack = eventSnapshot.currentAudioTrack?.id ?: return null
        val multiTrackSet = eventSnapshot.contentMedia?.mediaStreamSets ?: return null
        val audioTrackSet = MediaUtils.findStreamSet(multiTrackSet, audioTrack) ?: return null
        val qualityList = audioTrackSet.streams
            .map { it.track }
            .filterIsInstance<AudioTrack>()

        val index = qualityList.indexOfFirst { it.id == audioTrack }
        return if (index >= 0) index else null
    }

    /**
     * Unlike the audio version, the index counts every stream in the set, not just one track type.
     */
    private fun getVideoTrackNumber(): Int? {
        val videoTrack = eventSnapshot.currentVideoTrack?.id ?: return null
        val multiTrackSet = eventSnapshot.contentMedia?.mediaStreamSets ?: return null
        val videoTrackSet = MediaUtils.findStreamSet(multiTrackSet, videoTrack) ?: return null
        val streamList = videoTrackSet.streams

        val index = streamList.indexOfFirst { it.track.id == videoTrack }
        return if (index >= 0) index else null
    }

    /**
     * Chooses the endpoint in this order: the override, then the media's qoe uri, then the
     * default. It then appends sid and live query values, e.g. "?sid=<serviceId>&live=true".
     */
    private fun getQoePolicyApiUrl(media: Media): String {
        val config = PrismPlayer.requireConfig
        val policyApiUri = when {
            overridePolicyApiUri.checkValid() -> overridePolicyApiUri!!
            media.mediaApi.qoe?.uri.checkValid() -> media.mediaApi.qoe?.uri!!
            else -> defaultPolicyApiUri
        }
        return policyApiUri.buildUriWith {
            appendQueryIfNotNull("sid" to serviceId)
            appendQueryIfNotNull("live" to media.isLive)
            // The "stp" value depends on the configured serviceId, not on the serviceId chosen for
            // this media.
            if (ServiceId.get(context, config.serviceId) == ServiceId.LINETV) {
                appendQueryIfNotNull("stp" to "LINE")
            }
        }.toString()
    }

    /**
     * Without content media, media time is not ready; VOD is always ready and live waits for
     * liveTimeReady.
     */
    private fun isMediaTimeReady(): Boolean {
        val media = eventSnapshot.contentMedia ?: return false
        return if (media.isLive) {
            liveTimeReady
        } else {
            true
        }
    }

    /**
     * Each caller that may meet a gate calls this again: the first PLAYING, a normalizer config,
     * live time arriving and stream ad switches. Only the first call that finds playing and media
     * time ready continues.
     */
    private fun onReady() {
        if (TRACE) {
            Logger.error(TAG, "onReady: ready=$ready, playing=$playing, mediaTimeReady=${isMediaTimeReady()}")
        }
        if (ready) {
            return
        }

        // playing state first time.
        if (!playing) {
            return
        }

        if (!isMediaTimeReady()) {
            return
        }

        ready = true
        // Media time is taken before mediaInfo is built and before the first quality log, so the
        // first window starts at the ready point.
        mediaStartTime = getMediaTimeMs(eventSnapshot)

        if (TRACE) {
            Logger.verbose(TAG, "onReady")
        }

        val media = eventSnapshot.contentMedia
        initMediaInfo()

        // Live events queued before live time was known carry mediaTime 0, so they are backfilled
        // with the ready media time.
        if (media != null && media.isLive) {
            for (it in eventList) {
                if (it.mediaTime == 0L) {
                    it.mediaTime = mediaStartTime
                }
            }
        }

        // The first quality log goes out only if a policy has already arrived; otherwise
        // onPrepared's own sendQuality(0) sends it later.
        sendQuality(0L)
    }

    /**
     * Builds the status at the start of a log window from the current snapshot and fields; reason
     * only appears in debug output.
     */
    private fun createInitialStatus(reason: String): Status {
        if (DEBUG) {
            Logger.error(TAG, "createInitialStatus: `$reason`")
        }
        val isIdle = eventSnapshot.playerState == PrismPlayer.State.IDLE
        val playStatus = when (eventSnapshot.playerState) {
            PrismPlayer.State.PLAYING -> "PLAYING"
            PrismPlayer.State.PAUSED -> "PAUSE"
            else -> null
        }
        val isMuted = eventSnapshot.volume == 0
        val playbackSpeed = eventSnapshot.playbackSpeed

        // It also updates videoTrackNumber and, below, abr as side effects, so later change
        // detection compares against these values.
        videoTrackNumber = getVideoTrackNumber()

        val screenMode = eventSnapshot.screenMode?.qoe
            ?: (eventSnapshot.guessedScreenMode ?: ScreenMode.NORMAL).qoe
        val playMode = eventSnapshot.playMode?.qoe ?: PlayMode.NORMAL.qoe
        // VR is reported only for projected media while the display mode is VR.
        val isVR = (eventSnapshot.contentMedia?.isProjected ?: false) && displayMode == DisplayMode.VR

        abr = getAbr(eventSnapshot)

        val volume = if (eventSnapshot.volume == 100) {
            eventSnapshot.systemVolume
        } else {
            eventSnapshot.volume
        }

        val ld = eventSnapshot.currentText?.locale
        val ldt = eventSnapshot.currentText?.type

        val orientation = when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> "PORTRAIT"
            Configuration.ORIENTATION_LANDSCAPE -> "LANDSCAPE"
            else -> null
        }

        val loudnessPumpingValue = this.loudnessPumpingValue
        val integratedLoudness = this.integratedLoudness
        val loudnessDifference = this.loudnessDifference
        val nl = getMultiTrack(eventSnapshot)?.title

        // The field after videoTrackNumber is always 0 here.
        return Status(
            isIdle,
            playStatus,
            isMuted,
            playbackSpeed,
            videoTrackNumber,
            0,
            screenMode,
            playMode,
            isVR,
            videoFrameRate,
            eventSnapshot.videoWidth,
            eventSnapshot.videoHeight,
            eventSnapshot.viewportWidth,
            eventSnapshot.viewportHeight,
            abr,
            volume,
            ld,
            ldt,
            orientation,
            loudnessPumpingValue,
            integratedLoudness,
            loudnessDifference,
            nl,
        )
    }

    /**
     * Builds MediaInfo in one of three shapes: an in-stream ad, an inserted ad, or main or preview
     * content. It then sets videoStreamingType from the chosen protocol.
     */
    private fun initMediaInfo() {
        if (TRACE) {
            Logger.error(TAG, "initMediaInfo:")
        }
        val media = eventSnapshot.contentMedia
        val source = eventSnapshot.currentStream
        var streamType = source?.protocol

        // Rewindable means the media extras contain a LiveMediaType whose type equals 1.
        val isRewindable = media?.extras?.values?.filterIsInstance<LiveMediaType>()?.firstOrNull()?.let {
            it.type == 1
        } == true

        if (eventSnapshot.isAd) {
            // AD
            if (streamAdPlaying) {
                mediaInfo = MediaInfo(
                    type = "AD",
                    adControlMode = "MID",
                    adCode = adInfo?.adSource,
                    mediaId = media?.mediaMeta?.id,
                    live = true,
                    videoId = media?.let { if (!it.isLive && !isRewindable) null else it.mediaMeta.videoId },
                    streamSeq = media?.takeIf { it.isLive }?.extras?.get("streamSeq"),
                    videoCodec = this.videoMimeType,
                    audioCodec = this.audioMimeType,
                    audioChannel = this.audioChannel?.toString(),
                    drmAka = eventSnapshot.currentContentProtection?.aka
                )
            } else {
                // For inserted ads the streaming type comes from the ad's contentType, not from
                // the current stream.
                streamType = MediaStreamProtocol.fromString(adInfo?.contentType)
                mediaInfo = MediaInfo(
                    type = "AD",
                    adControlMode = adType,
                    adCode = media?.mediaAdRequest?.adSystem,
                    adDuration = adInfo?.duration?.takeIf { it > 0 },
                    mediaId = null,
                    duration = adInfo?.startPosition,
                    videoCodec = this.videoMimeType,
                    audioCodec = this.audioMimeType,
                    audioChannel = this.audioChannel?.toString(),
                    drmAka = eventSnapshot.currentContentProtection?.aka
                )
            }
        } else {
            val isMain = when {
                media?.mediaMeta?.isPreview == true -> false
                else -> true
            }

            // "MOMENT" wins over "LIVE_REWIND" for main content built from concatenated media;
            // otherwise playType is null.
            val playType = when {
                isMain && eventSnapshot.originalMedia?.concatenatedMedia?.isNotEmpty() == true -> "MOMENT"
                isRewindable -> "LIVE_REWIND"
                else -> null
            }

            updateSegmentType(eventSnapshot)

            mediaInfo = MediaInfo(
                type = if (isMain) "MAIN" else "PREVIEW",
                playType = playType,
                mediaId = media?.mediaMeta?.id,
                duration = if (media?.isLive == true) null else eventSnapshot.durationMs,
                live = media?.isLive ?: false,
                multiAudio = getMultiTrack(eventSnapshot) != null,
                videoId = media?.let { if (!it.isLive && !isRewindable) null else it.mediaMeta.videoId },
                streamSeq = media?.takeIf { it.isLive }?.extras?.get("streamSeq"),
                videoCodec = this.videoMimeType,
                audioCodec = this.audioMimeType,
                audioChannel = this.audioChannel?.toString(),
                interleaving = eventSnapshot.playingMuxedStream,
                segmentType = segmentType,
                drmAka = eventSnapshot.currentContentProtection?.aka,
            )

        }

        videoStreamingType = protocolValueOf(streamType, eventSnapshot.segmentInfo)
        if (TRACE) {
            Logger.verbose(TAG, "videoStreamingType=$videoStreamingType")
        }
    }

    /**
     * Returns the selected multi-track if any. Otherwise it returns the default track, or the
     * first track, of a media set that has several; null means no multi-track audio.
     */
    private fun getMultiTrack(eventSnippet: EventSnippet): MultiTrack? {
        val selected = eventSnippet.currentTrack
        if (selected != null) {
            return selected
        }
        val media = eventSnippet.contentMedia ?: return null
        val audioSet = media.multiTrackSet ?: return null
        if (audioSet.hasMultiTracks) {
            val tracks = audioSet.multiTracks
            return tracks.firstOrNull { it.defaultTrack } ?: tracks.firstOrNull()
        }
        return null
    }

    private fun prepare(media: Media, tid: String, tidGt: Long) {
        // A sid given to the constructor that differs from the configured serviceId wins;
        // otherwise the media's own serviceId is used.
        serviceId = if (sid != PrismPlayer.requireConfig.serviceId) {
            sid
        } else {
            media.mediaMeta.serviceId
        }

        // from playInfo
        val policy = media.mediaApi.qoe?.data as? Policy
        if (policy != null) {
            if (DEBUG) {
                Logger.error(TAG, "QoE Policy from `PlayInfo`")
            }
            onPrepared(policy.copy(tid, tidGt))
            return
        }

        val rewindable = media.extras.values.filterIsInstance<LiveMediaType>().firstOrNull()?.let {
            it.type == 1
        } == true

        Logger.error(
            TAG,
            "`stat-policy` is not provided, live=${media.isLive}, rewind=$rewindable, hasVideoId=${media.mediaMeta.videoId != media.mediaMeta.id}"
        )

        // A request is made only for live or rewindable media whose id is set and differs from
        // videoId. Other media get no policy, so no logs are sent for them.
        if ((rewindable || media.isLive) && (media.mediaMeta.id != null && media.mediaMeta.videoId != media.mediaMeta.id)) {
            val policyApiUrl = getQoePolicyApiUrl(media)
            if (TRACE) {
                Logger.verbose(TAG, "request policy: $policyApiUrl")
            }
            val qualityType = "qoeLive"
            // Requested policies use the "qoeLive" type when picking stat policies. The
            // subscription is tagged "policy", so onReset's disposables.clear() cancels it.
            QoeApi.policy(tid, tidGt, policyApiUrl, qualityType)
                .subscribe(
                    { onPrepared(it, qualityType) },
                    { e ->
                        Logger.error(TAG, "policy error", e)

                        if (DEBUG) {
                            onPrepared(MOCK_POLICY)
                        }
                    }
                )
                .addToTagged("policy", disposables)
        }
    }

    /**
     * Maps the protocol to the reported string; HLS with a positive partTargetDuration becomes
     * "LL-HLS", and unknown protocols give null.
     */
    private fun protocolValueOf(streamProtocol: MediaStreamProtocol?, segmentInfoSnapshot: SegmentInfoSnapshot? = null): String? {
        return when (streamProtocol) {
            MediaStreamProtocol.HLS -> {
                if (segmentInfoSnapshot?.partTargetDuration?.takeIf { it > 0L } != null) "LL-HLS" else "HLS"
            }
            MediaStreamProtocol.DASH -> "DASH"
            MediaStreamProtocol.PD -> "PD"
            else -> null
        }
    }

    private fun mediaStreamSetOf(eventSnippet: EventSnippet, streamId: String?): MediaStreamSet? {
        val media = eventSnippet.contentMedia
        if (media != null && streamId != null) {
            return MediaUtils.findStreamSet(media.mediaStreamSets, streamId)
        }
        return null
    }

    /**
     * The value from the last stream in the set wins, including a null when that stream has no
     * segment-type extra.
     */
    private fun representSegmentTypeOf(mediaStreamSet: MediaStreamSet): String? {
        var segmentType: String? = null
        for (stream in mediaStreamSet.streams) {
            segmentType = stream.track.extras["Track.extra_key_segment_type"] as? String
        }
        return segmentType
    }

    private fun segmentTypeOf(eventSnippet: EventSnippet, streamId: String?): String? {
        return mediaStreamSetOf(eventSnippet, streamId)?.let { representSegmentTypeOf(it) }
    }

    /**
     * Defaults to the current stream's trackId. The value is written both to the field and into
     * any existing mediaInfo.
     */
    private fun updateSegmentType(eventSnippet: EventSnippet, streamId: String? = eventSnippet.currentStream?.trackId) {
        val type = segmentTypeOf(eventSnippet, streamId)
        segmentType = type
        mediaInfo?.segmentType = type
    }

    /**
     * Ignores repeats. Otherwise it flushes the running log, clears the window state, flips the ad
     * flag in both the field and the snapshot, then tries onReady. That can send the new segment's
     * first log at once.
     */
    private fun onStreamAdChanged(isAd: Boolean) {
        if (streamAdPlaying == isAd) {
            return
        }
        if (TRACE) {
            Logger.info(TAG, "onStreamAdChanged: isAd=$isAd")
        }
        if (ready) {
            Logger.error(TAG, "flush cuz 'onStreamAdChanged'")
            sendQuality(EOF)
        }
        reset(ResetReason.STREAM_AD_CHANGED)
        streamAdPlaying = isAd
        eventSnapshot = eventSnapshot.copy(isAd = isAd)
        onReady()
    }

    /**
     * Whichever of policy arrival and ready comes second starts the quality schedule, because
     * sendQuality(0) here does nothing until ready.
     */
    private fun onPrepared(policy: Policy, qualityType: String = "qoe") {
        this.policy = policy
        if (DEBUG) {
            Logger.error(TAG, "onPrepared: policy=$policy")
        }
        Logger.warn(TAG, "")
        Logger.info(TAG, "tid=${policy.tid}, tidgt=${toTimeString(policy.tidgt)}")
        policy.tracking.statPolicy.forEach {
            Logger.warn(TAG, "")
            Logger.verbose(TAG, "${it.type}.${it.event} ${it.timeTable}")
        }
        qualityPolicy = policy.tracking.statPolicy.find {
            it.type == qualityType && it.event == "quality" && !it.timeTable.isNullOrEmpty()
        }
        errorPolicy = policy.tracking.statPolicy.find {
            it.type == qualityType && it.event == "error"
        }

        sendQuality(0L)
    }

    /**
     * Example with timeTable [10, 20, 30]: the schedule is [0, 10, 30, 60]. Time 0 polls 0 and
     * sends, 5 is skipped, 10 polls 10 and sends, and so on. At 60 the queue empties and 90 is
     * added, so the last interval repeats.
     */
    private fun sendQuality(watchingTime: Long, force: Boolean = false, eventSnippet: EventSnippet = eventSnapshot) {
        if (qualitySentWt >= watchingTime) {
            return
        }

        val qp = qualityPolicy ?: return

        if (watchingTime == 0L) {
            if (!ready) return

            if (TRACE) {
                Logger.verbose(TAG, "sendQuality: setup schedule")
            }
            qualitySchedule.clear()
            qualitySchedule.add(0L)
            var scheduledTime = 0
            // The non-null assertion holds because qualityPolicy is only chosen with a non-empty
            // timeTable.
            for (it in qp.timeTable!!) {
                scheduledTime += it
                qualitySchedule.add(scheduledTime.toLong())
            }
        }

        if (qualitySchedule.isEmpty()) return
        // EOF and forced calls send right away without consuming a scheduled time, so the next
        // scheduled log still comes at its planned time.
        val flush = watchingTime == EOF || force
        if (!flush && watchingTime < qualitySchedule.first) return
        // advance to the next scheduled time
        if (!flush && watchingTime >= qualitySchedule.first) {
            val scheduledAt = qualitySchedule.poll()!!
            if (qualitySchedule.isEmpty()) {
                qp.timeTable?.lastOrNull()?.also { lastItem ->
                    qualitySchedule.add(scheduledAt + lastItem)
                }
            }
        }

        if (DEBUG) {
            Logger.verbose(TAG, "quality @${if (watchingTime == EOF) "EOF" else watchingTime.toString()} force=$force")
        }

        // Recorded before createLogData, so a null result still counts that time as sent and it is
        // not retried.
        qualitySentWt = watchingTime

        val logData = createLogData(eventSnippet) ?: return
        val userData = eventSnippet.contentMedia?.extras?.values?.filterIsInstance<QoeUserData>()?.firstOrNull()
        if (TRACE) {
            Logger.error(TAG, "userData=$userData")
        }
        send(qp, logData, userData)
    }

    /**
     * logTime defaults to now() and mediaTime to the current media time; the block may overwrite
     * both. With shouldReady true, events before ready are dropped.
     */
    private fun event(shouldReady: Boolean = false, logTime: Long = now(), block: Event.() -> Unit) {
        // ready 전인 상태에서 발생된 이벤트는 버린다.
        if (shouldReady && !ready) {
            return
        }

        val event = Event(logTime, getMediaTimeMs(eventSnapshot)).apply(block)
        if (TRACE) {
            Logger.verbose(TAG, "event $event")
        }
        // For STATUS size events, earlier entries equal to the new one by Event's equals are
        // removed, so only the latest copy stays in the list.
        if (event.eventType == "STATUS" && event.name in arrayOf("vh", "vo", "vw", "vph", "vpw")) {
            try {
                eventList.removeAll { it == event }
            } catch (ignored: Throwable) {
            }
        }
        eventList.add(event)
    }

    /**
     * Needs a policy, content media, mediaInfo and a QoeItemCache entry for the tid; otherwise it
     * returns null and nothing is sent. On success it takes the next order numbers and drains
     * eventList.
     */
    private fun createLogData(eventSnippet: EventSnippet): LogData? {
        Logger.error(TAG, "createLogData: policy=$policy, mediaInfo=$mediaInfo")
        val policy = policy ?: return null
        val media = eventSnippet.contentMedia ?: return null
        val mediaInfo = mediaInfo ?: return null

        // The time shift is reported only for in-stream ads and live content.
        if (streamAdPlaying || (media.isLive && !media.isAd)) {
            mediaInfo.liveTimeShift = eventSnippet.timeShift
        }
        mediaInfo.interleaving = eventSnippet.playingMuxedStream

        val logTime = now()
        val initialStatus = initialStatus ?: createInitialStatus("maybe first log").also { this.initialStatus = it }

        val itemCache = QoeItemCache[policy.tid] ?: return null
        // logOrder is read and the cache value incremented, e.g. a cached 3 gives this log 3 and
        // stores 4. Because the counter lives in QoeItemCache per tid, instances sharing a tid
        // share the sequence.
        val logOrder = itemCache.qoeLogOrder.also {
            itemCache.qoeLogOrder = it + 1
        }
        val mediaLogOrder = if (eventSnippet.isAd) {
            this.mediaLogOrder++
        } else {
            itemCache.qoeMediaLogOrder.also {
                itemCache.qoeMediaLogOrder = it + 1
            }
        }

        // The first VOD media log reports media start 0, whatever position the window started at.
        if (!media.isLive && mediaLogOrder == 0) {
            mediaStartTime = 0
        }

        if (TRACE) {
            Logger.verbose(TAG, "logOrder=$logOrder, mediaLogOrder=$mediaLogOrder, isAd=${eventSnippet.isAd}")
        }
        return LogData(
            logInfo = LogInfo(
                logOrder,
                logStartTime,
                logTime,
                mediaLogOrder,
                mediaStartTime.coerceAtLeast(0),
                getMediaTimeMs(eventSnippet)
            ),
            transactionInfo = TransactionInfo(
                policy.tid,
                policy.tidgt,
                serviceId,
                null,
                when (ServiceId.get(context, serviceId)) {
                    ServiceId.LINETV -> "LINETV"
                    ServiceId.NAVERTV -> "NAVERTV"
                    else -> null
                }
            ),
            mediaInfo = mediaInfo,
            playerInfo = PlayerInfo(
                eventSnippet.playAction == PlayAction.AUTO,
                eventSnippet.engineVersion,
            ),
            clientInfo = ClientInfo(
                refer = if (eventSnippet.p2p) {
                    eventSnippet.p2pVersion
                } else {
                    null
                },
                serviceMode = eventSnapshot.viewerInfo
            ),
            customInfo = customInfoOf(media.mediaMeta),
            userInfo = PrismPlayer.requireConfig.let { player ->
                if (player.userId == null && player.userIdNo == null) {
                    null
                } else {
                    UserInfo(
                        player.userIdType,
                        player.userIdNo ?: player.userId,
                        player.userIdCountry,
                        age,
                        gender
                    )
                }
            },
            screenInfo = eventSnippet.currentPage?.let { ScreenInfo(it) },
            initStatus = initialStatus,
            eventList = eventList.toList().also {
                eventList.clear()
            },
            snapshot = createSnapshot(),
            qoe = incrementalSnapshotCollector?.qoeSnapshot ?: QoeSnapshotCollector.EMPTY_SNAPSHOT.copy(),
        )

    }

    /**
     * Builds the per-log snapshot and then clears the per-window counters and the p2p force flag.
     * Calling it twice in a row loses the first call's segment totals.
     */
    private fun createSnapshot(): Snapshot {
        val brightness = runCatching {
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        }.getOrDefault(0).coerceIn(0, 255)

        val segmentInfo = eventSnapshot.segmentInfo
        val media = eventSnapshot.contentMedia
        val isLive = media != null && media.isLive
        val isAd = media != null && media.isAd
        val p2p = eventSnapshot.p2p

        // Download totals are collected only when p2p is active; otherwise both sides are
        // DownloadInfo.NONE and the p2p and cdn fields are null.
        val (cdnDownload, peerDownload) = if (p2p) {
            downloadAccumulator.collect()
        } else {
            DownloadEventAccumulator.DownloadInfo.NONE to DownloadEventAccumulator.DownloadInfo.NONE
        }

        val normalizerEnabled = when (loudnessMode) {
            null, AudioNormalizeParams.Mode.NONE -> false
            else -> true
        }

        // For PD, the segment fields are null, because only adaptive loads are counted. Buffered
        // duration is clamped at 0 when the buffered position is behind the current position.
        val snapshot = Snapshot(
            if (eventSnapshot.viewMode == ViewMode.FEED) "FEED" else "END",
            deviceWidth,
            deviceHeight,
            videoBitrate = videoBitrate,
            videoStreamingType = videoStreamingType,
            videoMimeType = videoMimeType,
            audioBitrate = audioBitrate,
            audioMimeType = audioMimeType,
            brightness = brightness * 100 / 255,
            bandwidth = eventSnapshot.bandwidth,
            powerConnected = eventSnapshot.power,
            network = if (isWifiConnected(context)) "WIFI" else "CELL",
            carrier = null,
            droppedFrames = droppedFrames,
            segmentCount = if (videoStreamingType == "PD") null else segmentCount,
            segmentSize = if (videoStreamingType == "PD") null else segmentSize,
            segmentLoadDuration = if (videoStreamingType == "PD") null else segmentLoadDuration,
            bufferedDuration = (eventSnapshot.bufferedPositionMs - eventSnapshot.currentPositionMs).coerceAtLeast(0L),
            cdn = eventSnapshot.currentStream?.uriFrom,
            host = if (p2p) "localhost" else eventSnapshot.currentStream?.uri?.host,
            contentProvider = eventSnapshot.contentMedia?.mediaMeta?.providerName,
            normalizer = normalizerEnabled,
            clientNormalizer = loudnessMode == AudioNormalizeParams.Mode.CLIENT,
            targetLoudness = if (normalizerEnabled) targetLoudness else null,
            replayCount = replayCount,
            targetDuration = segmentInfo?.targetDuration?.takeIf { it > 0L },
            segmentDuration = segmentInfo?.segmentDuration?.takeIf { it > 0L },
            partTargetDuration = segmentInfo?.partTargetDuration?.takeIf { it > 0L },
            partHoldBack = segmentInfo?.partHoldBack?.takeIf { it > 0L },
            p2p = p2p,
            liveLatency = eventSnapshot.liveLatency.takeIf { it > 0 && (streamAdPlaying || (isLive && !isAd)) },
            p2pCount = if (p2p) peerDownload.count else null,
            p2pBytes = if (p2p) peerDownload.bytes else null,
            p2pBandwidth = if (p2p) peerDownload.bandwidth else null,
            cdnCount = if (p2p) cdnDownload.count else null,
            cdnBytes = if (p2p) cdnDownload.bytes else null,
            cdnBandwidth = if (p2p) cdnDownload.bandwidth else null,
            p2pConnected = if (p2p) eventSnapshot.p2pActive else null,
            p2pUploading = if (p2p) false else null,
            passthrough = passthrough,
        )

        // Clearing here makes the segment counts and p2p force flag cover only the window since
        // the previous log.
        p2pLogForce = false
        segmentCount = 0
        segmentSize = 0L
        segmentLoadDuration = 0L
        return snapshot
    }

    private fun customInfoOf(mediaMeta: MediaMeta): CustomInfo? {
        val contentId = mediaMeta.contentId
        // The stid given to the constructor wins over the media's trackingId. CustomInfo is
        // omitted when contentId, stid and tags are all null or empty, and tags are shortened with
        // take(10).
        val stid = this.stid ?: mediaMeta.trackingId
        val tags = mediaMeta.serviceCategoryCode
        if (contentId.isNullOrEmpty() && stid.isNullOrEmpty() && tags.isNullOrEmpty()) {
            return null
        }
        return CustomInfo(contentId, tags?.take(10), stid)
    }

    /**
     * After enqueueing, a new window starts: log start time, media start time and initial status
     * are refreshed. If the player is still buffering, an open buffering interval is carried over
     * into the new event list.
     */
    private fun send(policy: StatPolicy, logData: LogData, user: QoeUserData? = null) {
        QoeSender.enqueue(policy, logData, user)

        logStartTime = now()
        mediaStartTime = getMediaTimeMs(eventSnapshot)
        initialStatus = createInitialStatus("log sent")

        if (eventSnapshot.playerState != PrismPlayer.State.BUFFERING) {
            return
        }

        val eventList = logData.eventList ?: return
        bufferingTimeRunningEvent(eventList, logStartTime)
    }

    /**
     * Live content outside ads uses realTimeMs once live time is ready and 0 before, later
     * backfilled in onReady. Ads and VOD use the playback position, and negative results are
     * clamped to 0.
     */
    private fun getMediaTimeMs(eventSnippet: EventSnippet): Long {
        val mediaTimeMs = if (!eventSnippet.isAd && eventSnippet.contentMedia?.isLive == true) {
            if (liveTimeReady) {
                eventSnippet.realTimeMs
            } else {
                0
            }
        } else {
            eventSnippet.currentPositionMs
        }
        return mediaTimeMs.coerceAtLeast(0)
    }

    /**
     * Nothing is sent without an error policy. The error event is added first so it lands in this
     * log, and mediaInfo is built here if the error came before ready.
     */
    private fun sendError(e: PrismPlayerException) {
        if (TRACE) {
            Logger.verbose(TAG, "error $e")
        }
        val errorPolicy = errorPolicy ?: return
        event(block = ErrorLambda(e))
        if (!ready && mediaInfo == null) {
            initMediaInfo()
        }
        val userData = eventSnapshot.contentMedia?.extras?.values?.filterIsInstance<QoeUserData>()?.firstOrNull()
        val logData = createLogData(eventSnapshot) ?: return
        send(errorPolicy, logData, userData)
    }

    /**
     * A delayed block. time is the absolute Clocks.elapsedMillis value at or after which
     * executePendingJobs runs it, and name lets removePendingJob cancel it.
     */
    private class PendingJob(
        val name: String,
        val time: Long = 0,
        val block: () -> Unit,
    )

}
