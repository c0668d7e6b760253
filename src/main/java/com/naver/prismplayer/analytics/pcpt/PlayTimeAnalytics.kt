/*
 * Collects watch statistics for one playback from player events and posts them to a play-time
 * endpoint. onInit runs setUp, which resets all state and builds a PlayTimeData only when the
 * media has a video id and a play-time API with a uri. Every other handler returns early while
 * that data is null. Quality, buffering, seek and ad events build up in the open QualityInfo and
 * AdInfo, which are appended to the PlayTimeData lists when the quality changes, an ad ends or a
 * send begins. onReset and the FINISHED state call sendPT, which checks the started flag, the
 * QoeItemCache sent mark and a watch-time threshold, posts a deep copy and then clears the lists.
 */
package com.naver.prismplayer.analytics.pcpt

import org.json.JSONObject
import com.naver.prismplayer.utils.isMobileConnected
import com.naver.prismplayer.utils.isWifiConnected
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.annotation.IntDef
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.analytics.QoeItemCache
import com.naver.prismplayer.analytics.pcpt.model.AdInfo
import com.naver.prismplayer.analytics.pcpt.model.PlayTime
import com.naver.prismplayer.analytics.pcpt.model.PlayTimeData
import com.naver.prismplayer.analytics.pcpt.model.QualityInfo
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.api.addPop
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import com.naver.prismplayer.videoadvertise.AdEvent
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * sid is the service id given to the listener; setUp compares it with the global config's
 * serviceId to pick which id is reported.
 */
class PlayTimeAnalytics(private val context: Context, private val sid: Int) : AnalyticsListener {
    /**
     * Set just before a post and cleared in both subscribe callbacks and in the two early returns
     * of sendPT, so a second sendPT while a request is in flight is dropped.
     */
    private var sendingInProgress = false

    // application info
    private var serviceId: Int = sid

    // play api info
    private var videoId: String? = null
    /**
     * Assigned only when the media's play-time detail has a uri; while it is null, sendPT skips
     * and nothing is ever posted.
     */
    private var apiInfo: MediaApi.Detail? = null

    // log data for collecting.
    private var playTimeData: PlayTimeData? = null
    /**
     * The ad currently playing. It is created when an ad loads and moved into adli on completion,
     * skip or send.
     */
    private var adInfo: AdInfo? = null
    /**
     * The open quality segment that watch, buffering and seek data are added to; null between a
     * close (addQualityInfo) and the next restart or quality change.
     */
    private var qualityInfo: QualityInfo? = null
    /**
     * Carries the quality name across segments, so a segment opened by restartWatchTime or closed
     * with an empty name still gets the last known quality.
     */
    private var lastQualityName = ""

    /**
     * Each stopwatch's tik() is called at the start event; the value its tok() returns at the
     * matching completion is recorded only when above zero.
     */
    private val qualityStopWatch = StatStopWatch()
    private val bufferingStopWatch = StatStopWatch()
    /**
     * Set on any PLAYING state, ads included; sendPT refuses to post while it is false.
     */
    private var started = false

    /**
     * Clearing adInfo after the append keeps the same AdInfo from being added twice, e.g. on
     * SKIPPED followed by a send.
     */
    private fun addAdInfo() {
        val targetPTData = playTimeData ?: return
        val currentAdInfo = adInfo ?: return
        targetPTData.adli.add(currentAdInfo)

        Logger.error(TAG, "addAdInfo list : ${targetPTData.adli}")
        adInfo = null
    }

    /**
     * Closes the open segment: it marks watch time first so time up to now is counted, fills an
     * empty name from lastQualityName, appends to ql, then clears qualityInfo.
     */
    private fun addQualityInfo() {
        val targetPTData = playTimeData ?: return
        val currentQualityInfo = qualityInfo ?: return

        markWatchTime()

        if (currentQualityInfo.qualityName.isEmpty()) {
            currentQualityInfo.qualityName = lastQualityName
        }

        Logger.error(TAG, "addQualityInfo : $currentQualityInfo")
        targetPTData.ql.add(currentQualityInfo)
        Logger.error(TAG, "addQualityInfo total list : ${targetPTData.ql}")

        qualityInfo = null
    }

