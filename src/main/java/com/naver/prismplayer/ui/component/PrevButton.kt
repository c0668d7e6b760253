/*
 * A clickable image view that hides itself during ads or when pause is disabled, follows the
 * play-enabled flag for its enabled state, and sets a right margin chosen by screen orientation.
 * bind stores the ui context, subscribes to its streams and applies the margin once;
 * onConfigurationChanged applies it again after rotation. A click sets isReplayPending and tells
 * listeners that seeking started, but only while that flag is still false.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.subscribe

open class PrevButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {

    /**
     * Margins are in pixels, and -1 means unset; applyMargin changes nothing unless both margins
     * are set.
     */
    var portraitMargin = -1
    var landscapeMargin = -1

    private var uiContext: PrismUiContext? = null

    init {
        isClickable = true
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PrevButton)
        // getDimension returns pixels as a float, so the -1F default becomes -1 and marks an
        // absent attribute.
        portraitMargin = typedArray.getDimension(R.styleable.PrevButton_portraitMargin, -1F).toInt()
        landscapeMargin = typedArray.getDimension(R.styleable.PrevButton_landscapeMargin, -1F).toInt()
        typedArray.recycle()
    }

    private fun applyMargin() {
        // layoutParams is null until the view has a parent, and then no margin is applied.
        layoutParams?.also {
            if (portraitMargin != -1 && landscapeMargin != -1) {
                // Any orientation other than landscape, including an undefined one, uses the
                // portrait margin.
                val margin: Int = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    landscapeMargin
                } else {
                    portraitMargin
                }
                // Only these four layout-param types take the margin; any other type is passed
                // back unchanged.
                when (it) {
                    is LinearLayout.LayoutParams -> it.rightMargin = margin
                    is RelativeLayout.LayoutParams -> it.rightMargin = margin
                    is FrameLayout.LayoutParams -> it.rightMargin = margin
                    is ConstraintLayout.LayoutParams -> it.rightMargin = margin
                }
                // Assigning the params again makes the view request a new layout, so the new
                // margin takes effect.
                setLayoutParams(it)
            }
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // Both latest values decide visibility: an AD stream stays GONE even when pause is
        // enabled.
        combineSubscribe(uiContext.streamType, uiContext.pauseEnabled) { (type, isPlayPauseEnabled) ->
            visibility = if (type != StreamType.AD && isPlayPauseEnabled) View.VISIBLE else View.GONE
        }
        uiContext.isPlayEnabled.subscribe {
            isEnabled = it
        }
        applyMargin()
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        applyMargin()
    }

    /**
     * With no bound context, a click runs only the default handling.
     */
    override fun performClick(): Boolean {
        uiContext?.also { ui ->
            if (ui.isReplayPending.value) {
                return super.performClick()
            } else {
                // The flag is set before the event goes out, so further clicks skip the dispatch
                // while it stays true.
                ui.isReplayPending.value = true
                ui.dispatchUiEvent {
                    it.onSeekingChanged(true)
                }
            }
        }
        return super.performClick()
    }
}
