/*
 * Picks and hosts a grid or list view for the bound player's current media, and shows itself only
 * while such a view is attached. bind and onLoaded both run updateVisibility, which calls
 * attachMedia. That call needs a parent PrismPlayerView, a bound context, a player and media, or
 * the layout is hidden. Each attach replaces the previous view, binding the new one to the player
 * view.
 */
package com.naver.prismplayer.ui.component.multiview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.Media
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.utils.findParent
import com.naver.prismplayer.video.MultiView

/**
 * Hosts a grid or list multi-view layout for the media of the bound player.
 */
open class MultiViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), EventListener, UiComponent,
    MultiView.MultiViewCallback {

    private var uiContext: PrismUiContext? = null

    private var mediaView: View? = null
    private var layoutType: Type? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MultiViewLayout).run {
            if (hasValue(R.styleable.MultiViewLayout_multiViewType)) {
                // The attribute's integer is used as a Type ordinal, so 0 maps to GRID and 1 to
                // LIST.
                layoutType = Type.values()[getInt(R.styleable.MultiViewLayout_multiViewType, 0)]
            }
            recycle()
        }
    }

    private fun attachMedia(): Boolean {
        val playerView = findParent(PrismPlayerView::class.java)
            ?: return false
        val uiContext = uiContext
            ?: return false
        val player = uiContext.player
            ?: return false
        val media = player.media
            ?: return false

        // Unbinding and removing the old view first keeps repeated loads from stacking views or
        // leaving one bound.
        mediaView?.run {
            playerView.unbindView(this)
            removeView(this)
        }

        val mediaView = createMediaView(context, media)
        // Index 0 draws the media view beneath any children declared in XML.
        addView(mediaView, 0)
        playerView.bindView(mediaView)
        this.mediaView = mediaView
        return true
    }

    private fun updateVisibility() {
        visibility = when (attachMedia()) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    protected open fun createMediaView(context: Context, media: Media): View {
        return when (layoutType) {
            Type.GRID -> GridMultiViewLayout(context)
            Type.LIST -> ListMultiViewLayout(context)
            else -> {
                // With no type set, exactly 7 tracks picks grid; 6, 8 or a null track set picks
                // list.
                if (media.multiTrackSet?.multiTracks?.size == MAX_GRID_ITEMS) {
                    GridMultiViewLayout(context)
                } else {
                    ListMultiViewLayout(context)
                }
            }
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        updateVisibility()
    }

    override fun unbind(uiContext: PrismUiContext) {
        // Only the context is cleared; the attached media view stays bound and visible.
        this.uiContext = null
    }

    override fun onLoaded() {
        updateVisibility()
    }

    enum class Type {
        GRID, LIST
    }

    companion object {
        private const val MAX_GRID_ITEMS = 7
    }
}
