/*
 * Builds key-frame animations for scale, translation, rotation, opacity and timed callbacks. Key
 * frames go into an AnimationDescriptor, which keeps at most one frame per kind and time.
 * convertStoryboard sorts the frames by time and turns each consecutive pair of the same kind into
 * a PeriodAnimation covering the gap between them. Each kind's animations become one Timeline with
 * its own Repeat, and the five timelines are bundled into an AnimationStoryboard that carries the
 * overall Repeat. A Timeline maps a playback time to the animation covering it, wrapping the time
 * per repeat, and each animation's getEventValue turns a progress value into an Event.
 */
package com.navercorp.vtech.effect

import android.os.Handler
import android.os.Looper
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import arrow.core.None
import arrow.core.Some
import arrow.core.none
import com.navercorp.vtech.livesdk.core.AnimationEvent
import com.navercorp.vtech.livesdk.core.OptionHelper
import com.navercorp.vtech.livesdk.core.TimedAnimation

object DefaultAnimation {
  /**
   * Count of passes plus a reverse flag. convertStoryboard requires every count it reads to be
   * above zero, and Timeline.durationUs multiplies its span by count, so a span of 1000 with a
   * count of 3 lasts 3000.
   */
  data class Repeat @JvmOverloads constructor(val count: Int = 1, val reverse: Boolean = false)

  /**
   * Values produced by the animations' getEventValue: each subtype carries one kind's interpolated
   * value, except Callback, which carries a task.
   */
  sealed class Event : AnimationEvent() {
    data class Translate(val x: Float, val y: Float) : Event()

    /**
     * Holds a task without running it, so nothing happens until run is called; for
     * CallbackAnimation, that call is what posts progress or complete to its Handler.
     */
    class Callback(private val task: () -> Unit) : Event() {
      fun run() = task()
    }

    data class Scale(val factor: Float) : Event()

    data class Rotation(val angle: Float) : Event()

    data class Opacity(val opacity: Float) : Event()
  }

  /**
   * Common base so all kinds can share one list in AnimationDescriptor, where timeUs is the only
   * property read: for sorting, and for matching frames on add and remove.
   */
  abstract class KeyFrame(open val timeUs: Long)

  data class ScaleKeyFrame(
      override val timeUs: Long,
      val value: Event.Scale,
      val interpolator: Interpolator = LinearInterpolator()
  ) : KeyFrame(timeUs)

  data class TranslateKeyFrame(
      override val timeUs: Long,
      val value: Event.Translate,
      val xInterpolator: Interpolator = LinearInterpolator(),
      val yInterpolator: Interpolator = LinearInterpolator()
  ) : KeyFrame(timeUs)

  data class RotationKeyFrame(
      override val timeUs: Long,
      val value: Event.Rotation,
      val interpolator: Interpolator = LinearInterpolator()
  ) : KeyFrame(timeUs)

  data class OpacityKeyFrame(
      override val timeUs: Long,
      val value: Event.Opacity,
      val interpolator: Interpolator = LinearInterpolator()
  ) : KeyFrame(timeUs)

  /**
   * The default handler is built when the frame is created, from the calling thread's Looper; on a
   * thread without one, requireNotNull throws IllegalArgumentException with the message shown.
   */
  data class CallbackKeyFrame(
      override val timeUs: Long,
      val progress: (Float) -> Unit,
      val complete: () -> Unit,
      val handler: Handler = Handler(requireNotNull(Looper.myLooper()) { "no looper available on the current thread" }),
      val interpolator: Interpolator = LinearInterpolator()
  ) : KeyFrame(timeUs)

  /**
   * Collects key frames of all kinds in a single list. The add methods keep each kind unique per
   * time, and convertStoryboard reads the frames back filtered by kind.
   */
  class AnimationDescriptor {
    // Holds frames in insertion order until convertStoryboard sorts it in place; an add that
    // replaces a frame appends the new one at the end.
    private val keyFrames = mutableListOf<KeyFrame>()

    // Repeat of the whole storyboard. It is passed unchanged to AnimationStoryboard and, unlike
    // the per-kind repeats, is not given to any Timeline here.
    var repeat: Repeat = Repeat()

    // Per-kind repeats, each handed to that kind's Timeline, so kinds can loop independently; for
    // example, scale can play twice while opacity plays once.
    var scaleRepeat: Repeat = Repeat()

    var translateRepeat: Repeat = Repeat()

    var rotationRepeat: Repeat = Repeat()

    var opacityRepeat: Repeat = Repeat()

