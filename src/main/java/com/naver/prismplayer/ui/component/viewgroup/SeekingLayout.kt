/*
 * A seek-preview overlay, hidden at first, that slides horizontally so it stays centred over a
 * seek bar's thumb and appears when progress changes. It is clamped inside its parent by
 * horizontalMargin. Showing and hiding can be animated by scaling or fading. After bind,
 * PrismUiContext streams drive two things. Player state, mirroring, stream type and lock can force
 * it hidden, and selectedIndex and orientation set its bottom margin. The media sources and
 * thumbnails decide whether it is enabled, and a disabled layout is never shown by the seek
 * callbacks.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.component.DrawingSeekProgressBar
import com.naver.prismplayer.ui.listener.UiEventListener

class SeekingLayout @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributes, defStyleAttr),
    UiComponent,
    UiEventListener {

    /**
     * The XML animationType integer is used directly as an index into values(), so 0 selects SCALE
     * and 1 selects FADE.
     */
    enum class AnimationType {
        SCALE, FADE
    }

    companion object {
        private const val DEFAULT_DURATION_MS = 150L
    }

    private var uiContext: PrismUiContext? = null

    var animateDurationMs = DEFAULT_DURATION_MS
    var animationType = AnimationType.FADE
    var horizontalMargin = 0f
    /**
     * Set only from XML; when false, the bottom margin is always reset to 0.
     */
    private var useBottomMargins = false
    var portraitBottomMargin = 0
    var landscapeBottomMargin = 0

    init {
        context.obtainStyledAttributes(attributes, R2.styleable.SeekingLayout).run {
            animateDurationMs = getInt(
                R2.styleable.SeekingLayout_animateDurationMs,
                DEFAULT_DURATION_MS.toInt()
            )
                .toLong()
            // Without the attribute, the property keeps its initial FADE value.
            animationType =
                if (hasValue(R2.styleable.SeekingLayout_animationType)) AnimationType.values()[getInt(
                    R2.styleable.SeekingLayout_animationType,
                    0
                )] else animationType
            horizontalMargin = getDimension(R2.styleable.SeekingLayout_horizontalMargin, 0f)
            useBottomMargins = getBoolean(R2.styleable.SeekingLayout_useBottomMargins, useBottomMargins)
            portraitBottomMargin =
                getDimensionPixelSize(R2.styleable.SeekingLayout_portraitBottomMargin, portraitBottomMargin)
            landscapeBottomMargin =
                getDimensionPixelSize(R2.styleable.SeekingLayout_landscapeBottomMargin, landscapeBottomMargin)
            recycle()
        }
        // Starts hidden; only a non-initial seek progress callback can make it visible.
        visibility = View.GONE
    }

    /**
     * Shows or hides the view, animated when the duration is positive and the context is missing
     * or resumable, otherwise immediately.
     */
    private fun animateVisibility(visible: Int, duration: Long) {
        // reset
        animation?.setAnimationListener(null)
        animation?.cancel()
        clearAnimation()

        if (duration > 0 && uiContext?.isResumable != false) {
            (if (visible == View.VISIBLE) {
                // When showing, the view becomes VISIBLE before the animation starts so the grow
                // or fade-in is drawn; when hiding, the listener sets the final state at the end.
                this.visibility = visible
                when (animationType) {
                    // The pivot is the horizontal centre and the bottom edge, so the overlay grows
                    // up from its base.
                    AnimationType.SCALE -> ScaleAnimation(
                        0f, 1f, 0f, 1f,
                        ScaleAnimation.ABSOLUTE, width / 2f,
                        ScaleAnimation.RELATIVE_TO_SELF, 1f
                    )
                    AnimationType.FADE -> AlphaAnimation(0f, 1f)
                }
            } else {
                when (animationType) {
                    AnimationType.SCALE -> ScaleAnimation(
                        1f, 0f, 1f, 0f,
                        ScaleAnimation.ABSOLUTE, width / 2f,
                        ScaleAnimation.RELATIVE_TO_SELF, 1f
                    )
                    AnimationType.FADE -> AlphaAnimation(1f, 0f)
                }
            }).also { anim ->
                anim.duration = duration
                anim.setAnimationListener(VisibilityAnimationListener(visible, this))
                startAnimation(anim)
            }
        } else {
            this.visibility = visible
        }
    }

    /**
     * Acts only at the end of a hide animation, where it applies the deferred GONE or INVISIBLE
     * state.
     */
    class VisibilityAnimationListener(
        private val visible: Int,
        private val layout: SeekingLayout
    ) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            if (visible != View.VISIBLE) {
                layout.visibility = visible
            }
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    }

    /**
     * The orientation-specific margins are used only when both are non-zero. Otherwise the current
     * selectedIndex value, if any, becomes the margin.
     */
    private fun applyBottomMargin(orientation: Int) {
        var margin = 0
        val lp = layoutParams
        if (useBottomMargins) {
            if (portraitBottomMargin != 0 && landscapeBottomMargin != 0) {
                margin = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    portraitBottomMargin
                } else {
                    landscapeBottomMargin
                }
            } else {
                uiContext?.selectedIndex?.value?.let {
                    margin = it
                }
            }
        }

        when (lp) {
            is LinearLayout.LayoutParams -> lp.bottomMargin = margin
            is RelativeLayout.LayoutParams -> lp.bottomMargin = margin
            is FrameLayout.LayoutParams -> lp.bottomMargin = margin
            is ConstraintLayout.LayoutParams -> lp.bottomMargin = margin
            else -> {
                // do nothing
            }
        }
        // Reassigning the params makes the new bottom margin take effect in layout.
        layoutParams = lp
    }

    /**
     * Can only hide the view; showing is left to the seek callbacks.
     */
    private fun updateVisibility() {
        uiContext?.let {
            if (it.streamType.value == StreamType.AD ||
                it.mirrorEnabled.value ||
                it.playerState.value == PrismPlayer.State.FINISHED ||
                it.lockEnabled.value
            ) {
                visibility = View.GONE
            }
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        // The margin is applied at bind time, and again on each selectedIndex change and on every
        // configuration change.
        applyBottomMargin(resources.configuration.orientation)

        uiContext.playerState.subscribe {
            updateVisibility()
        }
        uiContext.mirrorEnabled.subscribe {
            updateVisibility()
        }
        uiContext.streamType.subscribe {
            updateVisibility()
        }
        uiContext.lockEnabled.subscribe {
            updateVisibility()
        }
        uiContext.selectedIndex.subscribe {
            applyBottomMargin(resources.configuration.orientation)
        }
        combineSubscribe(uiContext.mediaSources, uiContext.thumbnails) {
            val sources = it.first
            val thumbs = it.second
            // Enabled when the first media source has at least one URI or when any thumbnails
            // exist; empty sources with no thumbnails disable seeking previews.
            isEnabled = (sources.isNotEmpty() && sources[0].uris.isNotEmpty()) || thumbs.isNotEmpty()
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        visibility = View.GONE
        // Clearing the context makes later animations run, since a null context counts as
        // resumable, and stops margin updates from using selectedIndex.
        this.uiContext = null
    }

    override fun onNextClicked() {
        // A hidden or disabled overlay is set to GONE at once, with no animation.
        if (isEnabled && visibility == View.VISIBLE) {
            animateVisibility(View.GONE, animateDurationMs)
        } else {
            visibility = View.GONE
        }
    }

    override fun onSeekProgressChanged(
        drawingSeekBar: DrawingSeekProgressBar,
        position: Int,
        isInitial: Boolean
    ) {
        // Centres the view on the thumb. It is then clamped between horizontalMargin and
        // parentWidth - width - horizontalMargin, and the upper bound wins if the parent is too
        // narrow.
        x =
            (drawingSeekBar.getThumbCenterX() - width.toFloat() / 2).coerceAtLeast(horizontalMargin).coerceAtMost((parent as ViewGroup).width.toFloat() - width - horizontalMargin)

        if (!isInitial && isEnabled) {
            animateVisibility(View.VISIBLE, animateDurationMs)
        }
    }

    override fun onSeekBarProgressChanged(
        seekBar: SeekBar,
        position: Int,
        fromUser: Boolean,
        isInitial: Boolean
    ) {
        // The thumb centre is thumb.bounds.right - thumb width / 2 + seekBar.left, capped at
        // seekBar.right. For example, with a parent of 1000, width 200, margin 16 and thumb centre
        // 950, the result is 950 - 100 = 850, clamped to 784.
        x = (
            (seekBar.thumb.bounds.right -
                seekBar.thumb.bounds.width() / 2 +
                seekBar.left).coerceAtMost(seekBar.right)
                - (width.toFloat() / 2)
            ).coerceAtLeast(horizontalMargin)
            .coerceAtMost((parent as ViewGroup).width.toFloat() - width - horizontalMargin)

        // Initial progress reports only reposition the view, so it does not pop up when first
        // bound.
        if (!isInitial && isEnabled) {
            animateVisibility(View.VISIBLE, animateDurationMs)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is treated as portrait.
        applyBottomMargin(newConfig?.orientation ?: Configuration.ORIENTATION_PORTRAIT)
    }
}
