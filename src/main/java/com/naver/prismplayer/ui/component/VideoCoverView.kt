/*
 * A black frame holding one full-size image view, which shows a cover image around playback. bind
 * subscribes to player state, cover image, live status, finish behavior and lock state. Each
 * change reruns updateCover, which picks one image source by priority, or updateVisibility, which
 * decides whether the cover shows, or both. Values set through coverImageDrawable or coverImageUri
 * are stored here and outrank the context's own images. Both update methods do nothing until bind
 * has stored a context.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior
import com.naver.prismplayer.ui.extensions.loadImage

/**
 * Player에 display되기 전 보여주는 cover 이미지 속성이다.
 *
 */
open class VideoCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null
    private var coverDrawable: Drawable? = null
    private var coverUri: Uri? = null

    /**
     * The view is protected so subclasses can reach the image directly.
     */
    protected val coverImageView = AppCompatImageView(context).also {
        addView(it, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))
    }

    init {
        setBackgroundColor(Color.BLACK)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.playerState.subscribe { updateVisibility() }
        uiContext.coverImage.subscribe { updateCover() }
        uiContext.liveStatus.subscribe(onChange =  {
            updateCover()
            updateVisibility()
        })
        uiContext.finishBehavior.subscribe { updateCover() }
        uiContext.lockEnabled.subscribe { updateCover() }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    /**
     * Every URI load in this class goes through here, so a subclass can swap in its own loader.
     */
    protected open fun loadImage(imageView: ImageView, uri: Uri?) {
        imageView.loadImage(uri)
    }

    protected fun updateCover() {
        val uiContext = this.uiContext ?: return
        // Sources are tried in this order. First comes the next item's thumbnail, used only when
        // the state is FINISHED, the finish behavior is NEXT_VIDEO and the lock is off. It wins
        // even over a set coverImageUri. Next come the set URI, then the set drawable, then the
        // context cover image (skipped when it equals Uri.EMPTY), then the live cover URL and then
        // the background drawable. If none applies, the image is cleared.
        when {
            uiContext.playerState.value == PrismPlayer.State.FINISHED
                && uiContext.finishBehavior.value == VideoFinishBehavior.NEXT_VIDEO && !uiContext.lockEnabled.value -> {
                loadImage(coverImageView, uiContext.nextItem.value.thumbnailUri)
            }
            coverUri != null -> loadImage(coverImageView, coverUri)
            coverDrawable != null -> coverImageView.setImageDrawable(coverDrawable)
            uiContext.coverImage.value != Uri.EMPTY -> loadImage(coverImageView, uiContext.coverImage.value)
            uiContext.liveStatus.value.coverImageUrl != null -> loadImage(
                coverImageView,
                uiContext.liveStatus.value.coverImageUrl
            )
            uiContext.backgroundDrawable.value.get() != null -> coverImageView.setImageDrawable(uiContext.backgroundDrawable.value.get())
            else -> coverImageView.setImageDrawable(null)
        }
    }

    private fun updateVisibility() {
        val uiContext = this.uiContext ?: return
        // Live status is checked first, so BOOKED or ENDED keeps the cover visible whatever the
        // player does. Otherwise only the listed player states change visibility, and a state such
        // as LOADING keeps the current value.
        visibility = when (uiContext.liveStatus.value.liveStatus) {
            LiveStatus.BOOKED, LiveStatus.ENDED -> View.VISIBLE
            else -> when (uiContext.playerState.value) {
                PrismPlayer.State.ERROR, PrismPlayer.State.FINISHED -> View.VISIBLE
                PrismPlayer.State.PLAYING, PrismPlayer.State.BUFFERING, PrismPlayer.State.PAUSED -> View.GONE
                else -> visibility
            }
        }
    }

    /**
     * Setting this shows the drawable at once, even before bind. Later cover updates use it only
     * when no URI is set.
     */
    var coverImageDrawable: Drawable?
        get() = coverDrawable
        set(value) {
            coverDrawable = value
            coverImageView.setImageDrawable(value)
        }

    /**
     * Assigning null stores null and passes null to loadImage, so the next cover update falls back
     * to the drawable or the context images.
     */
    var coverImageUri: Uri?
        get() = coverUri
        set(value) {
            coverUri = value
            loadImage(coverImageView, value)
        }
}
