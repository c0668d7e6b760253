/*
 * Displays a text label naming the cast device that is connecting or playing, and hides the label
 * otherwise. bind first reflects the player's current cast session, if there is one, and picks the
 * playing or connecting text from the session's playing value. It then subscribes to the context's
 * castState, so later cast events update the text and visibility.
 */
package com.naver.prismplayer.ui.component.cast

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.setTextSafely

open class CastOnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr),
    UiComponent {

    private var uiContext: PrismUiContext? = null

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.player?.let { player ->
            player.castSession?.let {
                visibility = View.VISIBLE
                text = if (it.playing.value) {
                    "${it.name} 재생 중"
                } else {
                    "${it.name} 연결 중"
                }
            }
        }

        // Connected and Playing show the device name with a status suffix. Disconnected and
        // Stopped clear the text and collapse the view with GONE, and any other event changes
        // nothing.
        uiContext.castState.subscribe(false) { remoteEvent ->
            when (remoteEvent) {
                is CastEvent.Connected -> {
                    setTextSafely(this, "${remoteEvent.castDevice.name} 연결 중")
                    visibility = View.VISIBLE
                }
                is CastEvent.Disconnected -> {
                    setTextSafely(this, "")
                    visibility = View.GONE
                }
                is CastEvent.Playing -> {
                    setTextSafely(this, "${remoteEvent.castDevice.name} 재생 중")
                    visibility = View.VISIBLE
                }
                is CastEvent.Stopped -> {
                    setTextSafely(this, "")
                    visibility = View.GONE
                }
                else -> {}
            }
        }
    }

    /**
     * Clears the stored context reference; the view keeps whatever text and visibility it last
     * had.
     */
    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

}
