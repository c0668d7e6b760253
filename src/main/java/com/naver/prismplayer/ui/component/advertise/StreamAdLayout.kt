/*
 * Connects a constraint layout to the player's ad events and slides it as the mute state changes.
 * bind installs an AdEventListener that wraps this view on the player. On each isMuted emission it
 * animates a 41 dp slide over uiContext's fadeDuration. unbind clears the listener.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.animateSlide
import com.naver.prismplayer.ui.utils.dp
import com.naver.prismplayer.videoadvertise.AdEventListener

class StreamAdLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {

    override fun bind(uiContext: PrismUiContext) {
        uiContext.player?.adEventListener = AdEventListener(this)
        uiContext.isMuted.subscribe {
            // Muted passes false to animateSlide and unmuted passes true, with the same distance
            // and duration.
            if (it) {
                animateSlide(this, false, resources.displayMetrics.dp(41f), uiContext.fadeDuration)
            } else {
                animateSlide(this, true, resources.displayMetrics.dp(41f), uiContext.fadeDuration)
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        uiContext.player?.adEventListener = null
    }

}