    /**
     * With no offsetMs in the API detail the threshold is 0.
     */
    private fun getPtThresholdMs(): Long {
        return apiInfo?.offsetMs ?: 0L
    }

    /**
     * Stores the stream uri's host; a uri with no host logs a warning and stores an empty string
     * instead.
     */
    private fun markCdn(uri: Uri) {
        playTimeData?.let { targetPTData ->
            Logger.error(TAG, "markCdn : ${uri.host}")
            var domain = uri.host
            if (domain == null) {
                Logger.warn(TAG, "markCdn : Invalid Uri $uri", IllegalStateException("Invalid Uri $uri"))
                domain = ""
            }
            targetPTData.cdn = domain
        }
    }

    private fun markDuration(duration: Long) {
        val targetPTData = playTimeData ?: return
        Logger.error(TAG, "markDuration : $duration")
        targetPTData.markDuration(duration)
    }

    /**
     * Each call overwrites the previous value, so the last reported error wins; a null code is
     * stored as "".
     */
    private fun markErrorCode(errorCodeStr: String?) {
        val targetPTData = playTimeData ?: return
        Logger.error(TAG, "markErrorCode : $errorCodeStr")
        targetPTData.ec = errorCodeStr ?: ""
    }

    /**
     * Runs just before posting, so network type, transaction id and volume reflect the moment of
     * sending; when neither Wi-Fi nor mobile is connected, ns keeps its earlier value.
     */
    private fun markPostSnapshot(targetPTData: PlayTimeData, snippet: EventSnippet) {
        when {
            isWifiConnected(context) -> {
                // WIFI
                targetPTData.ns = 2
            }
            isMobileConnected(context) -> {
                // Mobile
                targetPTData.ns = 1
            }
        }

        targetPTData.u = snippet.contentMedia?.mediaMeta?.transactionId
        // The current volume level is recorded in vo.
        targetPTData.vo = snippet.volume
    }

    /**
     * Stores 3 for HLS and 1 for every other protocol.
     */
    private fun markProtocol(isHLS: Boolean) {
        val targetPTData = playTimeData ?: return
        targetPTData.prtc = if (isHLS) {
            3
        } else {
            1
        }
        Logger.error(TAG, "markProtocol : ${targetPTData.prtc}")
    }

    /**
     * Uses the explicit screen mode, falling back to the guessed one when it is absent.
     */
    private fun markScreenMode(snippet: EventSnippet) {
        val targetPTData = playTimeData ?: return
        targetPTData.sm = snippet.screenMode?.pc ?: snippet.guessedScreenMode?.pc
        Logger.error(TAG, "markScreenMode : ${targetPTData.sm}")
    }

    private fun markViewMode(snippet: EventSnippet) {
        val targetPTData = playTimeData ?: return
        targetPTData.vm = snippet.viewMode?.pc
        Logger.error(TAG, "markViewMode : ${targetPTData.vm}")
    }

    /**
     * Does nothing unless there is both collected data and an open segment.
     */
    private fun markWatchTime() {
        if (playTimeData == null || qualityInfo == null) return
        qualityInfo?.markWatchTime()
        qualityInfo?.let {
            Logger.error(TAG, "markWatchTime total: ${it.wt}")
        }
    }

    /**
     * Ignored while disabled; replaces any ad that was loaded but never appended.
     */
    private fun newAdStart(@AdTypeDef type: Int) {
        playTimeData ?: return
        Logger.error(TAG, "newAdStart type : $type")
        adInfo = AdInfo(type)
    }

    /**
     * Called when content starts playing: it resumes the open segment, or opens a new one under
     * lastQualityName, e.g. when playback resumes after sendPT has closed the previous segment.
     */
    private fun restartWatchTime() {
        if (playTimeData == null) return
        Logger.error(TAG, "restartWatchTime")
        val currentQualityInfo = qualityInfo
        if (currentQualityInfo == null) {
            val newQualityInfo = QualityInfo(lastQualityName)
            newQualityInfo.restartWatchTime()
            qualityInfo = newQualityInfo
        } else {
            currentQualityInfo.restartWatchTime()
        }
    }

