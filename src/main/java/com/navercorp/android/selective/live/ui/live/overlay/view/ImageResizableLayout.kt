/*
 * Provides a rotatable, resizable image sticker that inflates its own layout and binds the base
 * class's LiveData flags to the frame, the fit button and the close icon. Every constructor runs
 * initView, so the observers and click handlers exist as soon as the view is built. Resizing goes
 * through the base class and is then sent via sendMessage with this view as payload. The class is
 * open, so subclasses can override this behavior.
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
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil

/**
 * 이미지 회전, 확대 스티커를 지원하는 layout
 */
open class ImageResizableLayout : ResizableLayout {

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
            .inflate(R.layout.view_image_resizable_layout, this, true)

        activated.observeForever { isVisible ->
            findViewById<View>(R.id.resizableFrameContainer)
                .setVisibilityTrueVisibleFalseInvisible(isVisible)
        }

        fitted.observeForever { fitted ->
            if (fitted!!) {
                findViewById<ImageButton>(R.id.fitFullsizeButton)
                    .setImageResource(R.drawable.btn_source_sizemini)
            } else {
                findViewById<ImageButton>(R.id.fitFullsizeButton)
                    .setImageResource(R.drawable.btn_source_sizefull)
            }
        }

        isTouchMove.observeForever {
            val button = findViewById<View>(R.id.fitFullsizeButton)
            button.setVisibilityTrueVisibleFalseInvisible(!it)
        }

        closeButtonVisible.observeForever { visible ->
            findViewById<View>(R.id.closeIcon)
                .setVisibilityTrueVisibleFalseInvisible(visible)
        }

        findViewById<ImageButton>(R.id.fitFullsizeButton).setOnClickListener {
            // Only an explicit false triggers fitFullScreen(); true or null shrinks instead.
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

    override fun fitFullScreen() {
        // super runs first, so the message carrying this view is sent only after the base resize
        // completes.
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

    override fun getInsideMarginDp() = 0f

    override fun getOverlayType(): Int = 1001

    /**
     * Uses the same 70 dp minimum as the GIF sticker, converted to pixels so it scales with
     * density.
     */
    override fun getMinPixelSize(): Float = DisplayUnitUtil.convertDpToPxFloat(70f)
}
