/*
 * Text button that acts only when clicked while bound and no replay is pending. It then marks the
 * playlist as ended and dispatches a view event. If playback has already finished, it also
 * switches the finish behavior to the replay view and notifies listeners.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior

class NextVideoCancelTextView @JvmOverloads constructor(context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : AppCompatTextView(context, attributes, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null

    init {
        text = this.resources.getString(R.string.nextVideoCancel)
        // This size matches a plain AppCompatTextView's default only when XML or a style gave no
        // size, so 16sp is applied only then.
        if (AppCompatTextView(context).textSize == this.textSize) {
            textSize = 16f
        }
        setTextColor(Color.WHITE)
        isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }


    override fun performClick(): Boolean {
        uiContext?.apply {
            if (isReplayPending.value) {
                return super.performClick()
            }
            playlistEnded = true
            eventDispatcher.dispatchViewEvent(this@NextVideoCancelTextView, -6)
            // The replay view is chosen only when the player is FINISHED; otherwise only
            // playlistEnded and the view event change.
            if (player?.state == PrismPlayer.State.FINISHED) {
                finishBehavior.set(VideoFinishBehavior.REPLAY_VIEW)
                dispatchUiEvent {
                    it.onFinishBehaviorChanged(VideoFinishBehavior.REPLAY_VIEW)
                }
            }
        }
        return super.performClick()
    }
}