    var callbackRepeat: Repeat = Repeat()

    @JvmOverloads
    fun addCallbackEvent(
        timeUs: Long,
        progress: (Float) -> Unit,
        complete: () -> Unit,
        handler: Handler = Handler(requireNotNull(Looper.myLooper()) { "no looper available on the current thread" }),
        interpolator: Interpolator = LinearInterpolator()
    ) {
      // Replaces rather than duplicates: any callback frame at the same timeUs is removed first,
      // so two calls at 500 leave only the second. The handler default is evaluated on each call,
      // on the calling thread.
      callbackFrames().firstOrNull { it.timeUs == timeUs }?.let { keyFrames.remove(it) }
      keyFrames.add(CallbackKeyFrame(timeUs, progress, complete, handler, interpolator))
    }

    @JvmOverloads
    fun addOpacityEvent(
        timeUs: Long,
        opacity: Float,
        interpolator: Interpolator = LinearInterpolator()
    ) {
      // Only opacity frames are checked for a matching time, so an opacity frame and a rotation
      // frame can share a time.
      opacityFrames().firstOrNull { it.timeUs == timeUs }?.let { keyFrames.remove(it) }
      keyFrames.add(OpacityKeyFrame(timeUs, Event.Opacity(opacity), interpolator))
    }

    @JvmOverloads
    fun addRotationEvent(
        timeUs: Long,
        angleOfRotation: Float,
        interpolator: Interpolator = LinearInterpolator()
    ) {
      rotationFrames().firstOrNull { it.timeUs == timeUs }?.let { keyFrames.remove(it) }
      keyFrames.add(RotationKeyFrame(timeUs, Event.Rotation(angleOfRotation), interpolator))
    }

    @JvmOverloads
    fun addScaleEvent(timeUs: Long, scale: Float, interpolator: Interpolator = LinearInterpolator()) {
      scaleFrames().firstOrNull { it.timeUs == timeUs }?.let { keyFrames.remove(it) }
      keyFrames.add(ScaleKeyFrame(timeUs, Event.Scale(scale), interpolator))
    }

    // This overload has no @JvmOverloads, and the defaulted xInterpolator sits before y, so from
    // Kotlin the defaults can only be skipped with named arguments. A positional call with a Long
    // and two floats resolves to the next overload.
    fun addTranslateEvent(
        timeUs: Long,
        x: Float,
        xInterpolator: Interpolator = LinearInterpolator(),
        y: Float,
        yInterpolator: Interpolator = LinearInterpolator()
    ) {
      translateFrames().firstOrNull { it.timeUs == timeUs }?.let { keyFrames.remove(it) }
      keyFrames.add(TranslateKeyFrame(timeUs, Event.Translate(x, y), xInterpolator, yInterpolator))
    }

    @JvmOverloads
    fun addTranslateEvent(
        timeUs: Long,
        x: Float,
        y: Float,
        interpolator: Interpolator = LinearInterpolator()
    ) {
      // The single interpolator is used for both axes, which makes the frame equivalent to the
      // separate form with equal interpolators.
      translateFrames().firstOrNull { it.timeUs == timeUs }?.let { keyFrames.remove(it) }
      keyFrames.add(
          TranslateKeyFrame(timeUs, Event.Translate(x, y), interpolator, interpolator)
      )
    }

