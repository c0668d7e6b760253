/*
 * Declares the callbacks that player UI parts receive about seeking, locking, visibility,
 * progress, double taps, mute, buffering, completion, replay and next buttons, layout, cast, zoom
 * and generic view events. Every method has an empty default body, so an implementer overrides
 * only what it needs. UiEventDispatcher holds these listeners and calls them, and UiEventAdapter
 * offers a class form that keeps the same no-op behaviour. No callback returns a value, so a
 * listener cannot stop delivery to the others.
 */
package com.naver.prismplayer.ui.listener

import android.widget.SeekBar
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.ui.VideoFinishBehavior
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.component.DrawingSeekProgressBar
import com.naver.prismplayer.ui.component.multiview.MultiViewLayout

interface UiEventListener {
    fun onSeekingChanged(isSeeking: Boolean) {
    }

    fun onLockChanged(isLocked: Boolean) {
    }

    fun onVisibilityChanged(visibility: Int) {
    }

    /**
     * Reports progress from a DrawingSeekProgressBar. onSeekBarProgressChanged below reports from
     * a platform SeekBar and also carries a fromTouch flag.
     */
    fun onSeekProgressChanged(drawingSeekBar: DrawingSeekProgressBar, progress: Int, fromUser: Boolean) {
    }

    fun onSeekBarProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean, fromTouch: Boolean) {
    }

    /**
     * position and duration are passed as Long values, and nothing is enforced about their range.
     */
    fun onProgressChanged(position: Long, duration: Long) {
    }

    fun onDoubleTapAction(doubleTapAction: DoubleTapAction, amount: Float) {
    }

    fun onDoubleTapSeek(doubleTapAction: DoubleTapAction, amount: Float, seconds: Int) {
    }

    fun onMuteChanged(isMuted: Boolean) {
    }

    fun onPlayCompleted() {
    }

    fun onBufferingChanged(isBuffering: Boolean) {
    }

    fun onFinishBehaviorChanged(finishBehavior: VideoFinishBehavior) {
    }

    fun onReplayButtonChanged(visible: Boolean, replyButtonType: ReplayButtonType) {
    }

    fun onNextButtonChanged(visible: Boolean, nextButtonType: NextButtonType) {
    }

    fun onNextClicked() {
    }

    /**
     * The ViewEvent type values are plain integers, and the meaning of each is up to the sender
     * and the listener.
     */
    fun onViewEvent(event : ViewEvent) {
    }

    fun onLayoutTypeChanged(type: MultiViewLayout.Type) {
    }

    fun onCleared2() {
    }

    fun onCastEvent(castEvent: CastEvent) {
    }

    fun onZoomChanged(isZooming: Boolean) {
    }

    fun onInteractionFinished() {
    }
}
