/*
 * Shows a badge for live content streams, swapping it for a loading image or hiding it as player
 * state changes, and jumps live playback to its end when clicked. bind subscribes to observable
 * values of the PrismUiContext. Each callback calls updateDrawable, updateVisibility or
 * updateSelected, which read current values back from the stored uiContext. contentDrawable starts
 * from attributes in init but is replaced whenever the status message or playback rate changes.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.seekToEnd
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.listener.UiEventListener

/**
 * ImageView that represent the type of the playing media content.
 */
open class MediaTypeBadge @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent, UiEventListener {
    private var uiContext: PrismUiContext? = null
    private var contentDrawable: Drawable? = null
    private var resumeOnClick: Boolean = false

    private fun setDrawable(drawableId: Int) {
        // Int.MIN_VALUE marks "no drawable", so the view is hidden instead of a resource being
        // looked up.
        if (drawableId != Int.MIN_VALUE) {
            visibility = View.VISIBLE
            setImageDrawable(ContextCompat.getDrawable(context, drawableId))
        } else {
            visibility = View.GONE
        }
    }

    private fun setDrawable(drawable: Drawable?) {
        if (drawable != null) {
            visibility = View.VISIBLE
            setImageDrawable(drawable)
        } else {
            visibility = View.GONE
        }
    }

    private fun updateDrawable() {
        // While loading, the badge keeps the loading image set in bind, so live-status or message
        // changes cannot replace it.
        if (uiContext?.isLoading?.value == true) return
        // A live CONTENT stream shows contentDrawable. A live non-CONTENT stream, or any non-live
        // stream, hides the badge.
        if (uiContext?.isLive?.value == true && uiContext?.streamType?.value == StreamType.CONTENT) {
            setDrawable(contentDrawable)
        } else {
            setDrawable(Int.MIN_VALUE)
        }
    }


    private fun updateSelected() {
        // Once unbind has cleared uiContext, the elvis fallback leaves the badge selected.
        isSelected = uiContext?.isTimeShiftActive ?: true
    }

    private fun updateVisibility() {
        // In FINISHED, visibility depends only on the finish behavior, even for non-CONTENT
        // streams.
        if (uiContext?.playerState?.value == PrismPlayer.State.FINISHED) {
            visibility =
                if (uiContext?.finishBehavior?.value == VideoFinishBehavior.NEXT_VIDEO) View.GONE else View.VISIBLE
        } else {
            visibility = if (uiContext?.streamType?.value == StreamType.CONTENT) View.VISIBLE else View.GONE
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        isSelected = uiContext.isTimeShiftActive
        // Only ERROR hides the badge here; other states do not restore visibility.
        uiContext.playerState.subscribe { state ->
            if (state == PrismPlayer.State.ERROR) {
                visibility = View.GONE
            }
        }

        uiContext.isLive.subscribe { updateDrawable() }

        // Auto-play changes trigger a re-read of the time-shift flag rather than using the emitted
        // value.
        uiContext.isAutoPlay.subscribe { isAutoPlay -> updateSelected() }

        uiContext.finishBehavior.subscribe { updateVisibility() }

        // For live streams only visibility is recomputed and the drawable is left alone. For
        // non-live streams, loading shows the loading image and otherwise the badge is hidden.
        uiContext.streamType.combineSubscribe(uiContext.isLoading) { (_, isLoading) ->
            if (uiContext.isLive.value) {
                updateVisibility()
                return@combineSubscribe
            }
            if (isLoading) {
                setDrawable(R2.drawable.media_type_badge_loading)
            } else {
                setDrawable(Int.MIN_VALUE)
            }

        }

        // For example, message "x" at rate 1.5 picks the with-message image, while an empty
        // message or rate 0.5 picks the without-message one. Either way this overwrites any
        // drawable from attributes.
        uiContext.statusMessage.combineSubscribe(uiContext.playbackRate) { (message, playbackRate) ->
            contentDrawable = ContextCompat.getDrawable(
                context,
                if (message.isNotEmpty() && playbackRate >= 1f) R2.drawable.media_type_badge_with_message
                else R2.drawable.media_type_badge_without_message
            )
            updateDrawable()
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    /**
     * Progress ticks keep the selected state in step with time shift as the position moves.
     */
    override fun onProgressChanged(currentPosition: Long, duration: Long) {
        updateSelected()
    }

    override fun performClick(): Boolean {
        // Acts only for live auto-play without active time shift. It seeks to the live end and, if
        // resumeOnClick is set, resumes a paused player.
        if (uiContext?.isLive?.value == true && uiContext?.isTimeShiftActive == false && uiContext?.isAutoPlay?.value == true) {
            uiContext?.player?.seekToEnd()
            if (resumeOnClick) {
                if (uiContext?.playerState?.value == PrismPlayer.State.PAUSED) {
                    uiContext?.player?.play()
                }
            }
        }
        // The super call still runs click listeners whether or not the seek happened.
        return super.performClick()
    }

    init {
        // The default image, replaced below if the contentDrawable attribute is present.
        // resumeOnClick stays false unless the attribute sets it.
        contentDrawable = ContextCompat.getDrawable(context, R2.drawable.media_type_badge)
        isClickable = true
        context.obtainStyledAttributes(attrs, R2.styleable.MediaTypeBadge).run {
            if (hasValue(R2.styleable.MediaTypeBadge_contentDrawable)) {
                contentDrawable = getDrawable(R2.styleable.MediaTypeBadge_contentDrawable)
            }
            resumeOnClick = getBoolean(R2.styleable.MediaTypeBadge_resumeOnClick, resumeOnClick)
            recycle()
        }
    }
}
