/*
 * Shows a rotatable, resizable sticker that plays an animated GIF and mirrors the base class's
 * LiveData flags onto the inflated frame, fit button and close icon. Every constructor inflates
 * the layout and registers the observers. Callers must assign gifProperties and
 * gifPlayerProperties before using play(), close() or rect. Resizing goes through the base class
 * first and is then broadcast with this view as payload.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.annotation.AttrRes
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisibleFalseInvisible
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect
import com.navercorp.android.selective.live.model.live.overlay.tools.MediaPlayer
import com.navercorp.android.selective.live.model.live.overlay.view.model.GifPlayerProperties
import com.navercorp.android.selective.live.model.live.overlay.view.model.GifProperties
import com.navercorp.android.selective.live.ui.live.overlay.AvCaptureMgrProvider
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil
import java.nio.ByteBuffer

/**
 * 스티커 회전, 확대를 지원하는 layout
 */
class AnimatedGifResizableLayout : ResizableLayout {
    lateinit var gifProperties: GifProperties
    /**
     * Supplies both the player and the index used to look up rect, so reading either property
     * before assignment throws.
     */
    lateinit var gifPlayerProperties: GifPlayerProperties

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        @AttrRes defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_animated_gif_resizable_layout, this, true)

        activated.observeForever { visible ->
            val frame = findViewById<View>(R.id.resizableFrameContainer)
            frame.setVisibilityTrueVisibleFalseInvisible(visible)
        }

        fitted.observeForever { isFitted ->
            if (isFitted!!) {
                findViewById<ImageButton>(R.id.fitFullsizeButton)
                    .setImageResource(R.drawable.btn_source_sizemini)
            } else {
                findViewById<ImageButton>(R.id.fitFullsizeButton)
                    .setImageResource(R.drawable.btn_source_sizefull)
            }
        }

        isTouchMove.observeForever {
            val button = findViewById<View>(R.id.fitFullsizeButton)
            // Passes the inverse of isTouchMove to the visibility helper, so the fit button's
            // state runs opposite to a touch move in progress.
            button.setVisibilityTrueVisibleFalseInvisible(!it)
        }

        closeButtonVisible.observeForever { isVisible ->
            findViewById<View>(R.id.closeIcon)
                .setVisibilityTrueVisibleFalseInvisible(isVisible)
        }

        findViewById<ImageButton>(R.id.fitFullsizeButton).setOnClickListener {
            // Only an explicit false enlarges the sticker; a value of true or null both lead to
            // shrinkScreen().
            if (fitted.value == false) {
                fitFullScreen()
            } else {
                shrinkScreen()
            }
        }

        findViewById<ImageButton>(R.id.closeIcon).setOnClickListener {
            performClickCloseButton()
        }
    }

    fun play() {
        rect.show()
        rect.setOpacity(1.0f)

        // If open fails, nothing plays, even though rect has already been shown at full opacity.
        if (gifPlayerProperties.gifPlayer.open(gifProperties.path)) {
            gifPlayerProperties.gifPlayer.addListener(object : MediaPlayer.Listener {
                override fun onAudioFrameAvailable(sampleSizePerFrame: Int, buffer: ByteBuffer?, length: Int, sampleRate: Int, channel: Int) {}

                override fun onMediaChanged(
                    containVideo: Boolean,
                    containAudio: Boolean,
                    width: Int,
                    height: Int
                ) {
                    // The listener removes itself on the first media-change callback, so each
                    // play() call starts playback once and later media changes do not restart it.
                    gifPlayerProperties.gifPlayer.removeListener(this)
                    gifPlayerProperties.gifPlayer.play()
                }

                override fun onPosition(positionMs: Long) {}

                override fun onStateChanged(state: MediaPlayer.State) {}
            })
        }
    }

    override fun fitFullScreen() {
        // The base resize runs before the message is sent, so receivers get this view only after
        // the base class has finished.
        super.fitFullScreen()
        sendMessage(
            OverlayConstants.Message.MESSAGE_WHAT_FIT_FULLSIZE,
            this
        )
    }

    override fun shrinkScreen() {
        super.shrinkScreen()
        sendMessage(
            OverlayConstants.Message.MESSAGE_WHAT_SHRINK_SIZE,
            this
        )
    }

    override fun useDefaultScreenWidth() = true

    override fun useRotation() = true

    override fun getInsideMarginDp() = 0.0f

    override fun getOverlayType(): Int = 1008

    /**
     * The minimum size is 70 dp converted to pixels, so the limit scales with screen density.
     */
    override fun getMinPixelSize(): Float = DisplayUnitUtil.convertDpToPxFloat(70f)

    fun close() {
        rect.hide()
    }

    val rect: FilterRect
        get() {
            // rect is looked up from the live manager by gifPlayerIdx on every access. A missing
            // manager or a missing rect ends in NullPointerException, which also affects play()
            // and close().
            AvCaptureMgrProvider.liveManager?.getGifMediaRect(gifPlayerProperties.gifPlayerIdx)
                ?.let { return it } ?: run {
                throw NullPointerException()
            }
        }
}
