/*
 * Decides whether a playback error came from video decoding and, if it did, returns a delayed
 * retry action. resolve tests the error with isDecoderError, which scans the cause chain. It then
 * uses errorCount as an index into delayList, so the number of retries equals the list length. The
 * first retry passes Feature.CHUNKLESS_PREPARATION, and later retries add
 * Feature.VIDEO_HW_DECODER.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.Feature
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import androidx.media3.exoplayer.video.MediaCodecVideoDecoderException

/**
 * Each entry is the delay in ms for the retry at that errorCount, so the default list allows three
 * retries.
 */
class DecoderErrorRetryPolicy @JvmOverloads constructor(
      private val delayList: List<Long> = listOf(500, 1000, 2000)
) : ErrorInterceptor {
      private companion object {
            private const val DECODER_ERROR = "DECODER_ERROR"
      }

      /**
       * True when any throwable from getCauseChain is a decoder initialization or video decoder
       * exception, or when an IllegalStateException wrapped in an ExoPlaybackException was thrown
       * from a surface-setting method.
       */
      private fun Throwable.isDecoderError(): Boolean {
            val causeChain = this.getCauseChain()
            causeChain.forEach { error ->
                  when (error) {
                        is MediaCodecRenderer.DecoderInitializationException -> {
                              return true
                        }
                        is MediaCodecVideoDecoderException -> {
                              return true
                        }
                        else -> {

                        }
                  }
            }
            // Only the first ExoPlaybackException whose cause is an IllegalStateException is
            // inspected.
            val illegalStateException =
                  causeChain.firstOrNull { it is ExoPlaybackException && it.cause is IllegalStateException }
            illegalStateException?.cause?.stackTrace?.let {
                  for (stack in it) {
                        // A frame with either method name anywhere in that exception's stack trace
                        // counts as a decoder error.
                        if (stack.methodName == "native_setSurface" || stack.methodName == "setOutputSurface") {
                              return true
                        }
                  }
            }
            return false
      }

      override fun resolve(e: Throwable, errorCount: Int, positionMs: Long, player: Player): ErrorInterceptor.ErrorAction? {
            return when {
                  // With the default list, errorCount 2 gives 2000 ms, while errorCount 3 gives
                  // null and ends the retries.
                  e.isDecoderError() && errorCount < delayList.size -> {
                        val delayMs = delayList[errorCount]
                        return when (errorCount) {
                              0 -> {
                                    ErrorInterceptor.createRetry(
                                          delayMs, true, setOf(Feature.CHUNKLESS_PREPARATION),
                                          mapOf("EI_EXTRA_REASON" to DECODER_ERROR)
                                    )
                              }
                              else -> {
                                    // From the second retry on, the feature set also includes
                                    // VIDEO_HW_DECODER.
                                    ErrorInterceptor.createRetry(
                                          delayMs, true, setOf(Feature.CHUNKLESS_PREPARATION, Feature.VIDEO_HW_DECODER),
                                          mapOf("EI_EXTRA_REASON" to DECODER_ERROR)
                                    )
                              }
                        }
                  }
                  else -> null
            }
      }
}