    // Each key frame is paired with its predecessor to build the animation between the two.
    @JvmOverloads
    fun convertStoryboard(usePreviousInterpolator: Boolean = true): AnimationStoryboard {
      // Throws IllegalArgumentException before anything else. The per-kind counts below are
      // checked one at a time, so a bad later count fails after the sort has already reordered
      // keyFrames.
      require(repeat.count > 0)

      if (keyFrames.size > 1) {
        // Sorting the shared list once puts every per-kind list below in time order, since
        // filterIsInstance keeps order. sortBy is stable, so frames of different kinds at equal
        // times keep their relative order.
        keyFrames.sortBy { it.timeUs }
      }

      require(scaleRepeat.count > 0)
      // The fold carries the animations built so far and the last frame seen. For frames at 0, 500
      // and 1200 it yields two animations, one starting at 0 lasting 500 and one starting at 500
      // lasting 700, and it ends with the 1200 frame as last. n frames give n - 1 animations; no
      // frames give an empty list and None.
      val (scaleAnimations, lastScaleFrame) = scaleFrames()
          .fold(mutableListOf<ScaleAnimation>() to none<ScaleKeyFrame>()) { (animations, last), frame ->
            val next = when (last) {
              is None -> last
              is Some -> {
                val previous = last.value
                // Each segment starts at the predecessor's value and time. With
                // usePreviousInterpolator true, the interpolator of the frame where the segment
                // begins shapes it; otherwise the interpolator of the frame where it ends is used.
                animations.add(
                    ScaleAnimation(
                        previous.value,
                        frame.value,
                        previous.timeUs,
                        frame.timeUs - previous.timeUs,
                        if (usePreviousInterpolator) previous.interpolator else frame.interpolator
                    )
                )
                Some(frame)
              }
            }
            // next is still None only on the first frame, so this is where the first frame becomes
            // the predecessor; after that, next already holds the current frame.
            animations to (if (next.isEmpty()) Some(frame) else next)
          }
      // The last frame of the kind, or None when there were no frames, goes to OptionHelper.fold
      // together with a fallback built over the same mutable list. This happens before the
      // Timeline below copies that list.
      OptionHelper.fold(lastScaleFrame, ScaleAnimationFallback(scaleAnimations))
      val scaleTimeline = Timeline(scaleAnimations, scaleRepeat)

      require(translateRepeat.count > 0)
      val (translateAnimations, lastTranslateFrame) = translateFrames()
          .fold(mutableListOf<TranslateAnimation>() to none<TranslateKeyFrame>()) { (animations, last), frame ->
            val next = when (last) {
              is None -> last
              is Some -> {
                val previous = last.value
                // TranslateSeparateAnimation is used so that the chosen frame's x and y
                // interpolators apply to each axis separately.
                animations.add(
                    TranslateSeparateAnimation(
                        previous.value,
                        frame.value,
                        previous.timeUs,
                        frame.timeUs - previous.timeUs,
                        if (usePreviousInterpolator) previous.xInterpolator else frame.xInterpolator,
                        if (usePreviousInterpolator) previous.yInterpolator else frame.yInterpolator
                    )
                )
                Some(frame)
              }
            }
            animations to (if (next.isEmpty()) Some(frame) else next)
          }
      OptionHelper.fold(lastTranslateFrame, TranslateAnimationFallback(translateAnimations))
      val translateTimeline = Timeline(translateAnimations, translateRepeat)

      require(rotationRepeat.count > 0)
      val (rotationAnimations, lastRotationFrame) = rotationFrames()
          .fold(mutableListOf<RotationAnimation>() to none<RotationKeyFrame>()) { (animations, last), frame ->
            val next = when (last) {
              is None -> last
              is Some -> {
                val previous = last.value
                animations.add(
                    RotationAnimation(
                        previous.value,
                        frame.value,
                        previous.timeUs,
                        frame.timeUs - previous.timeUs,
                        if (usePreviousInterpolator) previous.interpolator else frame.interpolator
                    )
                )
                Some(frame)
              }
            }
            animations to (if (next.isEmpty()) Some(frame) else next)
          }
      OptionHelper.fold(lastRotationFrame, RotationAnimationFallback(rotationAnimations))
      val rotationTimeline = Timeline(rotationAnimations, rotationRepeat)

      require(opacityRepeat.count > 0)
      val (opacityAnimations, lastOpacityFrame) = opacityFrames()
          .fold(mutableListOf<OpacityAnimation>() to none<OpacityKeyFrame>()) { (animations, last), frame ->
            val next = when (last) {
              is None -> last
              is Some -> {
                val previous = last.value
                animations.add(
                    OpacityAnimation(
                        previous.value,
                        frame.value,
                        previous.timeUs,
                        frame.timeUs - previous.timeUs,
                        if (usePreviousInterpolator) previous.interpolator else frame.interpolator
                    )
                )
                Some(frame)
              }
            }
            animations to (if (next.isEmpty()) Some(frame) else next)
          }
      OptionHelper.fold(lastOpacityFrame, OpacityAnimationFallback(opacityAnimations))
      val opacityTimeline = Timeline(opacityAnimations, opacityRepeat)

      require(callbackRepeat.count > 0)
      val (callbackAnimations, lastCallbackFrame) = callbackFrames()
          .fold(mutableListOf<CallbackAnimation>() to none<CallbackKeyFrame>()) { (animations, last), frame ->
            val next = when (last) {
              is None -> last
              is Some -> {
                val previous = last.value
                // A callback segment uses only the predecessor's progress, complete and handler;
                // the frame that ends it supplies its time and, when usePreviousInterpolator is
                // false, its interpolator. The last callback frame's own callbacks enter the
                // result only through the fold call below.
                animations.add(
                    CallbackAnimation(
                        previous.progress,
                        previous.complete,
                        previous.handler,
                        previous.timeUs,
                        frame.timeUs - previous.timeUs,
                        if (usePreviousInterpolator) previous.interpolator else frame.interpolator
                    )
                )
                Some(frame)
              }
            }
            animations to (if (next.isEmpty()) Some(frame) else next)
          }
      OptionHelper.fold(lastCallbackFrame, CallbackAnimationFallback(callbackAnimations))
      val callbackTimeline = Timeline(callbackAnimations, callbackRepeat)

      // The timelines are in a fixed order (scale, translate, rotation, opacity, callback),
      // matching the five empty timelines in AnimationStoryboard's default.
      return AnimationStoryboard(
          listOf(
              scaleTimeline,
              translateTimeline,
              rotationTimeline,
              opacityTimeline,
              callbackTimeline
          ),
          repeat = repeat
      )
    }

