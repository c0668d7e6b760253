/*
 * Shows one of two images, chosen by whether the video is portrait or landscape. Both images start
 * as the view's source image; the portraitDrawable attribute can replace the portrait one. bind
 * picks an image from the player's selected track indexes. onVideoSizeChanged picks again from the
 * reported frame size.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent

class DoubleTapBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr),
    UiComponent,
    EventListener {

    private var uiContext: PrismUiContext? = null

    /**
     * Both fields read the image set by the superclass constructor from the layout, so they start
     * equal.
     */
    private var portraitDrawable: Drawable? = drawable
    private var landscapeDrawable: Drawable? = drawable

    init {
        context.obtainStyledAttributes(attrs, R.styleable.DoubleTapBackgroundView).apply {
            // Without the portraitDrawable attribute, portrait falls back to the source image as
            // well.
            portraitDrawable = getDrawable(R.styleable.DoubleTapBackgroundView_portraitDrawable) ?: drawable
        }.recycle()
    }

    private fun setOrientationDrawable(portraitVideo: Boolean) {
        setImageDrawable(if (portraitVideo) portraitDrawable else landscapeDrawable)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // Taken at each bind, so landscape uses whatever non-portrait image is showing at that moment.
        if (drawable !== portraitDrawable) landscapeDrawable = drawable
        uiContext.player?.let { player ->
            val videoIndex = player.getSelectedVideoTrackIndex() ?: 0
            val audioIndex = player.getSelectedAudioTrackIndex() ?: 0
            setOrientationDrawable(videoIndex > audioIndex)
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        // For example, a 1080x1920 frame selects the portrait image and a 1920x1080 frame selects
        // the landscape one.
        setOrientationDrawable(height > width)
    }
}
