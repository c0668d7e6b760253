/*
 * Shows subtitle cue text in a centered, padded text view on a dark translucent background, and
 * hides the whole view whenever the text is blank. Binding to a PrismUiContext wires three
 * streams: player state hides the view on LOADING, cast state clears the text on connect, and mute
 * state can slide the view. Text size and parent margins follow the screen orientation, applied
 * once at bind and again on each configuration change. Cue text arrives through onCueText or
 * direct setCueText calls.
 */
package com.naver.prismplayer.ui.component

import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.player.cast.CastHelper
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.slideTo
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils

open class SimpleSubtitleView @JvmOverloads constructor(
    context: android.content.Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, EventListener, UiEventListener {

    /**
     * Off by default and overridable by the animateOnChange XML attribute; it gates the slide on
     * mute changes.
     */
    private var animateOnChange = false
    /**
     * Defaults to 23dp and can be replaced by the offset attribute; its negated value is the slide
     * distance.
     */
    private var offsetPx = DisplayUtils.dpToPx(resources.displayMetrics, 23.0f)

    private val horizontalPadding = DisplayUtils.dpToPx(resources.displayMetrics, 6.0f)
    private val verticalPadding = DisplayUtils.dpToPx(resources.displayMetrics, 4.0f)

    private val subtitleView = AppCompatTextView(context).apply {
        alpha = 0.9f
        setTextColor(Color.WHITE)
        textSize = 13.0f
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        setBackgroundColor(Color.parseColor("#CC000000"))
        // Adds 4dp of extra spacing between lines, with the multiplier left at 1.0.
        setLineSpacing(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4.0f,
                resources.displayMetrics
            ), 1.0f
        )
        gravity = Gravity.CENTER
    }

    private var uiContext: PrismUiContext? = null

    /**
     * Subclasses reach the same text view through this getter; applyOrientation also resizes text
     * through it.
     */
    protected val subtitleTextView: AppCompatTextView
        get() = subtitleView

    init {
        addView(
            subtitleView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        // Each attribute falls back to the field's current default when absent, and the TypedArray
        // must be recycled after reading.
        context.obtainStyledAttributes(attrs, R2.styleable.SimpleSubtitleView).run {
            animateOnChange = getBoolean(R2.styleable.SimpleSubtitleView_animateOnChange, animateOnChange)
            offsetPx = this.getDimensionPixelOffset(R2.styleable.SimpleSubtitleView_offset, offsetPx)
            recycle()
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // Applies the current orientation at bind time, since onConfigurationChanged only fires on
        // later changes.
        applyOrientation(resources.configuration.orientation)
        uiContext.playerState.subscribe {
            // Only hides the view; the next non-blank cue passed to setCueText makes it visible
            // again.
            if (it == PrismPlayer.State.LOADING) {
                visibility = View.GONE
            }
        }
        uiContext.castState.subscribe {
            if (it is CastEvent.Connected) {
                setCueText("")
            }
        }
        // Clears and hides the subtitle when a cast session is already connected at bind time, not
        // only on a later Connected event.
        if (CastHelper.isConnected) {
            setCueText("")
        }

        uiContext.isMuted.subscribe(false) {
            // Runs only while the view is visible and animateOnChange is set; slideTo gets the
            // negated mute flag and the negated offset, so the default 23dp offset becomes a -23dp
            // slide in pixels.
            if (visibility == View.VISIBLE && animateOnChange) {
                slideTo(!it, -offsetPx.toFloat(), ANIMATION_DURATION)
            }
        }
    }

    protected fun applyOrientation(orientation: Int) {
        // Landscape uses 18sp; portrait and any other value fall back to 13sp, the same size set
        // at construction.
        subtitleTextView.textSize = when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> 18.0f
            else -> 13.0f
        }

        val margin = DisplayUtils.dpToPx(resources.displayMetrics, 18.0f)
        val bottomMargin = DisplayUtils.dpToPx(resources.displayMetrics, 12.0f)
        // The first matching parent type gets 18dp side margins and a 12dp bottom margin; any
        // other params type is reassigned unchanged.
        when (val layoutParams = layoutParams) {
            is LinearLayout.LayoutParams -> layoutParams.apply {
                this.bottomMargin = bottomMargin
                this.leftMargin = margin
                this.rightMargin = margin
            }
            is RelativeLayout.LayoutParams -> layoutParams.apply {
                this.bottomMargin = bottomMargin
                this.leftMargin = margin
                this.rightMargin = margin
            }
            is FrameLayout.LayoutParams -> layoutParams.apply {
                this.bottomMargin = bottomMargin
                this.leftMargin = margin
                this.rightMargin = margin
            }
            is ConstraintLayout.LayoutParams -> layoutParams.apply {
                this.bottomMargin = bottomMargin
                this.leftMargin = margin
                this.rightMargin = margin
            }
            else -> layoutParams
        }.let { layoutParams = it }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is treated as portrait, which gives 13sp text.
        applyOrientation(newConfig?.orientation ?: Configuration.ORIENTATION_PORTRAIT)
    }

    override fun onCueText(text: String) {
        setCueText(text)
    }

    override fun unbind(uiContext: PrismUiContext) {
        // Hides the view and drops the context reference.
        visibility = View.GONE
        this.uiContext = null
    }

    fun setCueText(text: String) {
        subtitleView.text = text
        // Empty or whitespace-only text hides the view, so the "" sent on cast connect clears and
        // hides the subtitle in one step.
        visibility = if (text.isBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    companion object {
        const val ANIMATION_DURATION = 200L
    }
}