    // Each call filters the whole list into a new list, so the result is a snapshot that later
    // adds and removes do not change.
    fun callbackFrames() = keyFrames.filterIsInstance<CallbackKeyFrame>()

    fun opacityFrames() = keyFrames.filterIsInstance<OpacityKeyFrame>()

    fun rotationFrames() = keyFrames.filterIsInstance<RotationKeyFrame>()

    fun scaleFrames() = keyFrames.filterIsInstance<ScaleKeyFrame>()

    fun translateFrames() = keyFrames.filterIsInstance<TranslateKeyFrame>()

    // Returns the removed frame, or null when no frame of this kind has that time. Because adds
    // keep times unique per kind, at most one frame can match.
    fun removeCallbackEvent(timeUs: Long) =
        callbackFrames().firstOrNull { it.timeUs == timeUs }?.also { keyFrames.remove(it) }

    fun removeOpacityEvent(timeUs: Long) =
        opacityFrames().firstOrNull { it.timeUs == timeUs }?.also { keyFrames.remove(it) }

    fun removeRotationEvent(timeUs: Long) =
        rotationFrames().firstOrNull { it.timeUs == timeUs }?.also { keyFrames.remove(it) }

    fun removeScaleEvent(timeUs: Long) =
        scaleFrames().firstOrNull { it.timeUs == timeUs }?.also { keyFrames.remove(it) }

    fun removeTranslateEvent(timeUs: Long) =
        translateFrames().firstOrNull { it.timeUs == timeUs }?.also { keyFrames.remove(it) }
  }

  /**
   * Holds a fixed list of per-kind timelines plus the overall Repeat, and reports the longest of
   * their durations.
   */
  class AnimationStoryboard(
      private val timeline: List<Timeline<out PeriodAnimation>> = listOf(
          Timeline<PeriodAnimation>(),
          Timeline<PeriodAnimation>(),
          Timeline<PeriodAnimation>(),
          Timeline<PeriodAnimation>(),
          Timeline<PeriodAnimation>()
      ),
      val repeat: Repeat = Repeat()
  ) {
    /**
     * Creates new Timeline objects over the same animation instances, so calling enable on a
     * copy's timeline also changes the original's animations.
     */
    fun copy() = AnimationStoryboard(timeline.map { it.copy() }, repeat)

    /**
     * Takes the longest timeline duration, where each duration is already multiplied by that
     * timeline's own count; the storyboard's repeat is not applied. A scale span of 1000 with
     * count 2 against an opacity span of 1500 played once gives 2000.
     */
    val totalDurationUs: Long
      get() = timeline.fold(0L) { longest, item -> maxOf(longest, item.durationUs) }

    /**
     * Returns a new list on each read, but the Timeline objects in it are the same ones this
     * storyboard holds.
     */
    val totalTimeline: List<Timeline<out PeriodAnimation>>
      get() = timeline.toList()
  }

