/*
 * Binds itself to the PrismPlayerView above it when attached to a window, if that player's
 * uiContext has a player, and unbinds on detach. The player view is looked up on each access:
 * first as a parent, else inside the nearest AdContainerView ancestor.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.naver.prismplayer.ui.AdContainerView
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.utils.findAncestorGroupMatching
import com.naver.prismplayer.utils.findParent
import com.naver.prismplayer.utils.findView

class AutoBindFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), BindableViewGroup {
    override var bindStateChangeListener: BindStateChangeListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // No binding happens if the uiContext is null or hasPlayer is false, but unbinding on
        // detach runs regardless.
        prismPlayerView?.also { player ->
            player.uiContext?.takeIf { it.hasPlayer() }?.also {
                prismPlayerView?.bindView(this)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        prismPlayerView?.also { player ->
            player.unbindView(this)
        }
    }

    private val prismPlayerView: PrismPlayerView?
        get() = findParent(PrismPlayerView::class.java) ?: findAncestorGroupMatching {
            it is AdContainerView
        }?.findView(PrismPlayerView::class.java)

}