    /**
     * All fields are reset first so values from a previous media cannot leak into this one; each
     * early return below leaves collection disabled or partly filled.
     */
    private fun setUp(snippet: EventSnippet) {
        playTimeData = null
        adInfo = null
        qualityInfo = null
        lastQualityName = ""
        videoId = null
        apiInfo = null
        serviceId = sid
        started = false

        val original = snippet.contentMedia
        if (original == null) {
            Logger.warn(TAG, "setUp : media is null. disable PctAnalytics",
                    IllegalStateException("media is null. disable PctAnalytics"))
            return
        }

        videoId = original.mediaMeta.videoId
        // When this listener uses the global config's service id, the media's trackingServiceId is
        // reported instead.
        serviceId = if (sid == PrismPlayer.requireConfig.serviceId) {
            original.mediaMeta.trackingServiceId
        } else {
            sid
        }
        if (original.mediaApi.playTime?.uri != null) {
            apiInfo = original.mediaApi.playTime
        }
        val videoId = videoId
        if (videoId.isNullOrEmpty() || apiInfo == null) {
            Logger.error(TAG, "setUp : disable PctAnalytics!!")
            return
        }

        val transactionKey = original.mediaMeta.transactionId
        // Timestamp pattern is day/abbreviated month/year:time plus zone offset, formatted with US
        // locale month names.
        val cachedTime = SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.US)
                .format(System.currentTimeMillis())
        val contentName = original.title ?: ""
        val serviceId = serviceId
        // "moment" is used only when the original media has a non-empty concatenatedMedia list.
        val deliveryMethod = if (snippet.originalMedia?.concatenatedMedia.isNullOrEmpty()) {
            ""
        } else {
            "moment"
        }

        // callbackData is parsed into a JSONObject and serialized again before being stored.
        playTimeData = PlayTimeData(
                u = transactionKey,
                li = videoId,
                si = serviceId,
                dm = deliveryMethod,
                cache = cachedTime,
                cn = contentName,
                cbd = apiInfo?.callbackData?.let { JSONObject(it).toString() }
        ).apply {
            // Records the milliseconds elapsed since snippet.startTimeMs.
            markPlayApiTime(System.currentTimeMillis() - snippet.startTimeMs)
        }
        // Screen and view mode are recorded even if the stream check below fails.
        markScreenMode(snippet)
        markViewMode(snippet)

        // Only the first stream of the first set is inspected; without one, cdn, protocol and
        // duration stay unset but collection stays enabled.
        val targetStream = original.mediaStreamSets.firstOrNull()?.streams?.firstOrNull()
        if (targetStream == null) {
            Logger.warn(TAG, "setUp : media has no mediastream", IllegalStateException("media has no mediastream"))
            return
        }
        markCdn(targetStream.uri)
        markProtocol(targetStream.protocol == MediaStreamProtocol.HLS)
        markDuration(original.durationInMsec)

