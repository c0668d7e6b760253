/*
 * Draws a dimming layer that fades in while the player is muted and fades out when it is unmuted.
 * bind subscribes to the mute state, and each change fades only if the view is not already in the
 * target state. Before the context is initialized the change applies with zero duration.
 * onCleared2 stops any fade and leaves the view visible.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.fadeVisibility
import com.naver.prismplayer.ui.listener.UiEventListener

class DimmedView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr),
        UiComponent,
        UiEventListener {

    private var uiContext: PrismUiContext? = null
    private var backgroundDrawable: Drawable? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.DimmedView).apply {
            // The dimmedColor attribute, or a default colour when it is absent, becomes the
            // background; a dimmedDrawable attribute then replaces it.
            setBackgroundColor(getColor(R.styleable.DimmedView_dimmedColor, Color.parseColor("#80000000")))
            if (hasValue(R.styleable.DimmedView_dimmedDrawable)) {
                background = getDrawable(R.styleable.DimmedView_dimmedDrawable)
            }
        }.recycle()
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.isMuted.subscribe {
            if (it) {
                // The visibility checks stop repeated emissions of the same value from restarting
                // a fade.
                if (visibility != View.VISIBLE) {
                    fadeVisibility(View.VISIBLE, if (uiContext.isInitialized) uiContext.fadeDuration else 0)
                }
            } else {
                if (visibility == View.VISIBLE) {
                    fadeVisibility(View.GONE, if (uiContext.isInitialized) uiContext.fadeDuration else 0)
                }
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun onCleared2() {
        // The listener is detached before cancelling, so the cancelled fade's callbacks do not run
        // after the reset to VISIBLE.
        animation?.setAnimationListener(null)
        animation?.cancel()
        visibility = View.VISIBLE
    }
}
