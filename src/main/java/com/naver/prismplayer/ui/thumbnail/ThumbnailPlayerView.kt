/*
 * Plays a thumbnail preview of a media source by cross-fading images between two stacked
 * ImageViews, with a centered loading spinner above them. load resolves the source through the
 * player's default media loader. It then uses a ThumbnailPreviewController for live media or a
 * ThumbnailSeekProvider otherwise, and listens to it. Bitmaps and drawable rects from the provider
 * are applied on wall-clock second ticks, each starting a crossfade. State moves IDLE, LOADING,
 * LOADED, then PAUSED or PLAYING, and release must return it to IDLE before another load is
 * accepted.
 */
package com.naver.prismplayer.ui.thumbnail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.component.LoadingProgressView
import com.naver.prismplayer.ui.extensions.fadeTo
import com.naver.prismplayer.ui.utils.DisplayUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class ThumbnailPlayerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  enum class State {
    IDLE,
    LOADING,
    LOADED,
    PAUSED,
    PLAYING,
    FINISHED,
    ERROR
  }

  private val disposables = CompositeDisposable()
  private val thumbnailSize = DisplayUtils.dpToPx(34, context)
  private var provider: ThumbnailProvider? = null
  private var animator: ValueAnimator? = null
  /**
   * Set when a crossfade starts and cleared when its animator ends or is cancelled; while set, the
   * back image keeps its content.
   */
  private var animating = false
  /**
   * Remembers play or pause calls made before a provider exists, so onMediaLoaded can start it at
   * once.
   */
  private var playRequested = false
  /**
   * Lets scheduleCallback create only one ticker; only reset sets it back to true.
   */
  private var canSchedule = true

  interface OnStateChangedListener {
    fun onStateChanged(state: State)
  }

  var onStateChangedListener: OnStateChangedListener? = null

  var state: State = State.IDLE
    set(value) {
      if (field != value) {
        Log.d(TAG, "onStateChanged: old=$field, new=$value")
        field = value
        onStateChangedListener?.onStateChanged(value)
      }
    }

  private var activeIndex = 0
  private val imageViews = arrayOf(ImageView(context), ImageView(context))
  private val loadingView = LoadingProgressView(context)
  private val activeImageView: ImageView get() = imageViews[activeIndex]
  /**
   * With two views this is the other index, e.g. active 1 gives (1 + 1) % 2 = 0.
   */
  private val inactiveImageView: ImageView get() = imageViews[(activeIndex + 1) % imageViews.size]

  init {
    // Each view goes in at index 0, so the spinner added next sits above both, as a centered
    // thumbnailSize square.
    imageViews.forEach { addView(it, 0) }
    addView(
        loadingView, LayoutParams(thumbnailSize, thumbnailSize, Gravity.CENTER)
    )
  }

  private val thumbnailProviderEventListener = object : ThumbnailProvider.ThumbnailProviderListener {
    private var pendingCallback: (() -> Unit)? = null
    val matrix = Matrix()
    override fun onBitmapLoaded(bitmap: Bitmap?, force: Boolean) {
      loadingView.fadeTo(0f)
      // The bitmap appears only on the next second tick; a later bitmap or rect update before then
      // replaces this callback.
      scheduleCallback {
        crossfade()
        activeImageView.setImageBitmap(bitmap)
        // crossfade always leaves animating set, so the back image keeps the previous bitmap to
        // fade from unless force asks for both.
        if (!animating || force) {
          inactiveImageView.setImageBitmap(bitmap)
        }
      }
      if (state == State.LOADING) {
        state = State.LOADED
        // Passes through LOADED so the listener sees it, then settles on PLAYING or PAUSED from
        // the last play or pause call.
        state = if (playRequested) State.PLAYING else State.PAUSED
      }
    }

    override fun onUpdateImageDrawableRect(rectF: RectF, immediate: Boolean) {
      matrix.reset()
      // Maps the provider's rect onto the full view bounds, stretching it to fill, so only that
      // region of the bitmap shows.
      matrix.setRectToRect(
          rectF, RectF(
          0f,
          0f, this@ThumbnailPlayerView.width.toFloat(),
          this@ThumbnailPlayerView.height.toFloat()
      ), Matrix.ScaleToFit.FILL
      )
      // immediate skips the crossfade; otherwise the matrix waits for the next second tick like a
      // bitmap.
      if (immediate) {
        applyMatrix()
      } else {
        scheduleCallback {
          crossfade()
          applyMatrix()
        }
      }
    }

    private fun applyMatrix() {
      activeImageView.imageMatrix = matrix
      if (!animating) {
        inactiveImageView.imageMatrix = matrix
      }
    }

    // Keeps only the latest callback and runs it on every wall-clock second boundary.
    private fun scheduleCallback(callback: () -> Unit) {
      pendingCallback = callback
      if (canSchedule) {
        canSchedule = false
        // The first delay reaches the next whole second, e.g. at a time ending in 250 ms it fires
        // after 750 ms, then every 1000 ms.
        disposables.add(
            Observable.interval(
                ThumbnailProvider.MILLIS_PER_SECOND - System.currentTimeMillis() % ThumbnailProvider.MILLIS_PER_SECOND,
                ThumbnailProvider.MILLIS_PER_SECOND,
                TimeUnit.MILLISECONDS
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                  invokePendingCallback()
                }
        )
      }
    }

    private fun invokePendingCallback() {
      // The callback is not cleared, so the same one runs again on each tick until replaced.
      pendingCallback?.invoke()
    }

    override fun onError(e: Exception?) {
      Logger.error(TAG, "onError: e = ${e?.message}")
      state = State.ERROR
    }

    override fun onFinished() {
      state = State.FINISHED
    }
  }

  private fun onMediaLoaded(media: Media) {
    Logger.warn(TAG, "load success: isLive=${media.isLive}")
    // Also disposes the finished load subscription and any ticker from earlier media.
    disposables.clear()

    val provider = when {
      media.isLive -> ThumbnailPreviewController()
      else -> {
        // imageMatrix from applyMatrix takes effect only with MATRIX scale type, set here just for
        // non-live media.
        imageViews.forEach { it.scaleType = ImageView.ScaleType.MATRIX }
        ThumbnailSeekProvider()
      }
    }.apply {
      listener = thumbnailProviderEventListener
      prepare(media)
      if (playRequested) {
        start()
      }
    }
    this.provider = provider
  }

  private fun onMediaLoadFailed(e: Throwable) {
    Logger.error(TAG, "load fail: message=${e.message}")
    state = State.ERROR
    disposables.clear()
  }

  private fun crossfade() {
    // A crossfade already started, even if paused, is not restarted; the caller then only updates
    // the front image.
    if (animator?.isStarted == true) {
      return
    }
    animating = true
    // Swaps the front view; the new one fades from alpha 0 to 1 over ANIMATION_DURATION, covering
    // the old one.
    activeIndex = (activeIndex + 1) % imageViews.size
    activeImageView.bringToFront()
    animator = ValueAnimator.ofFloat(0f, 1f).apply {
      duration = ANIMATION_DURATION
      addUpdateListener(
          {
            activeImageView.alpha = it.animatedValue as Float
          }
      )

      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          animator = null
          animating = false
        }
      })
      start()
    }
  }

  private fun reset() {
    animating = false
    canSchedule = true
    // cancel fires onAnimationEnd, which also clears animator and animating.
    animator?.run {
      cancel()
      removeAllUpdateListeners()
      animator = null
    }
    activeIndex = 0
    activeImageView.bringToFront()
    disposables.clear()
  }

  fun load(source: MediaSource2) {
    // Loads are ignored unless idle, so a new source needs release first.
    if (state != State.IDLE) {
      return
    }
    Logger.warn(TAG, "load: source=$source")
    reset()
    state = State.LOADING
    loadingView.alpha = 1f
    imageViews.forEach { it.setImageBitmap(null) }
    disposables.add(
        PrismPlayer.requireConfig.defaultMediaLoader.load(source)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                  onMediaLoaded(
                      it
                  )
                },
                {
                  onMediaLoadFailed(
                      it
                  )
                }
            )
    )
  }

  fun pause() {
    Logger.warn(TAG, "pause:")
    playRequested = false
    provider?.stop()
    animator?.pause()
    if (state == State.PLAYING) {
      state = State.PAUSED
    }
  }

  fun play() {
    Logger.warn(TAG, "play:")
    playRequested = true
    provider?.start()
    animator?.resume()
    // Only PAUSED becomes PLAYING, so play during LOADING just records the request.
    if (state == State.PAUSED) {
      state = State.PLAYING
    }
  }

  fun release() {
    Logger.warn(TAG, "release:")
    reset()
    playRequested = false
    // The provider stays in its field; the next onMediaLoaded replaces it.
    provider?.release()
    state = State.IDLE
  }

  companion object {
    private const val TAG = "ThumbnailPlayerView"
    private const val ANIMATION_DURATION = 800L
  }
}