        Logger.error(TAG, "setUp : pc - ${original.mediaApi.playCount} / pt - ${original.mediaApi.playTime}")
    }

    override fun onInit(snippet: EventSnippet) {
        Logger.error(TAG, "onInit")
        setUp(snippet)
    }

    /**
     * A reset during an ad sets adl = 1 on the pending ad before sendPT moves it into adli.
     */
    override fun onReset(snippet: EventSnippet) {
        Logger.error(TAG, "onReset")

        if (snippet.isAd) {
            adInfo?.adl = 1
        }

        sendPT(snippet)
    }

    /**
     * A positive player-reported duration overrides the durationInMsec recorded in setUp.
     */
    override fun onRenderedFirstFrame(snippet: EventSnippet) {
        if (snippet.isAd) {
            Logger.error(TAG, "onRenderedFirstFrame : ad stream. skip.")
            return
        }
        Logger.error(TAG, "onRenderedFirstFrame")
        if (snippet.durationMs > 0L) {
            markDuration(snippet.durationMs)
        }
    }

    /**
     * Only logs; unlike player, buffering and quality errors, no error code is recorded.
     */
    override fun onLoadError(snippet: EventSnippet, throwable: PrismPlayerException?) {
        Logger.error(TAG, "onLoadError : ${throwable?.codeString}")
    }

    override fun onPlayerError(snippet: EventSnippet, throwable: PrismPlayerException?) {
        Logger.error(TAG, "onPlayerError")
        markErrorCode(throwable?.codeString)
    }

    /**
     * PLAYING counts as started even for ads, but only content restarts watch timing; FINISHED
     * sends, and every other state marks watch time on the open segment.
     */
    override fun onPlayerStateChanged(snippet: EventSnippet, state: PrismPlayer.State,
                                      throwable: PrismPlayerException?) {
        Logger.error(TAG, "onPlayerStateChanged : $state, error : ${throwable?.codeString}")

        when (state) {
            PrismPlayer.State.PLAYING -> {
                started = true
                if (!snippet.isAd) {
                    restartWatchTime()
                }
            }
            PrismPlayer.State.FINISHED -> {
                sendPT(snippet)
            }
            else -> markWatchTime()
        }
    }

    /**
     * Only rebuffering is counted, and only when a segment is open: the count goes up and the
     * buffering stopwatch starts.
     */
    override fun onBufferingStarted(snippet: EventSnippet, isRebuffering: Boolean) {
        if (snippet.isAd) {
            Logger.error(TAG, "onBufferingStarted : ad stream. skip.")
            return
        }
        if (!isRebuffering) {
            Logger.error(TAG, "onBufferingStarted : is not rebuffering. skip.")
            return
        }
        playTimeData ?: return
        val currentQualityInfo = qualityInfo ?: return

        bufferingStopWatch.tik()
        currentQualityInfo.markBufferingCount()
        Logger.error(TAG, "onBufferingStarted buffering count : ${currentQualityInfo.bc}")
    }

    /**
     * The elapsed rebuffering time is added to whichever segment is open when buffering completes.
     */
    override fun onBufferingCompleted(snippet: EventSnippet, isRebuffering: Boolean) {
        if (snippet.isAd) {
            Logger.error(TAG, "onBufferingCompleted : ad stream. skip.")
            return
        }
        if (!isRebuffering) {
            Logger.error(TAG, "onBufferingCompleted : is not rebuffering. skip.")
            return
        }
        playTimeData ?: return
        val currentQualityInfo = qualityInfo ?: return

        val elapsed = bufferingStopWatch.tok()
        if (elapsed > 0L) {
            currentQualityInfo.markBufferingTime(elapsed)
            Logger.error(TAG, "onBufferingCompleted total time : ${currentQualityInfo.bt}")
        }
    }

    override fun onBufferingError(snippet: EventSnippet, isRebuffering: Boolean,
                                  throwable: PrismPlayerException?) {
        if (snippet.isAd) {
            Logger.error(TAG, "onBufferingError : ad stream. skip.")
            return
        }
        Logger.error(TAG, "onBufferingError : ${throwable?.codeString}")
        markErrorCode(throwable?.codeString)
    }

    /**
     * The stopwatch starts before the name check, so the completion time goes to the new or
     * continued segment. A name matching the open one case-insensitively (e.g. "720p" then "720P")
     * keeps adding to that segment; a different name (e.g. "1080p") closes it and opens a new one.
     */
    override fun onQualityChangeStarted(snippet: EventSnippet) {
        if (snippet.isAd) {
            Logger.error(TAG, "onQualityChangeStarted : ad stream. skip.")
            return
        }

        val targetStream = snippet.currentStream
        if (targetStream == null || playTimeData == null) {
            Logger.error(TAG, "onQualityChangeStarted : error!! empty stream!!")
            return
        }

        qualityStopWatch.tik()
        markCdn(targetStream.uri)
        markProtocol(targetStream.protocol == MediaStreamProtocol.HLS)

        val qualityName = targetStream.track.displayName
        if (qualityName.equals(qualityInfo?.qualityName, ignoreCase = true)) {
            Logger.error(TAG, "onQualityChangeStarted : already exist. append to that.")
        } else {
            addQualityInfo()
            Logger.error(TAG, "onQualityChangeStarted : $qualityName")
            qualityInfo = QualityInfo(qualityName)
        }

        lastQualityName = qualityName
    }

    /**
     * Adds the time since onQualityChangeStarted to the current segment.
     */
    override fun onQualityChangeCompleted(snippet: EventSnippet) {
        if (snippet.isAd) {
            Logger.error(TAG, "onQualityChangeCompleted : ad stream. skip.")
            return
        }
        playTimeData ?: return
        val elapsed = qualityStopWatch.tok()
        if (elapsed > 0L) {
            qualityInfo?.markQualityChangedTime(elapsed)
            Logger.error(TAG, "onQualityChangeCompleted qit : $elapsed")
        }
    }

    override fun onQualityChangeError(snippet: EventSnippet, throwable: PrismPlayerException?) {
        if (snippet.isAd) {
            Logger.error(TAG, "onQualityChangeError : ad stream. skip.")
            return
        }
        Logger.error(TAG, "onQualityChangeError : ${throwable?.codeString}")
        markErrorCode(throwable?.codeString)
    }

    /**
     * Only logs; seek points are recorded when the seek finishes.
     */
    override fun onSeekStarted(snippet: EventSnippet, targetPosition: Long, currentPosition: Long) {
        if (snippet.isAd) {
            Logger.error(TAG, "onSeekStarted : ad stream. skip.")
            return
        }
        Logger.error(TAG, "onSeekStarted")
    }

    /**
     * Records the position in whole seconds, truncated: 65900 ms becomes 65. Negative positions
     * are skipped.
     */
    override fun onSeekFinished(snippet: EventSnippet, position: Long) {
        if (snippet.isAd) {
            Logger.error(TAG, "onSeekFinished : ad stream. skip.")
            return
        }
        Logger.error(TAG, "onSeekFinished")

        if (playTimeData == null || qualityInfo == null) return

        val positionMs = snippet.currentPositionMs
        qualityInfo?.let {
            if (positionMs > -1L) {
                it.markSeekingPoint((positionMs / 1000).toInt())
                Logger.error(TAG, "onSeekFinished seek point : ${it.sp}")
            }
        }
    }

    override fun onScreenModeChanged(snippet: EventSnippet) {
        markScreenMode(snippet)
    }

    override fun onViewModeChanged(snippet: EventSnippet) {
        markViewMode(snippet)
    }

    /**
     * The ad phase comes from the "adSchedulePhaseRoll" entry; a missing or unrecognised phase
     * creates no AdInfo, so its completion adds nothing.
     */
    override fun onAdEvent(snippet: EventSnippet, adEvent: AdEvent) {
        when (adEvent.type) {
            AdEvent.AdEventType.LOADED -> {
                val phase = adEvent.data["adSchedulePhaseRoll"] as String?
                when (phase) {
                    "pre" -> newAdStart(AdType.PRE_AD)
                    "mid" -> newAdStart(AdType.MID_AD)
                    "post" -> newAdStart(AdType.POST_AD)
                }
            }
            AdEvent.AdEventType.COMPLETED -> {
                addAdInfo()
            }
            // ads = 1 is set before the ad is appended, so the skip flag is part of the appended
            // entry.
            AdEvent.AdEventType.SKIPPED -> {
                adInfo?.ads = 1
                addAdInfo()
            }
            else -> {
                //empty body
            }
        }
    }

    /**
     * Guards run in order: API detail, collected data, started flag, transaction id, the
     * QoeItemCache sent mark, then an in-flight post. The pending ad and segment are then closed
     * so the payload includes them, with lastQualityName taken from the current stream's
     * videoQuality when available. Example: offsetMs 3000 with segment wt values 1200 and 1500
     * sums to 2700 and skips, leaving those segments in ql to be summed again on the next send.
     */
    @SuppressLint("CheckResult")
    private fun sendPT(snippet: EventSnippet) {
        val sendUri = apiInfo
        if (sendUri == null) {
            Logger.error(TAG, "sendPT: playTimeUri is null..... skip.")
            return
        }
        val targetPTData = playTimeData
        if (targetPTData == null) {
            Logger.error(TAG, "sendPT: playTimeData is null..... skip.")
            return
        }

        // Never been started if this value is false, so there is no need to send an analytics.
        if (!started) {
            Logger.error(TAG, "sendPT: video has never been played..... skip.")
            return
        }

        val transactionKey = snippet.contentMedia?.mediaMeta?.transactionId ?: return

        val markedSent = QoeItemCache[transactionKey]?.isPtSent ?: false
        if (markedSent) {
            Logger.error(TAG, "sendPT: tid=$transactionKey, isSent")
            return
        }

        if (sendingInProgress) {
            return
        }
        sendingInProgress = true

        addAdInfo()
        markWatchTime()
        lastQualityName = snippet.currentStream?.videoQuality?.displayName ?: lastQualityName
        addQualityInfo()

        val totalWt = targetPTData.ql.fold(0L) { acc, info -> acc + info.wt }
        // wt가 충분하지 않으면 무시한다.
        if (totalWt < getPtThresholdMs()) {
            Logger.error(TAG, "sendPT wt less than threshold..... $totalWt < ${getPtThresholdMs()} skip.")
            sendingInProgress = false
            return
        }
        if (targetPTData.adli.isEmpty() && targetPTData.ql.isEmpty()) {
            Logger.error(TAG, "sendPT data was sent..... skip.")
            sendingInProgress = false
            return
        }

        Logger.error(TAG, "sendPT gogogo~~~~~!!")

        markPostSnapshot(targetPTData, snippet)

        // A deep copy is posted so the clear below does not empty the payload; the lists are
        // cleared at once so later sends carry only new segments and ads, while the other
        // PlayTimeData fields stay.
        val playTime = PlayTime().also { item ->
            item.infos.add(targetPTData.deepCopy())
        }

        targetPTData.adli.clear()
        targetPTData.ql.clear()

        sendPT(sendUri.uri.toString(), playTime, transactionKey)
    }

    /**
     * Posts the JSON as form field "p" to the uri with addPop applied, resubscribing up to three
     * times on failure. On success the transaction is marked sent in QoeItemCache, which makes
     * later sendPT calls for it skip; both outcomes clear sendingInProgress.
     */
    @SuppressLint("CheckResult")
    private fun sendPT(url: String, data: PlayTime, tid: String) {
        Http.post(url.addPop(),
                headers = Http.headers(PrismPlayer.requireConfig.userAgent,
                        "application/x-www-form-urlencoded"),
                body = Http.formBody("p" to data.toJson().toString()),
                logging = TAG)
                .executeAsSingle().retry(3)
                .subscribeIoObserveMainFlowable()
                .subscribe({
                    sendingInProgress = false
                    if (tid.isNotEmpty()) {
                        QoeItemCache[tid]?.isPtSent = true
                    }
                    Logger.error(TAG, "sendPT success")
                }, {
                    sendingInProgress = false
                    Logger.warn(TAG, "sendPT error : ${it.message}", it)
                })
    }

    companion object {
        private const val TAG = "PlayTimeAnalytics"
    }

    /**
     * Source-only IntDef that lets lint restrict newAdStart's argument to the three AdType values.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(AdType.PRE_AD, AdType.MID_AD, AdType.POST_AD)
    private annotation class AdTypeDef

    /**
     * Ad phase codes stored in AdInfo: 1 for pre-roll, 2 for mid-roll and 3 for post-roll, as
     * chosen in onAdEvent.
     */
    private object AdType {
        const val PRE_AD = 1
        const val MID_AD = 2
        const val POST_AD = 3
    }
}
