/*
 * Reports audio playback as numbered, timestamped events that are sent in batches to the audio
 * event API. Each player callback stores the latest EventSnippet and calls enqueue, which appends
 * an event and, for events such as PLAYING, END or ERROR, calls flush to send every queued event
 * in one Payload. onInit must run first for each source: it starts a new session, resets the
 * sequence, reads the analytics params and queues PLAY. onReset closes the session with STOP or
 * SKIP unless an error was reported.
 */
package com.naver.prismplayer.analytics.audio

import com.naver.prismplayer.AudioAnalyticsParam
import com.naver.prismplayer.AudioCloudSource
import com.naver.prismplayer.DetailedMediaSource
import com.naver.prismplayer.PartnerMediaSource
import com.naver.prismplayer.PlaybackRecord
import com.naver.prismplayer.nextSource
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.analytics.SourceAwareAnalyticsListener
import com.naver.prismplayer.api.sendAudioEvent
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.utils.runCatchingOrNull
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * trackSkips and trackStops turn on the source-record subscription in onInit, which decides
 * whether a reset ends in SKIP or STOP.
 */
class AudioEventAnalytics internal constructor(
    private val trackSkips: Boolean = false,
    private val trackStops: Boolean = false,
    private val deviceId: String = PrismPlayer.requireConfig.deviceId
) : SourceAwareAnalyticsListener() {

    /**
     * value is stored as the event's action and compared against it in enqueue, so the strings
     * must stay distinct.
     */
    enum class EventType(val value: String) {
        PLAY("PLAY"),
        PLAYING("PLAYING"),
        PAUSE("PAUSE"),
        SEEKING("SEEKING"),
        SEEKED("SEEKED"),
        END("END"),
        ERROR("ERROR"),
        SKIP("SKIP"),
        STOP("STOP")
    }

    private val eventKey = "AudioMediaApi@Event"
    private var mediaType: String = ""
    private var sessionId: String = ""
    private var contentId: String = ""
    private var userId: String = ""
    private var channel: String = ""
    private var pageId: String = ""
    private var pageName: String = ""
    private val disposables = CompositeDisposable()
    /**
     * enqueue takes its default event time from this snippet's currentPositionMs, so every
     * callback assigns it before it enqueues.
     */
    private var snapshot: EventSnippet = EventSnippet()
    private val pendingEvents = arrayListOf<Event2>()
    /**
     * Holds the last event of the most recent successful batch, which is sent as pageView and
     * checked by enqueue when nothing is queued.
     */
    private var lastEvent: Event2? = null
    private var sequence: Int = 0
    private var live = false
    /**
     * These flags are set by the subscription from onInit and read in sendStopOrSkip, where a
     * pending SKIP wins over a pending STOP.
     */
    private var skipPending = false
    private var stopPending = false
    private var errored = false
    private var mediaDuration = 0.0
    /**
     * This is the initial start position in seconds; while it is positive, the next PLAYING or
     * PAUSED first emits a SEEKING/SEEKED pair.
     */
    private var seekPosition = 0.0
    private var bitrate: Int = 0

    private fun resetSeek() {
        if (seekPosition > 0) {
            seekPosition = 0.0
            enqueue(EventType.SEEKING)
            enqueue(EventType.SEEKED)
        }
    }

    private fun sendStopOrSkip() {
        if (skipPending) {
            enqueue(EventType.SKIP)
        } else if (stopPending) {
            // Waits briefly for the next source to decide between SKIP and STOP
            runCatchingOrNull {
                // The position is captured before waiting, so the event carries the position at
                // reset rather than the position when the next source arrives.
                val playTimeSeconds = tickOf(snapshot.currentPositionMs)
                // If the next source is an AudioCloudSource or PartnerMediaSource, SKIP is sent;
                // any other source, or no SourceRecord within 4 seconds, sends STOP. This
                // subscription is not added to disposables.
                PlaybackRecord.recordObservable.filter {
                    it is PlaybackRecord.SourceRecord
                }.timeout(4L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(1).subscribe({ record ->
                    var skip = false
                    if (record is PlaybackRecord.SourceRecord) {
                        when (record.source) {
                            is AudioCloudSource -> skip = true
                            is PartnerMediaSource -> skip = true
                        }
                    }
                    if (skip) {
                        enqueue(EventType.SKIP, playTimeSeconds)
                    } else {
                        enqueue(EventType.STOP, playTimeSeconds)
                    }
                }, {
                    enqueue(EventType.STOP, playTimeSeconds)
                })
            }
        } else {
            enqueue(EventType.STOP)
        }
    }

    private var sending = false
    private var pendingFlush: Boolean = false

    /**
     * buildMetrics runs before pendingEvents is cleared, so the payload holds the queued events.
     * The copy in cache is what a success records as lastEvent and what a failure puts back.
     */
    private fun flush() {
        // Without a url nothing is sent, and the events stay queued for a later flush.
        val url = this.url ?: return
        val metrics = buildMetrics()
        val cache = arrayListOf<Event2>().apply {
            addAll(pendingEvents)
        }

        pendingEvents.clear()

        runCatchingOrNull {
            sending = true
            if (Logger.isEnabled) {
                Logger.error(TAG, "`AudioEvent`: ${metrics.toString()}")
            }
            sendAudioEvent(userId, mediaType, metrics, url, sourceType, headers ?: emptyMap()).subscribe({
                sending = false
                Logger.error(TAG, "`AudioEvent` success!")
                lastEvent = cache.lastOrNull()
                // Events that asked for a flush while a request was running are flushed now, after
                // either success or failure.
                if (pendingFlush) {
                    pendingFlush = false
                    flush()
                }
            }, { e ->
                sending = false
                // Inserting at index 0 keeps the failed events ahead of those queued during the
                // request, so sequence order is preserved.
                pendingEvents.addAll(0, cache)
                Logger.warn(TAG, "Failed to send `AudioEvent` $e")
                if (pendingFlush) {
                    pendingFlush = false
                    flush()
                }
            })
        }
    }

    /**
     * Puts every queued event into one EventLog. Its properties take fields set in onInit under
     * other names; for example, contentId carries the param's cpContentId and stage carries its
     * stg.
     */
    private fun buildMetrics(): Payload {
        return Payload(
            logs = listOf(
                EventLog().also {
                    it.trackingId = sessionId
                    it.contentId = userId
                    it.audioId = mediaType
                    it.deviceId = deviceId
                    it.playTime = mediaDuration
                    it.stage = contentId
                    // A bitrate of 0 or less, which includes an unparseable cpNo, is sent as null.
                    it.channelNumber = bitrate.takeIf { 0 < it }
                    it.region = channel
                    it.event.pageView = lastEvent
                    it.event.items.addAll(pendingEvents)
                    it.extraInfo = Extra(pageId, pageName, live)
                }
            )
        )
    }

    /**
     * time is given in seconds.
     */
    private fun enqueue(type: EventType, time: Double = tickOf(snapshot.currentPositionMs)) {
        // This is the event before the new one: the last queued event, or else the last sent one.
        val prevEventName = (if (pendingEvents.isEmpty()) lastEvent else pendingEvents.last())?.action
        // For example, the PLAY queued at init waits, and PLAYING then sends PLAY and PLAYING
        // together. A PAUSE right after PLAYING is sent at once, but SEEKED, or a PAUSE after
        // SEEKING, waits for the next trigger.
        val sendNow = type === EventType.PLAYING ||
                type === EventType.END ||
                type === EventType.STOP ||
                type === EventType.ERROR ||
                type === EventType.SKIP ||
                ((type === EventType.PAUSE || type === EventType.SEEKING) &&
                (prevEventName == EventType.PLAYING.value))

        Logger.verbose(TAG, "send: $type #$sequence, time=$time, sendNow? $sendNow")

        pendingEvents.add(
            Event2(sequence++, timestamp(), type.value, time)
        )

        if (sendNow) {
            // Only one request runs at a time; pendingFlush makes its completion callback flush
            // again.
            if (sending) {
                pendingFlush = true
            } else {
                flush()
            }
        }
    }

    override val sourceKey: String
        get() = eventKey

    /**
     * Runs for each source and clears the flags and the sequence, so each session numbers its
     * events from 0.
     */
    override fun onInit(eventSnippet: EventSnippet) {
        super.onInit(eventSnippet)

        skipPending = false
        stopPending = false
        errored = false
        sending = false
        snapshot = eventSnippet
        sessionId = UUID.randomUUID().toString()
        mediaDuration = eventSnippet.contentMedia?.let { tickOf(it.durationInMsec) } ?: 0.0

        AudioAnalyticsParam.fromMap(source?.callbackData).also {
            contentId = it.stg
            mediaType = it.audioId
            userId = it.cpContentId
            bitrate = it.cpNo.toIntOrNull() ?: 0
            channel = it.region
            pageId = it.partner
            pageName = it.playHistoryGroupId
            live = it.skipPlayHistory
        }

        sequence = 0

        // Each SourceRecord sets skipPending when the new source, or a DetailedMediaSource's
        // nextSource, is an AudioCloudSource or PartnerMediaSource; otherwise a
        // DetailedMediaSource sets stopPending. Each flag is set only when its option is on.
        if (trackSkips || trackStops) {
            disposables.add(PlaybackRecord.recordObservable.subscribe { record ->
                if (record is PlaybackRecord.SourceRecord) {
                    when (record.source) {
                        is AudioCloudSource -> skipPending = trackSkips
                        is PartnerMediaSource -> skipPending = trackSkips

                        is DetailedMediaSource -> {
                            when {
                                record.source.nextSource is AudioCloudSource -> skipPending = trackSkips
                                record.source.nextSource is PartnerMediaSource -> skipPending = trackSkips
                                else -> stopPending = trackStops
                            }
                        }
                    }
                }
            })
        }
        // PLAY is queued before seekPosition is set, so the seek pair comes after it:
        // initialPositionMs 30000 gives 30.0, and the first PLAYING then emits SEEKING, SEEKED and
        // PLAYING.
        enqueue(EventType.PLAY, 0.0)
        seekPosition = eventSnippet.contentMedia?.let { tickOf(it.initialPositionMs) } ?: 0.0
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet, state: PrismPlayer.State, e: PrismPlayerException?) {
        snapshot = eventSnippet
        when (state) {
            PrismPlayer.State.PLAYING -> {
                resetSeek()
                enqueue(EventType.PLAYING)
            }
            PrismPlayer.State.PAUSED -> {
                resetSeek()
                enqueue(EventType.PAUSE)
            }
            PrismPlayer.State.FINISHED -> {
                // END is stamped with the full duration rather than the current position.
                enqueue(EventType.END, tickOf(eventSnippet.durationMs))
            }
            PrismPlayer.State.ERROR -> {
                // This suppresses the STOP or SKIP in onReset for the rest of the session.
                errored = true
                enqueue(EventType.ERROR)
            }
            else -> {
            }
        }
    }

    override fun onReset(eventSnippet: EventSnippet) {
        snapshot = eventSnippet
        if (!errored) {
            sendStopOrSkip()
        }
        // This ends the source-record subscription from onInit; the next onInit adds a new one.
        disposables.clear()
    }

    override fun onSeekFinished(eventSnippet: EventSnippet, positionMs: Long) {
        snapshot = eventSnippet
        enqueue(EventType.SEEKED)
    }

    override fun onSeekStarted(eventSnippet: EventSnippet, positionMs: Long, targetMs: Long) {
        snapshot = eventSnippet
        enqueue(EventType.SEEKING)
    }

    override fun onUpdateSnapshot(eventSnippet: EventSnippet) {
        super.onUpdateSnapshot(eventSnippet)
        snapshot = eventSnippet
    }

    companion object {

        private const val TAG = "AudioEventAnalytics"
        private const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

        private val DATE_FORMAT = SimpleDateFormat(DATE_PATTERN, Locale.US)

        // Milliseconds as seconds, the unit of the event times (95250 ms -> 95.25).
        private fun tickOf(ms: Long): Double = ms / 1000.0

        private fun timestamp(): String {
            return DATE_FORMAT.format(Date())
                .replace(Regex("(\\d\\d)(\\d\\d)$"), "$1:$2")// '+0000' => '+00:00'
                .replace(Regex("(\\d\\d):(\\d\\d):(\\d\\d\\d)"), "$1:$2.$3") //'11:22:789' => '11:22.789'
        }
    }
}
