/*
 * Passes PCM buffers from a TeeAudioProcessor to an optional AudioSink2. It remembers the last
 * format seen in flush, so a sink attached later is configured before its first write. Every
 * member that touches state is synchronized on the instance. After reset, the enabled flag stays
 * true for good, the sink is released and dropped, and flush and handleBuffer pass nothing on.
 */
package com.naver.prismplayer.player.exocompat

import androidx.media3.exoplayer.audio.TeeAudioProcessor
import com.naver.prismplayer.player.AudioSink2
import com.naver.prismplayer.utils.isFalse
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

class AudioSinkSwitch : TeeAudioProcessor.AudioBufferSink {
  var sink: AudioSink2? = null
    @Synchronized set(value) {
      // sampleRate of -1 means no flush has recorded a format yet, so there is nothing to
      // configure with.
      if (sampleRate != -1 && enabled.isFalse() && value != null) {
        value.configure(sampleRate, channelCount, encoding)
      }
      field = value
    }

  private var sampleRate = -1
  private var channelCount = -1
  private var encoding = -1
  private val enabled = AtomicBoolean(false)

  @Synchronized
  fun reset() {
    // getAndSet means only the first reset releases the sink; later calls do nothing.
    if (!enabled.getAndSet(true)) {
      sink?.release()
      sink = null
    }
  }

  @Synchronized
  override fun flush(sampleRate: Int, channelCount: Int, encoding: Int) {
    if (enabled.get()) {
      return
    }
    // An unchanged format skips reconfiguring the sink.
    if (this.sampleRate == sampleRate &&
        this.channelCount == channelCount &&
        this.encoding == encoding) {
      return
    }
    this.sampleRate = sampleRate
    this.channelCount = channelCount
    this.encoding = encoding
    sink?.configure(sampleRate, channelCount, encoding)
  }

  @Synchronized
  override fun handleBuffer(buffer: ByteBuffer) {
    if (enabled.isFalse()) {
      sink?.write(buffer)
    }
  }

}
