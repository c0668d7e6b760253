/*
 * Reports audio format changes to an analytics listener without altering audio: onConfigure sends
 * the previous and new input formats, then returns NOT_SET, so the processor stays inactive.
 */
package com.naver.prismplayer.player.exocompat

import androidx.media3.common.audio.AudioProcessor.AudioFormat
import androidx.media3.common.audio.BaseAudioProcessor
import com.naver.prismplayer.player.PlayerEvent2
import java.nio.ByteBuffer

internal class AnalyticsAudioProcessor(
        private val analyticsEventListener: (PlayerEvent2) -> Unit
) : BaseAudioProcessor() {

  override fun onConfigure(inputAudioFormat: AudioFormat): AudioFormat {
    // this.inputAudioFormat is the inherited field, not the parameter of the same name.
    val prevInputAudioFormat = this.inputAudioFormat
    analyticsEventListener(PlayerEvent2.AudioFormatChanged(prevInputAudioFormat, inputAudioFormat))
    return AudioFormat.NOT_SET
  }

  override fun queueInput(inputBuffer: ByteBuffer) {
    // nothing to do
  }
}
