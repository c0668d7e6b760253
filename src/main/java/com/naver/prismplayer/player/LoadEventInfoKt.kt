/*
 * Converts Media3 load analytics into the player's MediaLoadEventInfo and maps Media3 timeline
 * change reasons to the player's own codes. createLoadEventInfo forwards to buildLoadEventInfo.
 * That function turns the load's elapsed-time stamp into a wall-clock start time and uses the
 * optional CacheKeyTracker to decide whether the load hit the network.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaLoadEventInfo
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import com.naver.prismplayer.player.exocompat.CacheKeyTracker
import com.naver.prismplayer.utils.Clocks

internal fun createLoadEventInfo(
      eventTime: AnalyticsListener.EventTime,
      loadEventInfo: LoadEventInfo,
      mediaLoadData: MediaLoadData,
      cacheKeyTracker: CacheKeyTracker?,
      throwable: Throwable?
) = buildLoadEventInfo(
      eventTime, loadEventInfo, mediaLoadData, cacheKeyTracker, throwable
)

/**
 * Throws IllegalStateException for any reason other than 0 or 1.
 */
internal fun mapTimelineChangeReason(@androidx.media3.common.Player.TimelineChangeReason reason: Int): Int {
      return mapTimelineReasonOrThrow(reason)
}

private fun buildLoadEventInfo(
      eventTime: AnalyticsListener.EventTime,
      loadEventInfo: LoadEventInfo,
      mediaLoadData: MediaLoadData,
      cacheKeyTracker: CacheKeyTracker?,
      throwable: Throwable? = null
):
    MediaLoadEventInfo {
      // loadDuration 이 음수가 되지 않도록 보정
      val duration = loadEventInfo.loadDurationMs.coerceAtLeast(0L)
      // This is the time since the load's elapsedRealtimeMs stamp, clamped at 0. For example, an
      // elapsed clock of 10000 and a stamp of 9200 give 800, so startTime is the wall clock minus
      // 800 ms.
      val loadStartTime = (Clocks.elapsedMillis() - loadEventInfo.elapsedRealtimeMs).coerceAtLeast(0L)
      val startTime = Clocks.wallClockMillis() - loadStartTime

      // The fourth argument is the media span in ms. isNetwork is true only when a tracker exists
      // and reports the dataSpec as not cached, and it is false when there is no tracker.
      return MediaLoadEventInfo(
          loadEventInfo.uri,
          loadEventInfo.bytesLoaded,
          duration,
          mediaLoadData.mediaEndTimeMs - mediaLoadData.mediaStartTimeMs,
          eventTime.totalBufferedDurationMs,
          startTime,
          mediaLoadData.dataType,
          mediaLoadData.trackType,
          isNetwork = cacheKeyTracker?.isCached(loadEventInfo.dataSpec)?.not() ?: false,
          extras = if (throwable == null) {
                emptyMap()
          }
          else {
                // The throwable is attached under EXTRA_THROWABLE only for failed loads.
                mapOf("EXTRA_THROWABLE" to throwable)
          }
      )
}

private val MediaStream.isDash
      get() = isLowLatency && protocol == MediaStreamProtocol.DASH

@androidx.media3.common.Player.TimelineChangeReason
private fun mapTimelineReasonOrThrow(reason: Int): Int {
      // Media3 reason 0 becomes 2, and reason 1 becomes 0.
      return when (reason) {
            0 -> 2
            1 -> 0
            else -> throw IllegalStateException("TimeLineChangeReason = $reason is invalid")
      }
}
