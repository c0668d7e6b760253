/*
 * Collects playback-quality and error diagnostics for one player session and reports them to Nelo
 * as attributes, info/warning/error reports and buffered recent logs. Player callbacks and
 * undelivered PlayerEvent2 events mutate a per-session LogContext through the log helper, and
 * buildSnippetPairs turns that context plus the QoE snapshot into key/value attributes shared by
 * every report. Errors are reported once per session by sendError, which then flushes recent logs.
 * onReset sends a summary, decides whether to flush logs, and then replaces the LogContext so the
 * next session starts clean.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.utils.isWifiConnected
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.view.WindowManager
import androidx.collection.ArrayMap
import androidx.core.content.pm.PackageInfoCompat
import com.naver.prismplayer.Lifecycle
import com.naver.prismplayer.MediaLoadEventInfo
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.analytics.qoe.QoeSnapshotCollector
import com.naver.prismplayer.api.Criminal
import com.naver.prismplayer.api.Gpop
import com.naver.prismplayer.api.filterBy
import com.naver.prismplayer.api.getInstalledCriminals
import com.naver.prismplayer.logger.LogStorage
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.logger.Nelo
import com.naver.prismplayer.logger.NeloSink
import com.naver.prismplayer.logger.SimpleNeloWrapper
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.datasource.HttpDataSource
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerCache
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.RemotePlayerError
import com.naver.prismplayer.player.errorCodeName
import com.naver.prismplayer.player.findCauseMatching
import com.naver.prismplayer.player.rootCause
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.test.AbTest
import com.naver.prismplayer.utils.BackgroundRestrictionUtils
import com.naver.prismplayer.utils.BufferedStore
import com.naver.prismplayer.utils.Clocks
import com.naver.prismplayer.utils.PushOutQueue
import com.naver.prismplayer.utils.runAsync
import com.naver.prismplayer.utils.systemServiceOf
import com.naver.prismplayer.videoadvertise.AdEvent
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * AnalyticsListener that reports to Nelo. qoeSnapshotCollector supplies buffering counts,
 * durations and video sizes; vocNelo is a separate sink used only for "LogMessage.Voc" events,
 * while every other report goes through the Nelo object.
 */
