package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.component.DrawingSeekProgressBar

/**
 * player ui 의 DrawingSeekProgressBar 를 쇼핑라이브 플레이어에서 변경 할 수 있게 별도로 커스텀하였습니다.
 * 터치 seek 을 끌 수 있고, 플레이어 오버레이(컨트롤)의 노출을 따를지, 누르는 동안 바를 키울지 정할 수 있습니다.
 */
internal class ShoppingLiveCustomSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DrawingSeekProgressBar(context, attrs, defStyleAttr) {

    /**
     * false: touches are not taken, so they reach the views behind the bar.
     */
    var touchSeekEnabled: Boolean = true

    /**
     * true: the bar is hidden while the player's controls are hidden and shown with them.
     */
    var subscribeIsOverlayVisible: Boolean = true

    /**
     * true: the bar is twice as high while it is pressed.
     */
    var progressBarChangeOnPress: Boolean = false

    private var normalBarHeight: Int = barHeight

    override fun bind(uiContext: PrismUiContext) {
        super.bind(uiContext)
        uiContext.isControlsVisible.subscribe { isVisible ->
            if (!subscribeIsOverlayVisible) return@subscribe
            if (isVisible) updateVisibility() else visibility = INVISIBLE
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchSeekEnabled) {
            return false
        }
        return super.onTouchEvent(event)
    }

    override fun startScrub(scrubPosition: Long) {
        super.startScrub(scrubPosition)
        if (progressBarChangeOnPress && isPressed) {
            barHeight = normalBarHeight * 2
            updateRects()
            invalidate()
        }
    }

    override fun stopScrub(canceled: Boolean) {
        super.stopScrub(canceled)
        if (barHeight != normalBarHeight) {
            barHeight = normalBarHeight
            updateRects()
            invalidate()
        }
    }

    /**
     * Ends a drag in progress without seeking, so the bar shows the player's position again.
     */
    fun resetSeek() {
        if (isPressed) {
            stopScrub(true)
        }
    }

    /**
     * Sets the height of the drawn bar in px.
     */
    fun setHeight(height: Int) {
        normalBarHeight = height
        barHeight = height
        updateRects()
        invalidate()
    }
}
