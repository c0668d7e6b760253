package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.extensions.animateVisibility
import com.naver.prismplayer.ui.extensions.containGesture
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.utils.addDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Handles double tap interactions on a video's surface.
 *
 * This layout is designed to processes double tap gestures on the video surface for seeking operations.
 * It interacts with [VideoGestureDetector] to detect double tap events and applies appropriate seeking actions
 * or effects depending on the user’s double tap position (left or right side of the screen).
 *
 * The layout contains two effect views (representing seek effects for left and right) that display a visual
 * effect when a double tap is detected.
 *
 * @see VideoGestureDetector
 */
class DoubleTapLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
  EventListener, UiComponent, UiEventListener,
  VideoGestureDetector.GestureListener {

  /**
   * The seek offset in seconds for double-tap actions.
   * Default is [DEFAULT_SEEK_OFFSET].
   */
  var seekOffsetSecond: Int = DEFAULT_SEEK_OFFSET

  /**
   * Enables or disables continuous single-tap interactions.
   * When true, allows single taps to trigger seek operations.
   */
  var continuousSingleTapEnabled = false

  /**
   * The interval in milliseconds to debounce seek operations.
   * Used to prevent excessive seek operations during rapid interactions.
   */
  var seekDebounceInterval = 50L

  private val disposables = CompositeDisposable()

  /**
   * A subject that emits seek requests.
   * The pending seek is applied to the player after the requests have been debounced.
   */
  private val seekSubject: PublishSubject<Boolean> = PublishSubject.create()

  /**
   * Indicates whether paused live time-shift playback should resume after a seek operation.
   */
  private var autoPlayAfterSeek: Boolean = false

  /**
   * The UI context for interacting with the player and its state.
   */
  private var uiContext: PrismUiContext? = null

  /**
   * Gets the current player instance from the UI context.
   *
   * @return The current [PrismPlayer] instance or null if not available
   */
  private val player: PrismPlayer?
    get() = uiContext?.player

  /**
   * Indicates whether the double-tap seek effect is currently visible.
   */
  private var doubleTapEffectVisible = false

  /**
   * The accumulated seek time in milliseconds to be applied to the player.
   * Positive values indicate forward seeking, negative values indicate backward seeking.
   */
  private var pendingSeekMs: Long = 0L

  /**
   * Indicates whether a seek operation is currently in progress.
   * Used to prevent overlapping seek operations.
   */
  private var seekInProgress = false

  /**
   * Indicates whether the player has reached the beginning of the media.
   * Used to prevent seeking beyond the start of the media.
   */
  private var seekReachedStart = false

  /**
   * View representing the seek effect on the left side of the screen.
   *
   * This view is lazily initialized and is shown when a left side double tap is detected.
   */
  private val leftEffectView: View? by lazy { findViewById(R2.id.leftEffect) }

  /**
   * View representing the seek effect on the right side of the screen.
   *
   * This view is lazily initialized and is shown when a right side double tap is detected.
   */
  private val rightEffectView: View? by lazy { findViewById(R2.id.rightEffect) }

  /**
   * Indicates whether double-tap seeking is currently enabled.
   */
  private var seekable: Boolean = false

  /**
   * @return The seek offset in milliseconds.
   */
  private val seekOffset: Long
    get() = seekOffsetSecond * 1000L

  init {
    // Each attribute falls back to the property's current default; the array is recycled after
    // reading.
    context.obtainStyledAttributes(attrs, R2.styleable.DoubleTapLayout)
      .apply {
        seekOffsetSecond = getInt(R2.styleable.DoubleTapLayout_seekOffsetSecond, seekOffsetSecond)
        continuousSingleTapEnabled =
          getBoolean(R2.styleable.DoubleTapLayout_continuousSingleTapEnabled, continuousSingleTapEnabled)
        autoPlayAfterSeek = getBoolean(R2.styleable.DoubleTapLayout_autoPlayAfterSeek, autoPlayAfterSeek)
      }
      .recycle()
  }

  /**
   * Applies the pending seek operation to the player.
   * This is called after a debounce period to prevent excessive seek operations.
   */
  private fun applyPendingSeek() {
    val offset = pendingSeekMs
    if (offset == 0L) {
      return
    }
    if (seekInProgress) {
      return
    }
    // pendingSeekMs is cleared only after the in-progress check, so taps made during a running
    // seek keep accumulating and are applied when onSeekFinished emits again.
    pendingSeekMs = 0L
    val player = this.player ?: return
    // Clamped to [0, duration]. Example: at 5000 ms with offset -10000 the target is 0; at 95000
    // ms with duration 100000 and offset +10000 it is 100000.
    val target = (player.currentPosition + offset)
      .coerceAtLeast(0)
      .coerceAtMost(player.duration)
    // The clamp can leave the position unchanged at either end; seekTo is skipped then.
    if (player.currentPosition == target) {
      return
    }

    player.seekTo(target)
  }

  /**
   * Resets the double-tap state, hiding the effect and clearing any pending seeks.
   */
  private fun clearDoubleTapState() {
    seekReachedStart = false
    setDoubleTapEffectVisible(false)
    pendingSeekMs = 0L
  }

  /**
   * Toggles the visibility of the double-tap seek effect.
   *
   * @param value Whether the effect should be visible.
   */
  private fun setDoubleTapEffectVisible(value: Boolean) {
    // The animation runs only on a change, but the flag is always assigned.
    if (doubleTapEffectVisible != value) {
      animateVisibility(
        visibility = if (value) View.VISIBLE else View.INVISIBLE,
        duration = 300L
      )
    }
    doubleTapEffectVisible = value
  }

  /**
   * Updates the layout's seekable state.
   *
   * @param value Whether seeking should be enabled.
   */
  private fun setSeekable(value: Boolean) {
    // A repeated value returns here, so only one debounced subscription is added per enable.
    if (seekable == value) {
      return
    }
    seekable = value
    // Touch handling is turned off together with seeking.
    isEnabled = value
    if (value) {
      // Debounced on the main thread, so only the last emission within seekDebounceInterval runs
      // applyPendingSeek. Three taps 30 ms apart with a 50 ms interval give one seek of the summed
      // offset.
      disposables.addDisposable(
        seekSubject
          .debounce(
            seekDebounceInterval,
            TimeUnit.MILLISECONDS,
            AndroidSchedulers.mainThread()
          )
          .subscribe { applyPendingSeek() }
      )
    } else {
      // Disabling drops any unapplied offset and hides the effect before the subscription is
      // removed.
      clearDoubleTapState()
      disposables.clear()
    }
  }

  /**
   * Recalculates the seekable state from the current player and UI context state.
   */
  private fun updateSeekable() {
    val uiContext = uiContext
    val player = uiContext?.player
    // Seeking needs all of these at once, including a ready player and no ad playing.
    val seekable = uiContext != null &&
      player != null && player.isPlayingContent &&
      !player.isPlayingAd() &&
      uiContext.isAutoPlay.value &&
      !uiContext.mirrorEnabled.value &&
      !uiContext.isKeepScreenOn.value &&
      !uiContext.isSubtitleEnabled.value &&
      !uiContext.isTooltipVisible.value
    setSeekable(seekable)
  }

  override fun bind(uiContext: PrismUiContext) {
    this.uiContext = uiContext
    uiContext.isAutoPlay.subscribe {
      updateSeekable()
    }
    uiContext.playerState.subscribe {
      updateSeekable()
    }
    uiContext.mirrorEnabled.subscribe {
      updateSeekable()
    }
    uiContext.streamType.subscribe {
      updateSeekable()
    }
    uiContext.isKeepScreenOn.subscribe {
      updateSeekable()
    }
    uiContext.isSubtitleEnabled.subscribe {
      updateSeekable()
    }
    uiContext.isTooltipVisible.subscribe {
      updateSeekable()
    }
    uiContext.isMuted.subscribe {
      // Reset the double-tap state when muted while the effect is visible.
      if (it && doubleTapEffectVisible) {
        clearDoubleTapState()
      }
    }
  }

  override fun unbind(uiContext: PrismUiContext) {
    // uiContext is cleared first, so player reads as null from here on.
    this.uiContext = null
    setSeekable(false)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Both detach paths disable seeking; a second call returns early in setSeekable.
    setSeekable(false)
  }

  /**
   * Handles double-tap events.
   *
   * Checks if the double-tap effect is already visible and allows continuous single-tap
   * interactions. If not, processes the double-tap action.
   *
   * @param event The [MotionEvent] representing the double tap.
   * @return true if the gesture was handled and should consume the event, false otherwise.
   */
  override fun onDoubleTap(event: MotionEvent): Boolean {
    // While the effect is showing with continuous taps enabled, double taps do not seek; the
    // effect views' click listeners handle further seeks.
    if (doubleTapEffectVisible && continuousSingleTapEnabled) {
      return false
    }
    handleDoubleTap(event.x, event.y, "onDoubleTap")
    return super.onDoubleTap(event)
  }

  /**
   * Handles a double-tap action at the specified coordinates.
   *
   * Validates gesture requirements, updates the pending seek, and dispatches
   * corresponding UI events.
   *
   * @param x The x-coordinate where the double-tap occurred.
   * @param y The y-coordinate where the double-tap occurred.
   * @param reason The source of the tap.
   */
  private fun handleDoubleTap(x: Float, y: Float, reason: String) {
    if (!containGesture(x.toInt(), y.toInt())) {
      return
    }
    if (seekReachedStart) {
      return
    }
    if (!seekable) {
      return
    }
    val player = player ?: return
    // The midpoint itself counts as the right, forward half.
    val forward = x >= width / 2F
    if (continuousSingleTapEnabled) {
      if (forward) {
        // The listener keeps this tap's x and y, so clicks on the effect view repeat the same
        // direction. It acts only while the effect is visible and is replaced on every tap.
        rightEffectView?.setOnClickListener {
          if (doubleTapEffectVisible) {
            handleDoubleTap(x, y, "rightEffect")
          }
        }
      } else {
        leftEffectView?.setOnClickListener {
          if (doubleTapEffectVisible) {
            handleDoubleTap(x, y, "leftEffect")
          }
        }
      }
    }
    val offset = if (forward) {
      // With the default of 10 seconds each tap adds or subtracts 10000 ms to the offset still
      // waiting to be applied.
      pendingSeekMs + seekOffset
    } else {
      pendingSeekMs - seekOffset
    }

    // During live time-shift a tap that leaves a net forward offset is dropped.
    if (uiContext?.isLive?.value == true &&
      uiContext?.isTimeShiftActive == true && offset > 0 &&
      uiContext?.isTimeShiftActive == true
    ) {
      return
    }

    if (offset < 0) {
      // At the very start a backward tap is dropped without showing the effect or dispatching
      // events.
      if (player.currentPosition == 0L) {
        return
      }
      if (player.currentPosition + offset <= 0L) {
        // Once set, every later tap is ignored until clearDoubleTapState or onPlayCompleted resets
        // it. Example: at 15000 ms, a second back tap makes the offset -20000, and 15000 - 20000
        // <= 0 sets the flag.
        seekReachedStart = true
      }
    }
    pendingSeekMs = offset
    seekSubject.onNext(forward)
    setDoubleTapEffectVisible(true)
    // Both events fire for every accepted tap; offset here is the per-tap seconds, not the
    // accumulated value.
    uiContext?.dispatchUiEvent { it.onDoubleTapAction(if (forward) DoubleTapAction.RIGHT else DoubleTapAction.LEFT, x) }
    uiContext?.dispatchUiEvent {
      it.onDoubleTapSeek(
        doubleTapAction = if (forward) DoubleTapAction.RIGHT else DoubleTapAction.LEFT,
        amount = x,
        seconds = seekOffsetSecond,
      )
    }
  }

  override fun onSeekStarted(targetPosition: Long, currentPosition: Long, isSeekByUser: Boolean) {
    seekInProgress = true
  }

  override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
    seekInProgress = false
    // Playback resumes only for paused live time-shift when autoPlayAfterSeek is set.
    if (autoPlayAfterSeek && player?.state == PrismPlayer.State.PAUSED && uiContext?.isLive?.value == true && uiContext?.isTimeShiftActive == true) {
      player?.play()
    }
    // Emit again so that a seek accumulated during this seek is applied after debouncing.
    if (seekable) {
      seekSubject.onNext(pendingSeekMs > 0L)
    }
  }

  override fun onPlayCompleted() {
    // Re-enables backward taps after completion; pendingSeekMs is left as is.
    setDoubleTapEffectVisible(false)
    seekReachedStart = false
  }

  companion object {
    private const val DEFAULT_SEEK_OFFSET = 10
  }
}