internal class NeloAnalyticsImpl(
    private val qoeSnapshotCollector: QoeSnapshotCollector,
    private val vocNelo: NeloSink = SimpleNeloWrapper(),
) : AnalyticsListener {

    /**
     * Set by onInit and cleared at the end of onReset; addDefaultQualityInfo reports whether it is
     * present as hasPlayer.
     */
    internal var player: PrismPlayer? = null

    /**
     * Replaced with a fresh instance, and so a new logId, on every onReset; all per-session
     * counters live here.
     */
    internal var logContext: LogContext = LogContext()
    private val disposables = CompositeDisposable()

    /**
     * The device-info log is gated by a process-wide flag, so only the first qualifying onInit in
     * the process writes it.
     */
    override fun onInit(eventSnippet: EventSnippet, player: PrismPlayer) {
        this.player = player
        log {
            sendDeviceInfoLog()
        }
    }

    override fun onReset(eventSnippet: EventSnippet) {
        // Must run before the flush decision and before logContext is replaced, because it reads
        // the current counters and then zeroes some of them via clearLogContext.
        sendResetLog(eventSnippet)

        // Flush when no error was reported and buffering reached the service threshold, e.g.
        // errorMessage "OK", bufferingCount 5 and threshold 3 gives true; a missing
        // trackingServiceId is passed as -1.
        var shouldFlush = (logContext.errorMessage == ERROR_MESSAGE_OK)
            && qoeSnapshotCollector.qoeSnapshot.bufferingCount >=
                Gpop.bufferingThreshold(eventSnippet.contentMedia?.mediaMeta?.trackingServiceId ?: -1)

        // Users on the observable list always get their recent logs flushed.
        if (Gpop.observableUsers.contains(PrismPlayer.requireConfig.userId)) {
            shouldFlush = true
        }

        // Only installed apps matching the "audio_focus" or "media_button" categories are
        // reported, and finding any forces a flush.
        val target = Gpop.criminals.filterBy("audio_focus", "media_button")
        getApplicationContext().getInstalledCriminals(target).let { installedCriminals ->
            if (installedCriminals.isNotEmpty()) {
                logInstalledCriminals(eventSnippet, installedCriminals)
                shouldFlush = true
            }
        }

        // Reported only when playback was in background mode, or the app is in background, and the
        // system restricts background work for this app.
        if ((eventSnippet.playMode == PlayMode.BG || Lifecycle.current().isInBackground)
            && BackgroundRestrictionUtils.isBackgroundRestricted(getApplicationContext())) {
            val message =
                StringBuilder().appendLine("playMode: BG")
                    .appendLine("isBackgroundRestricted: true")
                    .toString()
            sendNeloError(eventSnippet, BACKGROUND_RESTRICTION_WARNING, message,
                "isBackgroundRestricted" to "${BackgroundRestrictionUtils.isBackgroundRestricted(getApplicationContext())}",
                "isActiveNetworkMetered" to "${BackgroundRestrictionUtils.isMeteredNetwork(getApplicationContext())}",
                "restrictBackgroundStatus" to BackgroundRestrictionUtils.getRestrictBackgroundStatusName(getApplicationContext()),
                "isPowerSaveMode" to "${BackgroundRestrictionUtils.isPowerSaveMode(getApplicationContext())}",
                "isIgnoringBatteryOptimizations" to "${BackgroundRestrictionUtils.isIgnoringBatteryOptimizations(getApplicationContext())}",
            )
            shouldFlush = true
        }

        // Audio format changes accumulated by the AudioFormatChanged branch are sent as one
        // error-level quality log; the builder is cleared while the message is built, so the same
        // lines are never sent twice.
        if (logContext.inputAudioFormatChanged.isNotEmpty()) {
            val cacheId = eventSnippet.playbackParams?.cacheId ?: eventSnippet.contentMedia?.mediaMeta?.id
            val message = buildString {
                appendLine("[PlayerEvent2.InputAudioFormatChanged] " +
                    "cacheId: `${cacheId}`")
                appendLine(logContext.inputAudioFormatChanged.toString())
                logContext.inputAudioFormatChanged.clear()
            }
            sendQualityLog(eventSnippet, message, Log.ERROR)
            shouldFlush = true
        }

        if (shouldFlush) {
            // sendLogs sends at most once per LogContext, so this is skipped when sendError
            // already flushed this session.
            sendLogs(eventSnippet)
        }
        disposables.clear()
        logContext = LogContext()
        this.player = null
    }

    /**
     * Only the first non-deny-listed error per session is reported; sendError enforces that.
     */
    override fun onPlayerError(eventSnippet: EventSnippet, e: PrismPlayerException?) =
        log {
            if (e != null) {
                sendError(eventSnippet, e)
            }
        }

    override fun onPlayerStateChanged(
        eventSnippet: EventSnippet,
        state: PrismPlayer.State,
        e: PrismPlayerException?,
    ) = log {
        when (state) {
            PrismPlayer.State.LOADED -> {
                // Recorded only; loadTime is not read by any report built here.
                loadTime = currentTimeMillis()
            }
            PrismPlayer.State.PLAYING -> {
                // Starting point for the next onProgress watching-time increment.
                lastPlayTime = currentTimeMillis()
            }
            else -> Unit
        }
    }

    // PrismPlayer.State has no seeking states: a seek comes as the onSeekStarted / onSeekFinished
    // events, which take what the SEEKING / SEEKED state branches did.
    override fun onSeekStarted(eventSnippet: EventSnippet, fromMs: Long, toMs: Long) = log {
        // lastSeekTime is a timestamp while a seek is in progress and is reset to 0 when it
        // finishes.
        lastSeekTime = currentTimeMillis()
        ++seekCount
    }

    override fun onSeekFinished(eventSnippet: EventSnippet, positionMs: Long) = log {
        lastSeekTime = 0L
        playbackPosition = eventSnippet.currentPositionMs
    }

    /**
     * Watching time grows by the wall-clock gap since the last PLAYING state or progress tick,
     * e.g. lastPlayTime 10000 and now 10500 adds 500 ms; a zero lastPlayTime only starts the
     * clock.
     */
    override fun onProgress(eventSnippet: EventSnippet) = log {
        val now = currentTimeMillis()
        if (lastPlayTime > 0L) {
            elapsedTime += now - lastPlayTime
        }
        lastPlayTime = now
        playbackPosition = eventSnippet.currentPositionMs
    }

    override fun onTimelineChanged(
        oldEventSnippet: EventSnippet,
        newEventSnippet: EventSnippet,
    ) = log {
        playbackPosition = newEventSnippet.currentPositionMs
    }

    override fun onAdEvent(eventSnippet: EventSnippet, adEvent: AdEvent) = log {
        // userInteractions is a PushOutQueue built with capacity 30, shared with
        // onUserInteraction.
        userInteractions.add("$adEvent")
    }

    override fun onDataLoadStarted(
        eventSnippet: EventSnippet,
        mediaLoadEventInfo: MediaLoadEventInfo,
    ) {
        val sourceUrl = mediaLoadEventInfo.uri.toString()
        // Kept in a PushOutQueue of capacity 10 and printed in the extras section of reset and VOC
        // reports.
        logContext.recentlyLoadedUris.add(sourceUrl)
    }

    override fun onBufferingError(eventSnippet: EventSnippet, isBuffering: Boolean, e: PrismPlayerException?) =
        log {
            if (e != null) {
                sendError(eventSnippet, e)
            }
        }

    override fun onQualityChangeError(eventSnippet: EventSnippet, e: PrismPlayerException?) =
        log {
            if (e != null) {
                sendError(eventSnippet, e)
            }
        }

    override fun onDecoderInputFormatChanged(eventSnippet: EventSnippet, track: QualityTrack) {
        // Only video tracks are kept; the latest one appears in error reports as videoTrack.
        if (track !is VideoQuality2) return
        log {
            videoTrack = track
        }
    }

    /**
     * Sends the buffered recent logs at most once per LogContext; when the neloQoe switch is off
     * it detaches LogStorage from the Logger instead, so logs stop being buffered.
     */
    private fun sendLogs(eventSnippet: EventSnippet) {
        if (!Gpop.neloQoe) {
            Logger.removePrinter(LogStorage)
            return
        }
        if (logContext.logSent) {
            return
        }
        // Set before sending so a second caller in the same session (sendError, then onReset)
        // returns early.
        logContext.logSent = true
        val logId = logContext.logId
        addSnippetPairs(eventSnippet)
        // Sanitized logs are requested when Logger output is disabled.
        val recentLogs = LogStorage.getRecentLogs(sanitized = !Logger.isEnabled)
        if (recentLogs.isNotEmpty()) {
            Nelo.reportWarning(logId, LOG_VERSION, recentLogs)
        }
    }

    /**
     * Refreshes the shared attributes from the snippet before logging, so the message carries the
     * current media context.
     */
    private fun sendQualityLog(eventSnippet: EventSnippet, message: String, severity: Int = Log.DEBUG) {
        addSnippetPairs(eventSnippet)
        Nelo.log(severity, LOG_VERSION, message, null)
    }

    /**
     * Builds the session summary, writes it to Logger and Nelo, and uses errorMessage as the
     * report signature, which is "OK" unless sendError recorded an error code.
     */
    private fun sendResetLog(eventSnippet: EventSnippet) {
        val pairs = buildSnippetPairs(eventSnippet)
        val builder = StringBuilder()
        addDefaultQualityInfo(builder, eventSnippet)
        appendPairs(pairs, builder)
        addExtrasQualityInfo(builder)
        val message = builder.toString()

        clearLogContext()
        Logger.info(LOG_TAG, message)
        logPairs(pairs)
        Nelo.reportInfo(logContext.errorMessage, LOG_VERSION, message)
    }

    /**
     * VOC reports go to vocNelo with snippet attributes plus the event's extras, and carry the
     * same default and extras quality sections as the reset log.
     */
    private fun sendVocLog(
        eventSnippet: EventSnippet,
        message: String,
        level: Int,
        extras: Map<String, String>?,
    ) {
        vocNelo.updateAttributes(*buildSnippetPairs(eventSnippet).toTypedArray())
        if (!extras.isNullOrEmpty()) {
            vocNelo.updateAttributes(*extras.map { it.toPair() }.toTypedArray())
        }

        val builder = StringBuilder()
        if (message.isNotEmpty()) {
            builder.appendLine("userMessage:$message")
        }
        addDefaultQualityInfo(builder, eventSnippet)
        addExtrasQualityInfo(builder)
        val reportMessage = builder.toString()
        vocNelo.log(level, LOG_TAG, reportMessage, logContext.errorMessage, null)
    }

    /**
     * 특정 이벤트가 발생할 때만 예외적으로 Nelo에 보내는 메시지에 미디어 정보를 추가한다.
     */
    private fun sendNeloError(eventSnippet: EventSnippet, signature: String, message: String, vararg extraPairs: Pair<String, String?>) {
        // Attributes are updated first because reportWarning picks them up for this report.
        addSnippetPairs(eventSnippet, *extraPairs)
        Nelo.reportWarning(signature, LOG_VERSION, message)
    }

    /**
     * Pushes the snippet attributes and any extra pairs to Nelo without producing a message.
     */
    private fun addSnippetPairs(eventSnippet: EventSnippet, vararg extraPairs: Pair<String, String?>) {
        buildSnippetPairs(eventSnippet).let {
            logPairs(it, *extraPairs)
        }
    }

    /**
     * Extra pairs follow the snippet pairs in the array given to Nelo::updateAttributes.
     */
    private fun logPairs(
        snippetPairs: List<Pair<String, String?>>,
        vararg extraPairs: Pair<String, String?>,
    ) {
        (snippetPairs + extraPairs)
            .toTypedArray()
            .let(Nelo::updateAttributes)
    }

    /**
     * Pairs with null or empty values are left out of the text, e.g. a null liveStatus produces no
     * line.
     */
    private fun appendPairs(pairs: List<Pair<String, String?>>, builder: StringBuilder) =
        builder.also {
            for (pair in pairs) {
                val (key, value) = pair
                if (!value.isNullOrEmpty()) {
                    it.appendLine("$key: $value")
                }
            }
        }

    /**
     * Appends the core quality numbers; screenDiagonal is computed from the display on each call.
     */
    private fun addDefaultQualityInfo(
        builder: StringBuilder,
        eventSnippet: EventSnippet,
    ): StringBuilder {
        val qoeSnapshot = qoeSnapshotCollector.qoeSnapshot
        log {
            builder.appendLine("logId: $logId")
            builder.appendLine("mediaUri: ${eventSnippet.currentStream?.uri}")
            builder.appendLine("bufferingCount: ${qoeSnapshot.bufferingCount}")
            builder.appendLine("bufferingDuration: ${qoeSnapshot.bufferingDuration}")
            builder.appendLine("watchingTime: $elapsedTime")
            builder.appendLine("interceptedErrorCount: $interceptedErrorCount")
            builder.appendLine("recoveryTime: $recoveryTime")
            builder.appendLine("hasPlayer: ${player != null}")
            builder.appendLine("screenDiagonal: ${computeScreenDiagonalInches(getApplicationContext())}")
        }
        return builder
    }

    /**
     * Appends the bounded history collections and P2P maps as their toString forms.
     */
    private fun addExtrasQualityInfo(
        builder: StringBuilder,
    ): StringBuilder {
        log {
            builder.appendLine("userInteractions: $userInteractions")
            builder.appendLine("recentlyLoadedUris: $recentlyLoadedUris")
            builder.appendLine("activeHttpDataSourceFactory: $activeHttpDataSourceFactory")
            builder.appendLine("p2pWarnings: $p2pWarnings")
            builder.appendLine("p2pTimings: $p2pTimings")
        }
        return builder
    }

    /**
     * Counts each P2P error code in p2pWarnings. On "PECT", every pending timing (a negative Long
     * set by a NoAction command) is closed with the wall clock, e.g. value -5000 and now 20000
     * becomes "T15000".
     */
    private fun incrementErrorCount(errCode: String) {
        val errCount = (logContext.p2pWarnings[errCode] ?: 0) + 1
        logContext.p2pWarnings[errCode] = errCount

        if (errCode == PECT) {
            val now = Clocks.wallClockMillis()
            for ((key, value) in logContext.p2pTimings) {
                if (value is Long && value < 0) {
                    logContext.p2pTimings[key] = "T${value + now}"
                }
            }
        }
    }

    /**
     * Runs the block with the current logContext as receiver, so the block's field names refer to
     * that context.
     */
    private fun log(block: LogContext.() -> Unit) {
        block(logContext)
    }

    /**
     * Zeroes the counters printed in the reset log after it is built; other fields keep their
     * values until onReset replaces the context.
     */
    private fun clearLogContext() = log {
        interceptedErrorCount = 0
        recoveryTime = 0L
        droppedFrameCount = 0
        frameCount = 0
        slowDownloadCount = 0L
    }

    private fun currentTimeMillis(): Long = System.currentTimeMillis()


    /**
     * score [0.0, infinity) 값에 따른 점수: 최소 0.0부터 최대 1.0.
     */
    private fun computeQualityScore(value: Int, score: Int, tuning: Float): Float {
        // A non-positive reference score gives 0 rather than dividing by zero.
        if (score <= 0) {
            return 0f
        }
        val quality = value / score.toFloat()
        return if (quality >= 1f) {
            1f
        } else {
            // Example: value 720, score 1080, tuning 1 gives quality 0.667 and 1 - 0.333^2 =
            // 0.889; a larger tuning raises the curve toward 1.
            1f - (1f - quality).pow(2f * tuning)
        }
    }

    /**
     * Builds the attribute pairs attached to every Nelo report; an empty list is returned when no
     * content media is set.
     */
    private fun buildSnippetPairs(eventSnippet: EventSnippet): List<Pair<String, String?>> {
        val content = eventSnippet.contentMedia ?: return emptyList()

        // With no stream sets the media type comes from the cloud name, and an unknown cloud name
        // gives an empty type.
        val isAll = content.mediaStreamSets.isEmpty()
        val type = if (isAll) {
            when (content.mediaMeta.cloudName) {
                CLOUD_AUDIO -> "audio"
                CLOUD_VOD, CLOUD_VOD3 -> "video"
                CLOUD_LIVE -> "video-live"
                else -> ""
            }
        } else {
            // Otherwise the type is built from flags, e.g. live video while recovering gives
            // "video-live-ull".
            buildString {
                append(if (content.isAllSupported) "audio" else "video")
                if (content.isLive) append("-live")

                if (logContext.isRecovering) {
                    append("-ull")
                }
            }
        }

        // Progress in tenths of the duration, e.g. position 45000 of 100000 gives 45 then 4; live
        // or unknown duration gives -1.
        val progress = if (content.isLive || eventSnippet.durationMs <= 0)
            -1L
        else
            eventSnippet.currentPositionMs * 100 / eventSnippet.durationMs / 10
        val watchingTime = (logContext.elapsedTime / 1000).toInt()
        // Watching time is bucketed: 7 s gives "7s", 45 s gives "40s", 125 s gives "2m", and 1500
        // s gives 25 minutes, reported as "20m".
        val watchingTimeString = when {
            watchingTime < 10 -> "${watchingTime}s"
            watchingTime <= 60 -> "${(watchingTime / 10) * 10}s"
            watchingTime <= 600 -> "${watchingTime / 60}m"
            else -> "${(watchingTime / 60 / 10) * 10}m"
        }
        val snapshot = qoeSnapshotCollector.qoeSnapshot
        var score = 0
        var qualityScore = 0

        // Both scores stay 0, and are reported as "NA", until at least 30 s have been watched.
        if (logContext.elapsedTime >= 30_000L) {
            // Buffering score starts at 10, loses the buffering-to-watching ratio times 100, and
            // is floored at 0.
            score = max(10 - (snapshot.bufferingDuration / logContext.elapsedTime * 100).toInt(), 0)
            // Takes the shorter side of the video: the average height for landscape and the
            // average width otherwise, so it compares with a resolution value.
            val width = if (snapshot.initialVideoWidth > snapshot.initialVideoHeight) {
                snapshot.averageVideoHeight
            } else {
                snapshot.averageVideoWidth
            }

            // highest video track value among all streams; non-video tracks count as 0
            val quality = content.mediaStreamSets.flatMap { it.streams }
                .maxOfOrNull { (it.track as? VideoQuality2)?.resolution ?: 0 }
            // The reference is the highest stream resolution capped at 1080, or 1080 when there
            // are no streams, e.g. a 720 average against 1080 gives 0.889, which becomes 9.
            qualityScore = (computeQualityScore(width, min(quality ?: 1080, 1080), 1.0f) * 10f).roundToInt()
        }

        val transactionId = content.mediaMeta.transactionId
        val liveStatus = eventSnippet.liveStatus
        val snippetPairs = listOf(
            "mediaTitle" to (content.mediaMeta.title ?: ""),
            "mediaId" to content.mediaMeta.id,
            "mediaType" to type,
            "mediaUri" to (eventSnippet.currentStream?.uri?.toString() ?: ""),
            "serviceName" to (content.mediaMeta.serviceName ?: ""),
            "playbackProgress" to "$progress",
            "watchingTime" to watchingTimeString,
            "bufferingCount" to "${snapshot.bufferingCount}",
            "bufferingScore" to if (score == 0) "NA" else "$score",
            "qualityScore" to if (qualityScore == 0) "NA" else "$qualityScore",
            "packageName" to getApplicationContext().packageName,
            "abTest" to if (AbTest.groupOf(content) == AbTest.Group.A) "throttling" else "none",
            "liveStatus" to liveStatus?.name,
            "transactionId" to transactionId
        )

        return snippetPairs
    }

    internal fun getApplicationContext(): Context {
        // Reads the global config, so this throws if PrismPlayer has no config.
        return PrismPlayer.requireConfig.application.applicationContext
    }

    private fun logInstalledCriminals(eventSnippet: EventSnippet, criminals: List<Criminal>) {
        // An empty list sends nothing.
        if (criminals.isEmpty()) {
            return
        }

        addSnippetPairs(eventSnippet)
        Nelo.reportWarning(DENY_LIST_APP_INSTALLED_WARNING, LOG_VERSION, criminals.joinToString(", ", "[", "]"))
    }

    /**
     * Diagonal in inches from pixel size and per-axis dpi, e.g. 1080x2400 at 400 dpi gives 2.7 and
     * 6.0 inches, about 6.58.
     */
    private fun computeScreenDiagonalInches(context: Context): Double {
        val screenSize = getScreenSize(context)
        val displayMetrics = context.resources.displayMetrics
        val widthInch = screenSize.x / displayMetrics.xdpi.toDouble()
        val heightInch = screenSize.y / displayMetrics.ydpi.toDouble()
        return hypot(widthInch, heightInch)
    }

    private fun getScreenSize(context: Context): Point {
        val screenSize = Point()
        // Without a WindowManager the size stays 0x0, so the diagonal becomes 0.
        val windowManager = context.systemServiceOf(WindowManager::class.java) ?: return screenSize

        // API 30 and above use the maximum window bounds; older versions read the display's real
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.maximumWindowMetrics.bounds.let {
                screenSize.set(it.width(), it.height())
            }
        } else {
            windowManager.getRealSizeCompat(screenSize)
        }

        return screenSize
    }

    /**
     * If getRealSize throws, getSize is used instead.
     */
    private fun WindowManager.getRealSizeCompat(screenSize: Point) = defaultDisplay.run {
        try {
            getRealSize(screenSize)
        } catch (e: Exception) {
            getSize(screenSize)
        }
    }

    private fun sendDeviceInfoLog() {
        // Requires Wi-Fi and the remote flag, and checks the process-wide flag so the log is
        // written once per process.
        if (isWifiConnected(getApplicationContext()) && Gpop.enableDeviceInfoLogs && !deviceInfoLogSent.get()) {
            deviceInfoLogSent.set(true)
            // The formatted log line is written by runAsync rather than inline in onInit.
            runAsync {
                Logger.info(
                    LOG_TAG,
                    "deviceInfo: ${DATE_FORMAT_WITH_MS_AND_TIME_ZONE.format(Date())} " +
                        "${Build.MANUFACTURER} ${Build.MODEL} (SDK ${Build.VERSION.SDK_INT})"
                )
            }
        }
    }

    override fun onUserInteraction(eventSnippet: EventSnippet, action: String) {
        logContext.userInteractions.add(action)
    }

    override fun onInterceptError(
        eventSnippet: EventSnippet,
        error: Throwable,
        attempt: Int,
        durationMs: Long,
        interceptor: ErrorInterceptor,
    ) {
        // Counted per session; the counter is reported and zeroed by the reset log.
        ++logContext.interceptedErrorCount
    }

    override fun onErrorRecovered(
        eventSnippet: EventSnippet,
        error: Throwable,
        attempt: Int,
        durationMs: Long,
        interceptor: ErrorInterceptor,
    ) {
        // Adds recovery duration, and counts the P2P error code carried in the
        // "PeerNetworkErrorNelo" extra when present.
        logContext.recoveryTime += durationMs
        if (error is PrismPlayerException) {
            val errCode = error.extras.firstOrNull { it.first == "PeerNetworkErrorNelo" }?.second as? String
            if (!errCode.isNullOrEmpty()) {
                incrementErrorCount(errCode)
            }
        }
    }

    /**
     * Reports one error per session with full diagnostics, then flushes recent logs.
     */
    private fun sendError(eventSnippet: EventSnippet, e: PrismPlayerException) {
        if (logContext.errorReported) {
            return
        }

        val rootCause = e.rootCause
        // Deny-listed root causes return before errorReported is set, so a later error in the same
        // session can still be reported.
        if (Gpop.isDenyListed(rootCause)) {
            return
        }

        logContext.errorReported = true

        val errCode = errorCodeName(e.code)
        // From here errorMessage is not "OK", which becomes the reset report signature and turns
        // off the buffering-based flush in onReset.
        logContext.errorMessage = errCode
        val snippetPairs = buildSnippetPairs(eventSnippet)
        logPairs(snippetPairs)

        val message = appendPairs(snippetPairs, StringBuilder())
            .appendLine("error: $errCode")
            .appendLine("rootCause: ${rootCause::class.java.name}${rootCause.message?.let { " `$it`" } ?: ""}")
            .appendLine("fingerprint: ${e.codeString}")
            .also {
                // Looks for an HTTP data-source failure in the cause chain; the status code and
                // message, or the content type, are added when its type carries them.
                val httpError = e.findCauseMatching { cause ->
                    cause is HttpDataSource.HttpDataSourceException
                } as? HttpDataSource.HttpDataSourceException
                if (httpError != null) {
                    val detail = when (httpError) {
                        is HttpDataSource.InvalidResponseCodeException -> {
                            "[status=${httpError.responseCode}, message=${httpError.responseMessage}]"
                        }
                        is HttpDataSource.InvalidContentTypeException -> {
                            "[invalid contentType=${httpError.contentType}]"
                        }
                        else -> ""
                    }
                    it.appendLine("loadError: uri=${httpError.dataSpec.uri} $detail")
                }
            }
            .appendLine("mediaUri: ${eventSnippet.currentStream?.uri}")
            .also {
                // Cast device details are added only when the direct cause is a remote player
                // error.
                if (e.cause is RemotePlayerError) {
                    val deviceInfo = eventSnippet.castDevice
                    if (deviceInfo != null) {
                        it.appendLine("cast: type=${deviceInfo.type}, name=${deviceInfo.name ?: deviceInfo.id}")
                    }
                }
            }
            .also {
                eventSnippet.currentContentProtection?.let { cp ->
                    it.appendLine()
                        .appendLine("drmScheme: ${cp.protectionSystem?.scheme}")
                        .appendLine("drmLicenseUri: ${cp.licenseUrl}")
                }
            }
            .also {
                logContext.videoTrack?.let { track ->
                    it.appendLine("videoTrack: $track")
                }
            }
            .appendLine("logId: ${logContext.logId}")
            .also {
                if (e.extras.isNotEmpty()) {
                    for (extra in e.extras) {
                        it.appendLine("${extra.first}: ${extra.second}")
                    }
                }
            }
            .also {
                e.message?.let { text: String ->
                    it.appendLine().appendLine(text)
                }
            }
            .appendLine()
            .appendLine(Log.getStackTraceString(e))
            .toString()

        // The error code is the signature, and the message carries the snippet pairs, cause chain
        // details and stack trace.
        Nelo.reportError(errCode, LOG_VERSION, message)
        Logger.debug(LOG_TAG, "$errCode| $message")

        // Flushes recent logs right after the error; onReset then skips its own flush because
        // logSent is set.
        sendLogs(eventSnippet)
    }

    /**
     * Handles events outside the regular callbacks, mostly by updating logContext for later
     * reports.
     */
    override fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet, event: PlayerEvent2) {
        when (event) {
            is PlayerEvent2.Enabled -> {
                // Recovery mode adds "-ull" to the media type in later snippet pairs.
                logContext.isRecovering = event.enabled
            }
            is PlayerEvent2.AudioFormatChanged -> {
                val cacheId = eventSnippet.playbackParams?.cacheId
                    ?: eventSnippet.contentMedia?.mediaMeta?.id
                val protocol = eventSnippet.currentStream?.protocol ?: MediaStreamProtocol.UNKNOWN
                val isLive = eventSnippet.contentMedia?.isLive ?: false
                // Only non-adaptive, non-live media with a cache id is tracked, and changes to or
                // from NOT_SET are ignored.
                if (cacheId.isNullOrEmpty() || protocol.isAdaptive() || isLive) return
                if (event.oldFormat == AudioProcessor.AudioFormat.NOT_SET
                    || event.newFormat == AudioProcessor.AudioFormat.NOT_SET) return

                val message = "$protocol: ${event.oldFormat} -> ${event.newFormat} (pos: ${eventSnippet.currentPositionMs})"
                logContext.inputAudioFormatChanged.appendLine(message)
                Logger.debug(LOG_TAG, "[PlayerEvent2.InputAudioFormatChanged] `$cacheId` $message")
                // Drops cached resources for this media, and the collected change lines are sent
                // on reset.
                PrismPlayerCache.removeResourcesFor(cacheId)
            }
            is PlayerEvent2.ThreadActivity -> {
                logContext.maybeLowPerformances.add(event)
                val message = buildString {
                    append("${event.threadName} ")
                    append("delayTime=")
                    // A run time equal to TIME_UNSET is printed as "unset" instead of a number.
                    if (event.runTimeMs == TIME_UNSET) {
                        append("unset ")
                    } else {
                        append("${event.runTimeMs}ms ")
                    }
                    append("sleepTime=${event.waitTimeMs}ms ")
                    append("elapsedThreadTime=${event.cpuTimeMs}ms")
                }
                Logger.warn(LOG_TAG, "[MaybeLowPerformance] $message")
            }
            is PlayerEvent2.ResourceTiming -> {
                logContext.maybeSlowDownloads.add(event)
                // slowDownloadCount is zeroed by clearLogContext while maybeSlowDownloads keeps
                // its entries.
                logContext.slowDownloadCount++
            }
            is PlayerEvent2.LogEvent -> {
                // Log events go to the quality log or the VOC sink by destination; other
                // destinations are ignored.
                when (event.dest) {
                    "LogMessage.Quality" -> {
                        sendQualityLog(eventSnippet, event.message, event.level)
                    }
                    "LogMessage.Voc" -> {
                        sendVocLog(eventSnippet, event.message, event.level, event.extras)
                    }
                }
            }
            is PlayerEvent2.FactoryCreated -> {
                logContext.activeHttpDataSourceFactory = event.factoryName
            }
            is PlayerEvent2.DeviceState -> {
                when(event.type) {
                    "TYPE_SLEEPING" -> {
                        // For these types event.value must be a Boolean, otherwise the cast
                        // throws.
                        logContext.isSleeping = event.value as Boolean
                    }
                    "TYPE_ENABLED" -> {
                        logContext.isEnabled = event.value as Boolean
                    }
                    "TYPE_SCHEDULING" -> {
                        logContext.isScheduling = event.value as Boolean
                    }
                }
            }
            is PlayerEvent2.Command.ErrorCode -> {
                incrementErrorCount(event.code)
            }
            is PlayerEvent2.Command.PrioritizedMessage -> {
                // Kept only at priority 4 or higher from "core", or 3 or higher from "player", in
                // a BufferedStore of 200.
                val coreWarning = event.source == "core" && event.priority >= 4
                val playerWarning = event.source == "player" && event.priority >= 3
                if (coreWarning || playerWarning) {
                    logContext.p2pLogs.add(event)
                }
            }
            is PlayerEvent2.Command.ActionCommand -> {
                // Each action command type maps to a fixed key in p2pTimings.
                val code = when (event) {
                    is PlayerEvent2.Command.ActionCommand.Start -> "CO"
                    is PlayerEvent2.Command.ActionCommand.Stop -> "IS"
                    is PlayerEvent2.Command.ActionCommand.Skip -> "LC"
                    is PlayerEvent2.Command.ActionCommand.Repeat -> "SS"
                }
                val action = event.action2
                // A pending timing (negative Long) is closed with the delay since the NoAction,
                // e.g. stored -1200 and delay 1950 gives 750, or "E750" for a code action; settled
                // values are not changed again.
                if (action is PlayerEvent2.Command.Action.DelayAction ||
                    action is PlayerEvent2.Command.Action.CodeAction) {
                    val prevAction = logContext.p2pTimings[code]
                    val errorCode = action is PlayerEvent2.Command.Action.CodeAction
                    if (prevAction is Long && prevAction < 0) {
                        val elapsedTime = (event.delayMs2 + prevAction).coerceAtLeast(0)
                        logContext.p2pTimings[code] = if (errorCode) {
                            "E${elapsedTime}"
                        } else {
                            elapsedTime
                        }
                    }
                } else if (action == PlayerEvent2.Command.Action.NoAction
                    && !logContext.p2pTimings.containsKey(code)) {
                    // A NoAction opens a timing by storing the negated delay, only if the key has
                    // no entry yet, so the first start wins.
                    logContext.p2pTimings[code] = (event.delayMs2 * -1)
                }
            }
            else -> Unit
        }
    }

    /**
     * Per-session state with a random 32-hex-character logId; several fields are only recorded and
     * are not read by any report built here.
     */
    internal class LogContext(
        val logId: String = UUID.randomUUID().toString().replace("-", ""),
        val averageBufferLevel: BandwidthEstimator = BandwidthEstimator(),
        var bufferingTime: Long = 0,
        var elapsedTime: Long = 0,
        var interceptedErrorCount: Int = 0,
        var recoveryTime: Long = 0,
        var hasLoadError: Boolean = false,
        var errorMessage: String = ERROR_MESSAGE_OK,
        var loadTime: Long = 0,
        var stallTime: Long = 0,
        var droppedFrameCount: Int = 0,
        var frameCount: Int = 0,
        var playbackPosition: Long = 0,
        val userInteractions: PushOutQueue<String> = PushOutQueue(30),
        var errorReported: Boolean = false,
        var isPlaying: Boolean = false,
        var lastPlayTime: Long = 0,
        var lastSeekTime: Long = 0,
        var seekCount: Long = 0,
        var stallCount: Long = 0,
        var loadedBytes: Long = 0,
        var downloadSpeed: Long = 0,
        var bandwidthSum: Long = 0,
        var latency: Long = 0,
        var isRecovering: Boolean = false,
        val recentlyLoadedUris: PushOutQueue<String> = PushOutQueue(10),
        var videoTrack: VideoQuality2? = null,
        val inputAudioFormatChanged: StringBuilder = StringBuilder(),
        val maybeLowPerformances: PushOutQueue<PlayerEvent2.ThreadActivity> = PushOutQueue(30),
        var logSent: Boolean = false,
        var activeHttpDataSourceFactory: String = "",
        var isEnabled: Boolean = false,
        var isScheduling: Boolean = false,
        var isSleeping: Boolean = false,
        var slowDownloadCount: Long = 0,
        val maybeSlowDownloads: PushOutQueue<PlayerEvent2.ResourceTiming> = PushOutQueue(30),
        val p2pWarnings: MutableMap<String, Int> = ArrayMap(),
        val p2pLogs: MutableSet<PlayerEvent2.Command.PrioritizedMessage> = BufferedStore(200),
        val p2pTimings: MutableMap<String, Any> = ArrayMap(),
    )

    /**
     * Constants and process-wide state shared by all instances.
     */
    companion object {

        private const val LOG_TAG = "NeloAnalytics"

        private const val ERROR_MESSAGE_OK = "OK"

        private const val TIME_UNSET = -9223372036854775807L

        private const val CLOUD_AUDIO = "com.naver.audio2"
        private const val CLOUD_VOD = "com.naver.vod2"
        private const val CLOUD_VOD3 = "com.naver.vod3"
        private const val CLOUD_LIVE = "com.naver.live"

        private const val PECT = "PECT"

        private const val DENY_LIST_APP_INSTALLED_WARNING = "DENY_LIST_APP_INSTALLED_WARNING"
        private const val BACKGROUND_RESTRICTION_WARNING = "BACKGROUND_RESTRICTION_WARNING"

        // The host app's version name and code, as the log version of the reports.
        private val APP_VERSION_NAME: String
            get() = PrismPlayer.requireConfig.appVersion

        // Falls back to 0 when the package info cannot be read.
        private val APP_VERSION_CODE: Long
            get() = PrismPlayer.requireConfig.application.let { app ->
                runCatching {
                    PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0))
                }.getOrDefault(0L)
            }

        // Computed once per process as "versionName (versionCode)" and sent as the version on
        // every report.
        private val LOG_VERSION: String by lazy { "$APP_VERSION_NAME ($APP_VERSION_CODE)" }
        internal val DATE_FORMAT_WITH_MS_AND_TIME_ZONE: SimpleDateFormat by lazy {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US)
        }
        // Process-wide, so the device-info log is not repeated by later player instances.
        private var deviceInfoLogSent = AtomicBoolean(false)
    }
}