  class Timeline<T : PeriodAnimation>(
      animations: List<T> = emptyList(),
      val repeat: Repeat = Repeat()
  ) {
    /**
     * Copying the list keeps later changes to the caller's list, such as the mutable lists built
     * in convertStoryboard, out of this timeline.
     */
    private val animations = animations.toList()

    val durationUs: Long
      get() = spanUs * repeat.count

    /**
     * Measured from time zero to the latest end, not from the first start: segments from 300 to
     * 1000 give a span of 1000, so each repeat includes the 300 before the first segment.
     */
    val spanUs: Long
      get() = animations.fold(0L) { longest, animation ->
        maxOf(longest, animation.startTimeUs + animation.durationUs)
      }

    fun copy() = Timeline(animations, repeat)

    /**
     * Sets the flag on each animation instance; copies of this timeline share those instances.
     */
    fun enable(enable: Boolean) = animations.forEach { it.enable = enable }

    /**
     * Returns null before the start and for an empty timeline, which also keeps the modulo below
     * off a zero span. At or past the repeated duration the last animation is returned so the final
     * segment holds. Otherwise time wraps per repeat: with a span of 1000 and a count of 3, a time
     * of 2500 looks up 500.
     */
    fun find(timeUs: Long) = when {
      timeUs < 0 -> null
      spanUs == 0L -> null
      timeUs >= durationUs -> animations.lastOrNull()
      else -> animations.find { it.contain(timeUs % spanUs) }
    }
  }

  /**
   * Base for every segment kind. enable starts true and, in this code, is written only by
   * Timeline.enable.
   */
  abstract class PeriodAnimation(
      startTimeUs: Long,
      durationUs: Long,
      interpolator: Interpolator
  ) : TimedAnimation(startTimeUs, durationUs, interpolator) {
    var enable: Boolean = true
  }

  class ScaleAnimation(
      val start: Event.Scale,
      val end: Event.Scale,
      startTimeUs: Long,
      durationUs: Long,
      interpolator: Interpolator = LinearInterpolator()
  ) : PeriodAnimation(startTimeUs, durationUs, interpolator) {

    /**
     * Passes current straight to lerp between the two factors and applies no interpolator of its
     * own.
     */
    override fun getEventValue(current: Float) = Event.Scale(
        factor = lerp(start.factor, end.factor, current)
    )
  }

  open class TranslateAnimation(
      val start: Event.Translate,
      val end: Event.Translate,
      startTimeUs: Long,
      durationUs: Long,
      interpolator: Interpolator = LinearInterpolator()
  ) : PeriodAnimation(startTimeUs, durationUs, interpolator) {

    override fun getEventValue(current: Float) =
        Event.Translate(lerp(start.x, end.x, current), lerp(start.y, end.y, current))
  }

  /**
   * Passes no interpolator to its parent, so the base receives TranslateAnimation's linear
   * default. It applies interpolatorX and interpolatorY to current separately instead, letting the
   * two axes ease differently over the same segment.
   */
  class TranslateSeparateAnimation(
      start: Event.Translate,
      end: Event.Translate,
      startTimeUs: Long,
      durationUs: Long,
      private val interpolatorX: Interpolator,
      private val interpolatorY: Interpolator
  ) : TranslateAnimation(start, end, startTimeUs, durationUs) {
    override fun getEventValue(current: Float) = Event.Translate(
        lerp(start.x, end.x, interpolatorX.getInterpolation(current)),
        lerp(start.y, end.y, interpolatorY.getInterpolation(current))
    )
  }

  class RotationAnimation(
      val start: Event.Rotation,
      val end: Event.Rotation,
      startTimeUs: Long,
      durationUs: Long,
      interpolator: Interpolator = LinearInterpolator()
  ) : PeriodAnimation(startTimeUs, durationUs, interpolator) {

    override fun getEventValue(current: Float) = Event.Rotation(lerp(start.angle, end.angle, current))
  }

  class OpacityAnimation(
      val start: Event.Opacity,
      val end: Event.Opacity,
      startTimeUs: Long,
      durationUs: Long,
      interpolator: Interpolator = LinearInterpolator()
  ) : PeriodAnimation(startTimeUs, durationUs, interpolator) {

    override fun getEventValue(current: Float) = Event.Opacity(lerp(start.opacity, end.opacity, current))
  }

  class CallbackAnimation(
      private val progress: (Float) -> Unit,
      private val complete: () -> Unit,
      private val handler: Handler = Handler(requireNotNull(Looper.myLooper()) { "no looper available on the current thread" }),
      startTimeUs: Long,
      durationUs: Long,
      interpolator: Interpolator = LinearInterpolator()
  ) : PeriodAnimation(startTimeUs, durationUs, interpolator) {

    // At current 1 or above the event posts complete; otherwise it posts progress with current as
    // given. In both cases only a Callback is returned, and the handler post happens when its run
    // is called.
    override fun getEventValue(current: Float) = if (current >= 1f) {
      Event.Callback { handler.post { complete() } }
    } else {
      Event.Callback { handler.post { progress(current) } }
    }
  }
}
