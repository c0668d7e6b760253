/*
 * Black full-size cover holding an image chosen from the bound context, shown while a cast device
 * is connected. Connect and disconnect events drive visibility through applyVisibility. If the
 * cover was already visible when media loaded, a disconnect does not hide it at once but sets
 * hideOnPlay, and onStateChanged hides it once playback reaches PLAYING or PAUSED. Changes to the
 * cover image or finish behavior choose the image again.
 */
package com.naver.prismplayer.ui.component.cast

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.player.cast.CastHelper
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior
import com.naver.prismplayer.ui.extensions.load
import com.naver.prismplayer.ui.subscribe

class CastCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, EventListener {

    /**
     * Null outside bind and unbind, which makes updateCover do nothing.
     */
    private var uiContext: PrismUiContext? = null
    /**
     * Set when onLoaded sees the cover visible; cleared by unbind and each time the cover is shown
     * again.
     */
    private var visibleOnLoad = false
    private var hideOnPlay = false

    private val coverImage = AppCompatImageView(context)

    init {
        addView(coverImage, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setBackgroundColor(Color.BLACK)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.coverImage.subscribe { updateCover() }
        uiContext.finishBehavior.subscribe { updateCover() }

        // Matches the current connection state at bind time, before any castState event arrives.
        applyVisibility(CastHelper.isConnected)

        uiContext.castState.subscribe {
            when(it) {
                is CastEvent.Connected -> {
                    applyVisibility(true)
                }
                is CastEvent.Disconnected -> {
                    applyVisibility(false)
                }
                else -> {}
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
        visibleOnLoad = false
        hideOnPlay = false
    }

    override fun onLoaded() {
        if (visibility == VISIBLE) {
            visibleOnLoad = true
        }
    }

    override fun onStateChanged(state: PrismPlayer.State) {
        if (hideOnPlay && (state == PrismPlayer.State.PLAYING || state == PrismPlayer.State.PAUSED)) {
            hideOnPlay = false
            visibility = GONE
        }
    }

    private fun loadImage(view: ImageView, path: Uri?) = view.load(path)

    /**
     * Picks the first available source: the next item's thumbnail when finished with NEXT_VIDEO,
     * then a cover Uri other than Uri.EMPTY, then the live cover URL, then the background
     * drawable; otherwise it clears the image.
     */
    private fun updateCover() {
        val uiContext = this.uiContext ?: return

        if (uiContext.finishBehavior.value == VideoFinishBehavior.NEXT_VIDEO && uiContext.playerState.value == PrismPlayer.State.FINISHED) {
            loadImage(coverImage, uiContext.nextItem.value.thumbnailUri)
            return
        }

        if (uiContext.coverImage.value != Uri.EMPTY) {
            loadImage(coverImage, uiContext.coverImage.value)
            return
        }

        if (uiContext.liveStatus.value.coverImageUrl != null) {
            loadImage(coverImage, uiContext.liveStatus.value.coverImageUrl)
            return
        }

        if (uiContext.backgroundDrawable.value.get() != null) {
            coverImage.setImageDrawable(uiContext.backgroundDrawable.value.get())
            return
        }

        coverImage.setImageDrawable(null)
    }

    private fun applyVisibility(visible: Boolean) {
        val newVisibility = if (visible) VISIBLE else GONE

        // Returning when nothing changes leaves the deferred-hide flags untouched.
        if (visibility == newVisibility) {
            return
        }

        when (newVisibility) {
            GONE -> {
                // On a disconnect after a visible load, the cover stays up until onStateChanged
                // reports PLAYING or PAUSED.
                if (visibleOnLoad) {
                    hideOnPlay = true
                    return
                }
            }
            VISIBLE -> {
                // Showing the cover again cancels any pending deferred hide.
                hideOnPlay = false
                visibleOnLoad = false
            }
        }

        visibility = newVisibility
    }
}
