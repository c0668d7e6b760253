/*
 * Captures a player's state, play flag, position, ad status, text, bitrate and speed as a value
 * object. It also holds a mutable Bundle for extras such as the scale mode. of reads a PrismPlayer
 * and decides whether the current position is worth keeping.
 */
package com.naver.prismplayer.player

import android.os.Bundle
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.videoadvertise.AdInfo2
import kotlin.math.roundToInt

data class PlayerSnapshot @JvmOverloads constructor(
      val state: PrismPlayer.State = PrismPlayer.State.IDLE,
      val playWhenReady: Boolean = false,
      val position: Long = 0,
      val isPlayingAd: Boolean = false,
      val adInfo: AdInfo2? = null,
      val mediaText: MediaText? = null,
      val resolution: Int = 0,
      val playbackSpeed: Int = 100
) {
      companion object {
            @JvmField
            val DEFAULT = PlayerSnapshot()
            private const val DEFAULT_TIMEOUT_MS = 5000L

            @JvmStatic
            @JvmOverloads
            fun of(
                  player: PrismPlayer,
                  timeoutMs: Long = 0
            ): PlayerSnapshot {
                  // The position is kept for out-stream ads, while an ad plays, or when the
                  // remaining time is at least timeoutMs. For example, timeoutMs 5000, duration
                  // 60000 and position 57000 leave 3000 ms, so the position resets to 0.
                  return with(player) {
                        // 아웃스트림 광고 사용, 광고 재생 중, 또는 남은 재생 시간이 timeoutMs 이상일 때만 현재 position 유지
                        val position = if (media?.mediaMeta?.isOutStreamAd
                            ?: false || isPlayingAd() || (duration - currentPosition >= timeoutMs)
                        ) currentPosition else 0L
                        // timeline is stored as mediaText and the bitrate as resolution, and speed
                        // is scaled by 100, so 1.5 becomes 150.
                        PlayerSnapshot(
                            state, playWhenReady, position, isPlayingAd(), adInfo,
                            timeline, videoQuality?.bitrate ?: 0, (speed * 100).roundToInt()
                        )
                  }
            }

            const val SCALE_MODE_KEY = "playerScaleMode"
      }

      /**
       * extras is not a constructor property, so equals, hashCode, toString and copy ignore it,
       * and a copy starts with an empty Bundle.
       */
      var extras = Bundle()

      /**
       * Stored in extras under SCALE_MODE_KEY, and reads 0 when unset.
       */
      @Player.Constants.ScaleMode
      var scaleMode: Int
            get() = extras.getInt(SCALE_MODE_KEY, 0)
            set(value) {
                  extras.putInt(SCALE_MODE_KEY, value)
            }


}
