/*
 * Observable property holding the live latency mode; on a real change while the player is started
 * and its current media item accepts the mode, it reloads playback under the new mode. It saves
 * the audio and subtitle languages from debugInfo slots 0 and 1, resets the playback offset to
 * zero, chooses a start position, refreshes playback, clears pendingRestore, then reapplies the
 * saved languages.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LiveLatencyModeObserver(
    liveLatencyMode: LiveLatencyMode,
    private val player: OxePlayer
) : ObservableProperty<LiveLatencyMode>(liveLatencyMode) {
    override fun afterChange(property: KProperty<*>, oldValue: LiveLatencyMode, newValue: LiveLatencyMode) {
        val mode = newValue
        // Reassigning the mode already in place does nothing.
        if (oldValue != mode) {
            if (player.state.isStartedState()) {
                if (player.mediaItem != null && player.canApplyLatencyMode(player.mediaItem!!)) {
                    // Read before refreshPlaybackState so the saved values can be reapplied after
                    // it.
                    val audioLanguage = player.debugInfo[0] as String?
                    val subtitleLanguage = player.debugInfo[1] as String?
                    val mediaItem = player.mediaItem
                    if (mediaItem != null) {
                        player.setPlaybackOffset(0L)

                        val lowLatencyStream: MediaStream? = player.findLowLatencyStream(mediaItem)
                        if (lowLatencyStream != null) {
                            // low-latency가 있는 경우 강제로 TIME_UNSET으로 변경
                            mediaItem.position = -9223372036854775807L
                        } else {
                            // 타임머신 사용 중이고 라이브 엣지가 아니면 현재 위치를 유지
                            val dvrInfo = mediaItem.dvrInfo
                            // Example: time machine on and liveEdge exactly false keeps
                            // currentPosition; any other combination falls back to the unset
                            // position.
                            mediaItem.position = if (dvrInfo?.isTimeMachineEnabled == true && player.liveEdge == false) {
                                player.currentPosition
                            } else {
                                -9223372036854775807L
                            }
                        }

                        player.refreshPlaybackState()
                        player.pendingRestore = false
                        player.applyAudioLanguage(audioLanguage)
                        player.applySubtitleLanguage(subtitleLanguage)
                    }
                }
            }
        }
    }
}
