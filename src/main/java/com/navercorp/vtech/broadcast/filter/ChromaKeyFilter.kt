package com.navercorp.vtech.broadcast.filter

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Size

import androidx.annotation.ColorInt

import java.io.FileNotFoundException

import kotlin.Pair

/**
 * Base class for chroma-key filters
 */
class ChromaKeyFilter : Filter<ChromaKeyFilter.Control> {

  /**
   * Controller interface for a chroma-key filter
   */
  interface Control : Filter.Control {

    /**
     * Returns the current time duration. If source type is colors, then warnings.
     * @see [TIME_UNSET]
     *
     * @time The duration of the playback media, or [TIME_UNSET] if the duration is not known.
     */
    val durationMs: Long

    /**
     * Returns the current time position.
     * If source type is colors, then [TIME_UNSET].
     *
     * @time the current playback position, in milliseconds.
     */
    val currentPositionMs: Long

    /**
     * Returns the background size. If source type is colors, then [Size.ZERO].
     *
     * @time the background size, or [Size.ZERO], if the background size is not known.
     */
    val backgroundSize: Size

    /**
     * Scale transform to apply on input background media.
     * @param pair the scale transform to be applied on the background.
     * pair first means scaling on width, second means scaling on height
     */
    var backgroundScale: Pair<Float, Float>

    /**
     * Translation to apply on input background media.
     * @param pair the translation transform to be applied on the background.
     */
    var backgroundTranslate: Pair<Float, Float>

    /**
     * Sets the color [Int] to be keyed.
     * Each colors are packed with 4 components (color3[r, g, b] alpha[a]) and presented in a single integer.
     * e.g. 0xFF00FF00(alpha: 0xFF, blue: 0x00, green: 0xFF, red: 0x00)
     */
    var colorKey: Int

    /**
     * Sets the similarity level to be keyed.
     * @param similarity value from 0 to 100.
     */
    var similarity: Int

    /**
     * Sets the smoothness level color edges to be smoothed.
     * @param smoothness value from 0 to 100.
     */
    var smoothness: Int

    /**
     * Sets the [Video] with [Uri] to use as the replacement background.
     *
     * @param uri the [Uri] to the [Video] that will be exposed as the new background.
     */
    @Throws(FileNotFoundException::class, RuntimeException::class, InterruptedException::class)
    fun setBackgroundVideo(context: Context, uri: Uri)

    /**
     * Sets the [Gif] with [Uri] to use as the replacement background.
     *
     * @param uri the [Uri] to the [Gif] that will be exposed as the new background.
     */
    @Throws(FileNotFoundException::class, RuntimeException::class)
    fun setBackgroundGif(uri: Uri)

    /**
     * Sets the [Bitmap] to use as the replacement background.
     *
     * @param bitmap the bitmap to use as the replacement background.
     */
    fun setBackgroundBitmap(bitmap: Bitmap)

    /**
     * Sets the [Color] to use as the replacement background.
     * @param color [Int] to use as the replacement background.
     */
    fun setBackgroundColor(@ColorInt color: Int)

    /**
     * If source type is video or gif, then playback starts.
     * if source type is bitmap or colors, then no-ops.
     */
    fun play()

    /**
     * If source type is video or gif, then playback pauses.
     * if source type is bitmap or colors, then no-ops.
     */
    fun pause()

    /**
     * If source type is video or gif, then seeks the playback to the given time position.
     * if source type is bitmap or colors, then no-ops.
     * @param positionMs The seek position, in milliseconds.
     */
    fun seek(positionMs: Long)

    /**
     * This equals Long.MIN_VALUE + 1, which no real millisecond value can reach. For a color
     * background, durationMs and currentPositionMs hold it, and durationMs also does for a bitmap.
     * Test for it before doing arithmetic, since subtracting from it overflows.
     */
    companion object {
      /**
       * A value where [durationMs] is unset.
       * This will be returned when the background is set by bitmap or colors
       */
      const val TIME_UNSET: Long = -9223372036854775807L
    }
  }
}
