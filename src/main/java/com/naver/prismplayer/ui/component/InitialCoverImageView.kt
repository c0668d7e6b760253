/*
 * Puts the context's shared backgroundDrawable into this view as a cover image and clears it once
 * content plays. Binding subscribes to playerState, which writes an empty cover into
 * backgroundDrawable, and to backgroundDrawable itself, which sets the image. Unbinding also
 * resets backgroundDrawable to an empty cover.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.ui.CoverDrawables
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.alphaAnimate
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.subscribe
import java.lang.ref.WeakReference

/** [PrismUiContext]의 커버 이미지를 보여주는 ImageView입니다. */
open class InitialCoverImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent, UiEventListener {
    private var uiContext: PrismUiContext? = null

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.playerState.subscribe {
            // Once content plays and no ad is playing, every player state change clears the cover to an
            // empty drawable.
            if (uiContext.player?.isPlayingContent == true) {
                // The explicit == false check, like == true above, means a null player never
                // clears the cover.
                if (uiContext.player?.isPlayingAd() == false) {
                    uiContext.backgroundDrawable.set(WeakReference(CoverDrawables.emptyDrawable()))
                }
            }
        }
        uiContext.backgroundDrawable.subscribe {
            // alphaAnimate runs only when the view had no drawable and the new reference still
            // holds one. A reference whose target has been collected yields null, which clears the
            // image.
            if (drawable == null && it.get() != null) {
                alphaAnimate(0, 150L)
            }
            setImageDrawable(it.get())
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        // Resetting the shared value on unbind means a later bind starts with an empty cover, not
        // the previous one.
        uiContext.backgroundDrawable.set(WeakReference(CoverDrawables.emptyDrawable()))
        this.uiContext = null
    }
}
