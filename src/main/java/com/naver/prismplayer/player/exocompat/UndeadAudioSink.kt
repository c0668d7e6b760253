/*
 * Wraps an AudioSink2 so that none of its calls throw. Each call runs under one lock, and any
 * exception is swallowed and marks the wrapper released, after which every later call is ignored.
 * A release that succeeds does not set that flag.
 */
package com.naver.prismplayer.player.exocompat

import com.naver.prismplayer.player.AudioSink2
import java.nio.ByteBuffer

class UndeadAudioSink(val sink: AudioSink2) : AudioSink2 {
  private val lock = Any()
  private var released = false
  private fun runSafely(function: () -> Unit) {
    synchronized(lock) {
      if (released) {
        return
      }
      runCatching(function).onFailure {
        released = true
      }
    }
  }

  override fun write(buffer: ByteBuffer) = runSafely { sink.write(buffer) }

  override fun configure(sampleRate: Int, channelCount: Int, encoding: Int) = runSafely { sink.configure(sampleRate, channelCount, encoding) }

  override fun release() = runSafely { sink.release() }
}
