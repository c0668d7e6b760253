/*
 * Turns a preview's exposure ratio into one of four preview states and reports each change to its
 * listener. The exposureRatio setter derives a mute flag (not more than half exposed) and a
 * playable flag (any exposure), and calls updateState only when one of them flips. updateState can
 * also be called directly to recheck canShowPreview.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer

import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger

/**
 * 1. 프리뷰 재생에 대한 노출 비율
 * 2. 프리뷰 재생에 대한 음소거 여부
 */
class ShoppingLiveViewerPreviewHelper(private val listener: Listener) {

    companion object {
        private val TAG = ShoppingLiveViewerPreviewHelper::class.java.simpleName

        fun isExposeMoreThanHalf(percent: Float) = percent > 0.5f

        fun isExposed(percent: Float) = percent > 0f
    }

    enum class PreviewState {
        IDLE, STOP, VOLUME_OFF_PLAY, VOLUME_ON_PLAY
    }

    interface Listener {
        fun getTag(): String
        fun onPreviewStateChanged(oldState: PreviewState, newState: PreviewState)
        fun canShowPreview(): Boolean
    }

    private var shouldMute = true

    private var playable = false

    private val hashCode by lazy { hashCode() }

    private fun describe() = "[hashCode]:$hashCode > ${listener.getTag()}"

    /**
     * Starts as NaN, which gives mute true and playable false, matching the initial flags, so
     * setting NaN or 0f first triggers no update.
     */
    var exposureRatio: Float = Float.NaN
        set(value) {
            if (field == value) return
            field = value

            val nextShouldMute = !isExposeMoreThanHalf(value)
            val nextShouldExposed = isExposed(value)
            if (nextShouldMute != shouldMute || nextShouldExposed != playable) {
                shouldMute = nextShouldMute
                playable = nextShouldExposed
                updateState(reason = "exposureRatio:$value, shouldMute:$nextShouldMute, shouldEnabled:$nextShouldExposed")
            }
        }

    fun updateState(reason: String) {
        val oldState = previewState
        // Checked in order: 0.3 gives VOLUME_OFF_PLAY, 0.8 gives VOLUME_ON_PLAY and 0f gives STOP,
        // but all give IDLE when canShowPreview is false.
        val newState = when {
            !listener.canShowPreview() -> PreviewState.IDLE
            !playable -> PreviewState.STOP
            else -> when {
                shouldMute -> PreviewState.VOLUME_OFF_PLAY
                else -> PreviewState.VOLUME_ON_PLAY
            }
        }

        Logger.debugLog(TAG, "$TAG > updateState() > reason:$reason > oldState:$oldState > newState:$newState > ${describe()}")

        // Every call is logged, but the listener runs only on a real change, after previewState
        // already holds the new value.
        if (newState == oldState) return
        previewState = newState

        listener.onPreviewStateChanged(oldState, newState)
    }

    var previewState: PreviewState = PreviewState.IDLE
        private set
}
