/*
 * Base for thumbnail sources that step a playback position and report bitmaps and display rects to
 * a listener. prepare starts a main-thread ticker that advances position through the subclass's
 * seekTo while the provider is ready and playing. It reports onFinished at duration. start and
 * stop only flip isPlaying, so the ticker keeps running between them; release stops it.
 */
package com.naver.prismplayer.ui.thumbnail

import android.graphics.Bitmap
import android.graphics.RectF
import com.naver.prismplayer.Media
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

abstract class ThumbnailProvider {
  protected val picasso: Picasso = Picasso.get()
  protected var requests = CopyOnWriteArrayList<Target>()
  private val disposables = CompositeDisposable()
  /**
   * Whole seconds of timeBase, e.g. 10000 gives 10; shortens the tick period.
   */
  private val durationSeconds: Long get() = timeBase / 1000
  var media: Media? = null
  var isReady = false
  var isPlaying = false
    private set
  var listener: ThumbnailProviderListener? = null

  abstract val duration: Long
  abstract val timeBase: Long
  abstract val position: Long
  abstract fun prepareFrame(time: Long)
  abstract fun requestFrame(time: Long)
  abstract fun seekTo(time: Long)
  private fun onTick() {
    if (isReady && isPlaying) {
      seekTo(
          (position + SEEK_STEP_MS).coerceAtMost(
              duration
          )
      )
      // Reads position after seekTo, so this sees the new value only if seekTo updates it.
      if (position == duration) {
        listener?.onFinished()
      }
    }
  }

  open fun prepare(media: Media?) {
    disposables.clear()
    // Clearing first keeps repeated prepare calls from stacking tickers. Period is SEEK_STEP_MS /
    // durationSeconds (at least 1), e.g. 200 / 10 = 20 ms.
    disposables.add(
        Observable.interval(
            SEEK_STEP_MS / durationSeconds.coerceAtLeast(1L), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
        ).subscribe { onTick() }
    )
  }

  fun start() {
    isPlaying = true
  }

  fun stop() {
    isPlaying = false
  }

  open fun release() {
    disposables.clear()
    listener = null
    isPlaying = false
    // Cancels Picasso loads recorded in requests so their targets get no further callbacks.
    requests.forEach { Picasso.get().cancelRequest(it) }
    requests.clear()
  }

  interface ThumbnailProviderListener {
    fun onBitmapLoaded(bitmap: Bitmap?, force: Boolean)
    fun onUpdateImageDrawableRect(rectF: RectF, immediate: Boolean)
    fun onError(e: Exception?)
    fun onFinished()
  }

  companion object {
    const val MILLIS_PER_SECOND = 1000L
    private const val SEEK_STEP_MS = 200L
  }
}
