/*
 * Wraps a DefaultLivePlaybackSpeedControl built from the constructor arguments and forwards every
 * LivePlaybackSpeedControl call to it. getAdjustedPlaybackSpeed also reports the position, live
 * offset and chosen speed to listener at most once per minUpdateIntervalMs, posting each report on
 * handler. No report is sent until setLiveConfiguration has stored a configuration.
 */
package com.naver.prismplayer.player.exocompat

import android.os.Handler
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl
import androidx.media3.exoplayer.LivePlaybackSpeedControl
import com.naver.prismplayer.scheduler.Schedulers

class ExtendedLivePlaybackSpeedControl(
    fallbackMinPlaybackSpeed: Float = 0.97f,
    fallbackMaxPlaybackSpeed: Float = 1.03f,
    minUpdateIntervalMs: Long = 1000L,
    proportionalControlFactor: Float = 0.1f,
    maxLiveOffsetErrorMs: Long = 20L,
    targetOffsetIncrementMs: Long = 500L,
    minPlaybackSpeedFactor: Float = 0.999f,
    private val handler: Handler = Schedulers.getPlayerHandler()
) : LivePlaybackSpeedControl {
  private val delegate = DefaultLivePlaybackSpeedControl.Builder()
      .setFallbackMinPlaybackSpeed(fallbackMinPlaybackSpeed)
      .setFallbackMaxPlaybackSpeed(fallbackMaxPlaybackSpeed)
      .setMinUpdateIntervalMs(minUpdateIntervalMs)
      .setProportionalControlFactor(proportionalControlFactor)
      .setMaxLiveOffsetErrorMsForUnitSpeed(maxLiveOffsetErrorMs)
      .setTargetLiveOffsetIncrementOnRebufferMs(targetOffsetIncrementMs)
      .setMinPossibleLiveOffsetSmoothingFactor(minPlaybackSpeedFactor)
      .build()

  private var liveConfiguration: MediaItem.LiveConfiguration? = null
  private var lastUpdateTimeMs: Long = C.TIME_UNSET
  private val minUpdateIntervalMs = minUpdateIntervalMs

  /**
   * Values arrive in milliseconds and the call runs through handler.
   */
  var listener: ((positionMs: Long, liveOffsetMs: Long, playbackRate: Float, playbackRateChanged: Boolean) -> Unit)? = null

  private fun publishEvent(positionUs: Long, liveOffsetUs: Long, playbackSpeed: Float) {
    // The throttle timestamp has already been advanced when this returns early, so a call made
    // before configuration still uses up an interval.
    val config = liveConfiguration ?: return

    // This flag depends only on the configuration: it is true when the config allows a speed other
    // than 1.0 and the target offset is not the compared constant. It does not compare
    // playbackSpeed with an earlier value.
    val isPlaybackRateChanged =
        (config.minPlaybackSpeed != 1.0f || config.maxPlaybackSpeed != 1.0f) &&
            config.targetOffsetMs != -9223372036854775807L

    Schedulers.runOnHandler(handler) {
      // Util.usToMs converts microseconds to milliseconds; for example, 2,500,000 us becomes 2500
      // ms.
      listener?.invoke(
          Util.usToMs(positionUs),
          Util.usToMs(liveOffsetUs),
          playbackSpeed,
          isPlaybackRateChanged
      )
    }
  }

  override fun setLiveConfiguration(liveConfiguration: MediaItem.LiveConfiguration) {
    this.liveConfiguration = liveConfiguration
    delegate.setLiveConfiguration(liveConfiguration)
  }

  override fun getAdjustedPlaybackSpeed(positionUs: Long, liveOffsetUs: Long): Float {
    val playbackSpeed = delegate.getAdjustedPlaybackSpeed(positionUs, liveOffsetUs)
    // An unset timestamp yields Long.MAX_VALUE, so the first call always reports. With a 1000 ms
    // interval and a last report at 5000, a call at 5600 gives 600 and is skipped, while a call at
    // 6000 reports.
    val sinceLastEventMs = if (lastUpdateTimeMs == C.TIME_UNSET) Long.MAX_VALUE else SystemClock.elapsedRealtime() - lastUpdateTimeMs
    if (sinceLastEventMs >= minUpdateIntervalMs) {
      lastUpdateTimeMs = SystemClock.elapsedRealtime()
      publishEvent(positionUs, liveOffsetUs, playbackSpeed)
    }
    return playbackSpeed
  }

  override fun getTargetLiveOffsetUs(): Long {
    return delegate.getTargetLiveOffsetUs()
  }

  override fun notifyRebuffer() {
    delegate.notifyRebuffer()
  }

  override fun setTargetLiveOffsetOverrideUs(targetLiveOffsetUs: Long) {
    delegate.setTargetLiveOffsetOverrideUs(targetLiveOffsetUs)
  }
}
