/*
 * Supplies an open class that implements every UiEventListener callback with an empty body. A
 * caller can subclass it and override only the events it cares about. It forwards nothing and
 * holds no state. onZoomChanged and onInteractionFinished are not overridden here, so subclasses
 * get the interface's own empty defaults for them. Calls arrive through UiEventDispatcher, which
 * hands each registered listener the same event in turn.
 */
package com.naver.prismplayer.ui.listener

import android.widget.SeekBar
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.ui.VideoFinishBehavior
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.component.DrawingSeekProgressBar
import com.naver.prismplayer.ui.component.multiview.MultiViewLayout

/**
 * Open, so callers can subclass it. Because every body is empty, a subclass that skips super calls
 * loses nothing.
 */
open class UiEventAdapter : UiEventListener {
    override fun onCleared2() {
    }

    override fun onSeekingChanged(isSeeking: Boolean) {
    }

    override fun onLockChanged(isLocked: Boolean) {
    }

    override fun onVisibilityChanged(visibility: Int) {
    }

    override fun onSeekProgressChanged(drawingSeekBar: DrawingSeekProgressBar, progress: Int, fromUser: Boolean) {
    }

    override fun onSeekBarProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean,
                                          fromTouch: Boolean) {
    }

    override fun onProgressChanged(position: Long, duration: Long) {
    }

    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, amount: Float) {
    }

    override fun onDoubleTapSeek(doubleTapAction: DoubleTapAction, amount: Float, seconds: Int) {
    }

    override fun onMuteChanged(isMuted: Boolean) {
    }

    override fun onPlayCompleted() {
    }

    override fun onBufferingChanged(isBuffering: Boolean) {
    }

    override fun onFinishBehaviorChanged(finishBehavior: VideoFinishBehavior) {
    }

    /**
     * The parameter spelling replyButtonType matches the interface, so named-argument calls keep
     * working on either type.
     */
    override fun onReplayButtonChanged(visible: Boolean, replyButtonType: ReplayButtonType) {
    }

    override fun onNextButtonChanged(visible: Boolean, nextButtonType: NextButtonType) {
    }

    override fun onNextClicked() {
    }

    /**
     * UiEventDispatcher.dispatchEvent sends ViewEvent objects here, carrying a view, an integer
     * type and an optional extra.
     */
    override fun onViewEvent(event: ViewEvent) {
    }

    override fun onLayoutTypeChanged(type: MultiViewLayout.Type) {
    }

    override fun onCastEvent(castEvent: CastEvent) {
    }
}
