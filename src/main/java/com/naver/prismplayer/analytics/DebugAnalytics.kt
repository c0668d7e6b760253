/*
 * Implements the player's analytics listener as a pure logger: each callback builds one line of
 * text naming the callback and its arguments, then writes it with android.util.Log under a fixed
 * tag and priority. The event snippet given to a callback is turned into text through the injected
 * snippetPrinter, so callers can shorten or reformat that shared context without touching
 * individual methods. No state is kept between calls beyond the three constructor values, so
 * callbacks may arrive in any order and each log line stands alone. Construction writes one marker
 * line, and onUpdateSnapshot writes nothing.
 */
package com.naver.prismplayer.analytics

import android.net.Uri
import android.util.Log
import com.naver.prismplayer.MediaLoadEventInfo
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.utils.toTimeString
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * tag is the Log tag for every line written here. priority is passed straight to Log.println
 * (default VERBOSE), so a caller choosing Log.DEBUG gets every line at debug level. snippetPrinter
 * maps an EventSnippet to text and defaults to its toString. It is called once for each snippet
 * printed by a callback, so an expensive printer adds that cost to every event.
 */
class DebugAnalytics(
    private val tag: String,
    private val priority: Int = Log.VERBOSE,
    private val snippetPrinter: (snippet: EventSnippet) -> String = { it.toString() }
) : AnalyticsListener {

    // Runs once when the instance is created, before any callback can be delivered. It writes a
    // marker line that shows where this listener's output begins. A second instance with the same
    // tag writes a second marker.
    init {
        Log.println(priority, tag, "init DebugAnalytics >>>>>>>>>")
    }

    override fun onTimelineChanged(
        oldEventSnippet: EventSnippet,
        newEventSnippet: EventSnippet
    ) {
        // Both snippets go through snippetPrinter, old first, so one line carries the context from
        // before and after the timeline change.
        Log.println(
            priority, tag,
            "onTimelineChanged(" +
                "old=${snippetPrinter(oldEventSnippet)}, " +
                "new=${snippetPrinter(newEventSnippet)})"

        )
    }

    override fun onDownstreamChanged(
        eventSnippet: EventSnippet,
        track: QualityTrack,
        startTimeMs: Long,
        endTimeMs: Long
    ) {
        // Example: a downstream change for a segment from 0 to 4000 ms logs
        // "onDownstreamChanged(<snippet>, track=<track>, startTimeMs=0, endTimeMs=4000)". The
        // track text comes from QualityTrack's toString.
        Log.println(
            priority, tag,
            "onDownstreamChanged(${snippetPrinter(eventSnippet)}, " +
                "track=$track, startTimeMs=$startTimeMs, endTimeMs=$endTimeMs)"
        )
    }

    override fun onPlayerStateChanged(
        eventSnippet: EventSnippet,
        state: PrismPlayer.State,
        exception: PrismPlayerException?
    ) {
        // exception is nullable, and a Kotlin string template prints null as the text "null".
        // Ordinary state changes therefore log "exception=null" rather than leaving the field out.
        Log.println(
            priority, tag,
            "onPlayerStateChanged(" +
                "${snippetPrinter(eventSnippet)}, state=$state, exception=$exception)"
        )
    }

    // This and the other callbacks that take only a snippet log nothing but the printed snippet.
    // What they reveal about the change depends entirely on snippetPrinter.
    override fun onPlayModeChanged(
        eventSnippet: EventSnippet
    ) {
        Log.println(
            priority, tag,
            "onPlayModeChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )

    }

    override fun onRenderedFirstFrame(
        eventSnippet: EventSnippet
    ) {
        Log.println(
            priority, tag,
            "onRenderedFirstFrame(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onBandwidthEstimate(
        eventSnippet: EventSnippet,
        bitrate: Long
    ) {
        // bitrate is printed as the raw Long it arrives as, with no unit conversion.
        Log.println(
            priority, tag,
            "onBandwidthEstimate(" +
                "${snippetPrinter(eventSnippet)}, bitrate=$bitrate)"
        )
    }

    override fun onBandwidthThresholdChanged(
        eventSnippet: EventSnippet,
        estimate: Long,
        threshold: Long,
        elapsedMs: Long
    ) {
        // Of the three numeric arguments, only threshold is put into the line.
        Log.println(
            priority, tag,
            "onBandwidthThresholdChanged(" +
                "${snippetPrinter(eventSnippet)}, threshold=$threshold)"
        )
    }

    override fun onDroppedVideoFrames(
        eventSnippet: EventSnippet,
        droppedFrames: Int,
        elapsedMs: Long
    ) {
        // The dropped count is printed next to the elapsedMs it came with, so the two can be read
        // together. For example, droppedFrames=12 with elapsedMs=2000 means 12 frames were
        // reported over that 2000 ms.
        Log.println(
            priority, tag,
            "onDroppedVideoFrames(" +
                "${snippetPrinter(eventSnippet)}, droppedFrames=$droppedFrames, " +
                "elapsedMs=$elapsedMs)"
        )
    }

    // Uses the same nullable-exception formatting as onPlayerStateChanged, so a load error
    // reported without an exception still produces a line ending in "exception=null".
    override fun onLoadError(eventSnippet: EventSnippet, exception: PrismPlayerException?) {
        Log.println(
            priority, tag,
            "onLoadError(" +
                "${snippetPrinter(eventSnippet)}, exception=$exception)"
        )
    }

    override fun onDecoderInputFormatChanged(
        eventSnippet: EventSnippet,
        track: QualityTrack
    ) {
        Log.println(
            priority, tag,
            "onDecoderInputFormatChanged(" +
                "${snippetPrinter(eventSnippet)}, $track"
        )
    }

    override fun onManifestChanged(
        eventSnippet: EventSnippet,
        uri: Uri,
        manifest: Any
    ) {
        // manifest is typed Any, so its text is whatever that object's toString returns.
        Log.println(
            priority, tag,
            "onManifestChanged(" +
                "${snippetPrinter(eventSnippet)}, uri=$uri, manifest=$manifest"
        )
    }

    // onErrorRecovered and onInterceptError format exactly the same fields. Only the leading name
    // tells a recovered error apart from an intercepted one. retryCount and errorDurationMs are
    // printed raw.
    override fun onErrorRecovered(
        eventSnippet: EventSnippet,
        error: Throwable,
        retryCount: Int,
        errorDurationMs: Long,
        interceptor: ErrorInterceptor
    ) {
        Log.println(
            priority, tag,
            "onErrorRecovered(" +
                "${snippetPrinter(eventSnippet)}, error=$error, retryCount=$retryCount, " +
                "errorDurationMs=$errorDurationMs, interceptor=$interceptor)"
        )
    }

    override fun onInterceptError(
        eventSnippet: EventSnippet,
        error: Throwable,
        retryCount: Int,
        errorDurationMs: Long,
        interceptor: ErrorInterceptor
    ) {
        Log.println(
            priority, tag,
            "onInterceptError(" +
                "${snippetPrinter(eventSnippet)}, error=$error, retryCount=$retryCount, " +
                "errorDurationMs=$errorDurationMs, interceptor=$interceptor)"
        )
    }

    // trackType is printed as the raw Int it arrives as and is not mapped to a name.
    override fun onDecoderInitialized(
        eventSnippet: EventSnippet,
        trackType: Int,
        decoderName: String,
        initializationDurationMs: Long
    ) {
        Log.println(
            priority, tag,
            "onDecoderInitialized(" +
                "${snippetPrinter(eventSnippet)}, trackType=$trackType, decoderName=$decoderName, " +
                "initializationDurationMs=$initializationDurationMs)"
        )
    }

    // Null exceptions print as "exception=null", as in the other error callbacks.
    override fun onPlayerError(
        eventSnippet: EventSnippet,
        exception: PrismPlayerException?
    ) {
        Log.println(
            priority, tag,
            "onPlayerError(" +
                "${snippetPrinter(eventSnippet)}, exception=$exception)"
        )
    }

    override fun onSeekFinished(
        eventSnippet: EventSnippet,
        positionMs: Long
    ) {
        Log.println(
            priority, tag,
            "onSeekFinished(" +
                "${snippetPrinter(eventSnippet)}, positionMs=$positionMs)"
        )
    }

    // Only the uri of the load info is printed when loading starts. onDataLoadCompleted prints the
    // remaining fields.
    override fun onDataLoadStarted(eventSnippet: EventSnippet, mediaLoadEventInfo: MediaLoadEventInfo) {
        Log.println(
            priority, tag,
            "onDataLoadStarted(" +
                "${snippetPrinter(eventSnippet)}, uri=${mediaLoadEventInfo.uri})"
        )
    }

    override fun onDataLoadCompleted(
        eventSnippet: EventSnippet,
        canceled: Boolean,
        mediaLoadEventInfo: MediaLoadEventInfo
    ) {
        // Destructuring takes MediaLoadEventInfo's first four components by position. The local
        // names only label them, so if those components were reordered the log would print the
        // values under the wrong labels.
        val (uri, bytesLoaded, loadDurationMs, mediaDuration) = mediaLoadEventInfo
        Log.println(
            priority, tag,
            "onDataLoadCompleted(" +
                "${snippetPrinter(eventSnippet)}, uri=$uri, canceled=$canceled, " +
                "bytesLoaded=$bytesLoaded, loadDuration=$loadDurationMs, " +
                "mediaDuration=$mediaDuration)"
        )
    }

    // player is printed with its toString, so the line shows whatever that returns for the
    // PrismPlayer instance.
    override fun onInit(eventSnippet: EventSnippet, player: PrismPlayer) {
        Log.println(
            priority, tag,
            "onInit(" +
                "${snippetPrinter(eventSnippet)}, player=$player)"
        )
    }

    override fun onReset(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onReset(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onRelease(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onRelease(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    // isRebuffering is printed on buffering start, error and completion. This lets the lines
    // belonging to one buffering episode be matched up.
    override fun onBufferingStarted(eventSnippet: EventSnippet, isRebuffering: Boolean) {
        Log.println(
            priority, tag,
            "onBufferingStarted(" +
                "${snippetPrinter(eventSnippet)}, isRebuffering=$isRebuffering)"
        )
    }

    override fun onBufferingError(
        eventSnippet: EventSnippet,
        isRebuffering: Boolean,
        exception: PrismPlayerException?
    ) {
        // Carries both the rebuffering flag and the nullable exception. A failed buffer can
        // therefore be told apart from a failed rebuffer in the log.
        Log.println(
            priority, tag,
            "onBufferingError(" +
                "${snippetPrinter(eventSnippet)}, isRebuffering=$isRebuffering, " +
                "exception=$exception)"
        )
    }

    override fun onBufferingCompleted(eventSnippet: EventSnippet, isRebuffering: Boolean) {
        Log.println(
            priority, tag,
            "onBufferingCompleted(" +
                "${snippetPrinter(eventSnippet)}, isRebuffering=$isRebuffering)"
        )
    }

    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onPlaybackSpeedChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onLiveStatusChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onLiveStatusChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    // metadata is typed Any and is printed with its toString.
    override fun onLiveMetadataChanged(eventSnippet: EventSnippet, metadata: Any) {
        Log.println(
            priority, tag,
            "onLiveMetadataChanged(" +
                "${snippetPrinter(eventSnippet)}, metadata=$metadata)"
        )
    }

    override fun onVideoSizeChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onVideoSizeChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onViewportSizeChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onViewportSizeChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onScaleBiasChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onScaleBiasChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onDisplayModeChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onDisplayModeChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onPowerConnectivityChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onPowerConnectivityChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onScreenModeChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onViewModeChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onViewModeChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onMultiTrackChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onMultiTrackChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onMediaTextChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onMediaTextChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    /**
     * 비디오 트랙 정보가 변경이 되었을 때 호출됩니다.
     */
    override fun onVideoTrackChanged(eventSnippet: EventSnippet) {
        // The line carries only the printed snippet, so what it shows about the new video track
        // depends on snippetPrinter.
        Log.println(
            priority, tag,
            "onVideoTrackChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onAdError(eventSnippet: EventSnippet, adError: AdErrorEvent) {
        Log.println(
            priority, tag,
            "onAdError(" +
                "${snippetPrinter(eventSnippet)}, adError=$adError)"
        )
    }

    // adEvent is printed with AdEvent's toString.
    override fun onAdEvent(eventSnippet: EventSnippet, adEvent: AdEvent) {
        Log.println(
            priority, tag,
            "onAdEvent(" +
                "${snippetPrinter(eventSnippet)}, adEvent=$adEvent)"
        )
    }

    // Goes through the same path as every other callback. Each progress report writes one line, so
    // the number of these lines follows how often progress is reported.
    override fun onProgress(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onProgress(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    // Empty body: snapshot updates produce no log line, and snippetPrinter is not called for them.
    override fun onUpdateSnapshot(eventSnippet: EventSnippet) {
    }

    override fun onCurrentPageChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onCurrentPageChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onQualityChangeStarted(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onQualityChangeStarted(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onQualityChangeCompleted(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onQualityChangeCompleted(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    // As in the other error callbacks, a null exception prints as "exception=null".
    override fun onQualityChangeError(eventSnippet: EventSnippet, exception: PrismPlayerException?) {
        Log.println(
            priority, tag,
            "onQualityChangeError(" +
                "${snippetPrinter(eventSnippet)}, exception=$exception)"
        )
    }

    // onBackground and onForeground use the same format and differ only in their leading name.
    override fun onBackground(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onBackground(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onForeground(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onForeground(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onOrientationChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onOrientationChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onBatteryChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onBatteryChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onVolumeChanged(eventSnippet: EventSnippet) {
        Log.println(
            priority, tag,
            "onVolumeChanged(" +
                "${snippetPrinter(eventSnippet)})"
        )
    }

    override fun onLiveTimeUpdated(
        eventSnippet: EventSnippet,
        realTimeMs: Long,
        approximateTime: Long
    ) {
        // Both time values go through toTimeString rather than being printed as raw milliseconds.
        // Every other Long in this class is printed raw.
        Log.println(
            priority, tag,
            "onLiveTimeUpdated(" +
                "${snippetPrinter(eventSnippet)}, realTimeMs=${realTimeMs.toTimeString()}, " +
                "approximateTime=${approximateTime.toTimeString()}"

        )
    }

    override fun onClippingLoaded(eventSnippet: EventSnippet, realDurationMs: Long) {
        // realDurationMs is printed as the raw Long it is given.
        Log.println(
            priority, tag,
            "onClippingLoaded(" +
                "${snippetPrinter(eventSnippet)}, realDurationMs=$realDurationMs"
        )
    }

    override fun onLoudnessMeasured(
        eventSnippet: EventSnippet,
        targetLoudness: Float,
        integratedLoudness: Float,
        loudnessDifference: Float
    ) {
        // The three loudness Floats use Kotlin's default Float text, so a whole value prints with
        // a trailing ".0", for example -14.0.
        Log.println(
            priority, tag,
            "onLoudnessMeasured(" +
                "${snippetPrinter(eventSnippet)}, targetLoudness=$targetLoudness, integratedLoudness=$integratedLoudness" +
                ", loudnessDifference=$loudnessDifference)"
        )
    }

    override fun onNormalizerConfigured(
        eventSnippet: EventSnippet,
        mode: AudioNormalizeParams.Mode,
        targetLoudness: Float
    ) {
        // mode is printed with its toString, and targetLoudness uses the default Float text.
        Log.println(
            priority, tag,
            "onNormalizerConfigured(" +
                "${snippetPrinter(eventSnippet)}, mode=$mode, targetLoudness=$targetLoudness)"
        )
    }

    override fun onPumpingDetected(
        eventSnippet: EventSnippet,
        position: Long,
        pumpingValue: Float
    ) {
        // position is printed raw, with no unit conversion and without toTimeString.
        Log.println(
            priority, tag,
            "onPumpingDetected(" +
                "${snippetPrinter(eventSnippet)}, position=$position, pumpingValue=$pumpingValue)"
        )
    }
}
