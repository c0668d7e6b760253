/*
 * bind stores the context and subscribes to streamType for visibility and to isAutoPlay for the
 * selected state. The selected state is also refreshed on every progress callback. performClick
 * reads the same stored context, so clicks and updates have no player effect once unbind nulls it.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.seekToEnd
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener

/**
 * 라이브 컨텐츠 재생 중에 노출되는 실시간 표시 텍스트 뷰
 *
 * 타임시프트 상태에 따라 선택 상태를 갱신하고, 타임시프트 재생 중 클릭하면 라이브 끝 지점으로 이동한다.
 */
open class LiveRealTimeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, UiEventListener {
    private var uiContext: PrismUiContext? = null
    /**
     * Both flags come from XML attributes and default to false.
     */
    private var clickable = false
    private var resumeOnClick = false

    init {
        context.obtainStyledAttributes(attrs, R2.styleable.LiveRealTimeTextView)
            .apply {
                clickable = getBoolean(R2.styleable.LiveRealTimeTextView_clickable, clickable)
                resumeOnClick = getBoolean(R2.styleable.LiveRealTimeTextView_resumeOnClick, resumeOnClick)
            }
            .recycle()

        // The clickable attribute is applied only here, at construction.
        isClickable = clickable
    }

    /**
     * True only when content plays, time shift is enabled, autoplay is on and time shift is
     * inactive. A null context makes the default argument false, so the whole result is false.
     */
    private fun isTimeShiftPlayback(isPlayingContent: Boolean = (uiContext?.streamType?.value) == StreamType.CONTENT) = isPlayingContent
        && (uiContext?.isTimeShiftEnabled?.value ?: false)
        && (uiContext?.isAutoPlay?.value ?: false)
        && uiContext?.isTimeShiftActive == false

    private fun updateSelected() {
        // With no bound context the view is marked selected.
        this.isSelected = uiContext?.isTimeShiftActive ?: true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        this.isSelected = uiContext.isTimeShiftActive

        // isLive is read only when streamType emits, giving VISIBLE only for live CONTENT streams.
        uiContext.streamType.subscribe { streamType ->
            this.visibility = if (streamType == StreamType.CONTENT && uiContext.isLive.value) View.VISIBLE else View.GONE
        }

        uiContext.isAutoPlay.subscribe {
            updateSelected()
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun onProgressChanged(currentPosition: Long, duration: Long) {
        updateSelected()
    }

    override fun performClick(): Boolean {
        // The seek to the live end happens before the optional resume. super.performClick runs in
        // every case, so click listeners still fire.
        if (isTimeShiftPlayback()) {
            uiContext?.player?.seekToEnd()
            // Resumes only when resumeOnClick is set and the player is PAUSED, not in other
            // states.
            if (resumeOnClick && uiContext?.playerState?.value == PrismPlayer.State.PAUSED) {
                uiContext?.player?.play()
            }
        }
        return super.performClick()
    }
}
