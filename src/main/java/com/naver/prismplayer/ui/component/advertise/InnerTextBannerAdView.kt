/*
 * Shows an ad's title as a banner over the player that unfolds to its full text width or folds
 * down to a 35dp button, animating the background width and the click layout's alpha between the
 * two. The constructor inflates the layout and applies styled attributes. bind subscribes to the
 * fullscreen flag and attaches click listeners, and unbind removes them. show and fold cancel any
 * running animator, set which button is visible, then post the width animation, which does nothing
 * unless the view is attached. The open, folded or closed state and the preempted flag come from
 * the parent class and steer restore, the click handler and the fullscreen handler.
 */
package com.naver.prismplayer.ui.component.advertise

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.utils.DisplayUtils
import java.math.BigDecimal
import kotlin.math.max
import kotlin.math.min

open class InnerTextBannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextBannerAdView(context, attrs, defStyleAttr), View.OnClickListener {
    override val hidePolicy: HidePolicy = HidePolicy.FOLD
    private val adBtnBannerFoldButton: ImageView by lazy { findViewById<ImageView>(R2.id.ad_banner_fold_button) }
    private val adBtnBannerCloseButton: ImageView by lazy { findViewById<ImageView>(R2.id.ad_banner_close_button) }
    private val adTextLink: ImageView by lazy { findViewById<ImageView>(R2.id.ad_text_link) }
    private val adTextView: TextView by lazy { findViewById<TextView>(R2.id.ad_text_view) }
    private val adTextBody: View by lazy { findViewById<View>(R2.id.ad_text_body) }
    private val adClickLayout: View by lazy { findViewById<View>(R2.id.ad_click_layout) }
    private val adBackgroundLayout: View by lazy { findViewById<View>(R2.id.ad_background_layout) }
    /**
     * Bundled drawables loaded eagerly, used as fallbacks in init when no styled or parent
     * drawable is set.
     */
    private val closeDrawable: Drawable? = ContextCompat.getDrawable(context, R2.drawable.aus_shadowtv_svod_view_bannerad_list_close)
    private val linkDrawable: Drawable? = ContextCompat.getDrawable(context, R2.drawable.aus_shadowtv_svod_view_bannerad_list_link)
    private val foldDrawable: Drawable? = ContextCompat.getDrawable(context, R2.drawable.aus_shadowtv_svod_view_bannerad_list_fold)
    private var foldIcon: Drawable? = null
    private var textColor: Int? = null
    private val defaultTextColor: Int = Color.parseColor("#dddddd")
    private var animationDuration: Int = DEFAULT_DURATION
    private var animator: ValueAnimator? = null
    /**
     * Set when markPreempted runs while fullscreen, so leaving fullscreen shows the banner even
     * when the state is not OPENED.
     */
    private var hiddenByPreempt = false
    /**
     * Guards the posted animations, which may run after the view has been detached.
     */
    private var attached = false

    init {
        LayoutInflater.from(context).inflate(R2.layout.inner_text_banner_ad_view, this)
        val attributes = context.obtainStyledAttributes(attrs, R2.styleable.InnerTextBannerAdView)
        foldIcon = attributes.getDrawable(R2.styleable.InnerTextBannerAdView_foldButtonDrawable) ?: foldDrawable
        // getColor falls back to defaultTextColor when the attribute is absent, so textColor is
        // non-null after this line and the let below always applies.
        textColor = attributes.getColor(R2.styleable.InnerTextBannerAdView_textColor, defaultTextColor)
        animationDuration = attributes.getInteger(R2.styleable.InnerTextBannerAdView_animationDuration, DEFAULT_DURATION)
        // A link or close drawable the parent already holds is kept; only a missing one is
        // replaced by the bundled drawable.
        linkButtonDrawable = linkButtonDrawable ?: linkDrawable
        closeButtonDrawable = closeButtonDrawable ?: closeDrawable
        adBtnBannerFoldButton.setImageDrawable(foldIcon)
        adBtnBannerCloseButton.setImageDrawable(closeButtonDrawable)
        adTextLink.setImageDrawable(linkButtonDrawable)
        textColor?.let { adTextView.setTextColor(it) }
        // Recycled only after every attribute has been read, since the TypedArray must not be used
        // after recycle.
        attributes.recycle()
    }

    override fun bind(uiContext: PrismUiContext) {
        super.bind(uiContext)
        // The banner is hidden while the flag is set and brought back once it clears.
        uiContext.isFullscreen.subscribe { fullScreen ->
            if (uiContext.adContext.loaded.value && preempted && state != TextAdState.CLOSED && uiContext.streamType.value != StreamType.AD) {
                visibility = if (fullScreen) {
                    GONE
                } else {
                    VISIBLE
                }
                // Entering fullscreen pauses an opened banner, and leaving fullscreen re-shows it,
                // either through the hiddenByPreempt path or because it is still OPENED.
                if (fullScreen) {
                    if (preempted && state == TextAdState.OPENED) {
                        pause()
                    }
                } else {
                    if (hiddenByPreempt) {
                        show()
                        hiddenByPreempt = false
                    } else {
                        if (preempted && state == TextAdState.OPENED) {
                            show()
                        }
                    }
                }
            } else if (visibility == VISIBLE) {
                visibility = GONE
            }
        }
        // Listeners are added after super.bind and removed before super.unbind, so clicks only
        // arrive while uiContext is set.
        addClickListeners()
    }

    override fun unbind(uiContext: PrismUiContext) {
        removeClickListeners()
        super.unbind(uiContext)
    }

    override fun show(animate: Boolean) {
        Logger.error(TAG, "show: animate - $animate text alpha - ${adTextBody.alpha}  title - ${uiContext?.adContext?.ad?.title}")
        super.show(animate)
        if (visibility != VISIBLE) visibility = VISIBLE
        cancelAnimation()
        adTextView.text = uiContext?.adContext?.ad?.title
        adClickLayout.visibility = VISIBLE
        adBtnBannerCloseButton.visibility = VISIBLE
        adBtnBannerFoldButton.visibility = GONE
        // A duration of 0 is passed when not animating, although the non-animated branch ignores
        // it and snaps the width directly.
        val duration: Long = if (animate) animationDuration.toLong() else 0L
        // Posted so the animation runs after the new title and visibilities are laid out;
        // getExpandedLayoutWidth reads adTextBody.width, which is only current after layout.
        post {
            runUnfoldAnimation(animate, duration)
        }
    }

    override fun fold(animate: Boolean) {
        Logger.error(TAG, "fold: animate - $animate")
        super.fold(animate)
        // Made visible unless fullscreen is known to be on; in fullscreen the current visibility
        // is left as it is.
        if (uiContext == null || uiContext?.isFullscreen == null || uiContext?.isFullscreen?.value != true) visibility = VISIBLE
        cancelAnimation()
        adBtnBannerCloseButton.visibility = GONE
        adBtnBannerFoldButton.visibility = VISIBLE
        val duration: Long = if (animate) animationDuration.toLong() else 0L
        post {
            runFoldAnimation(animate, duration)
        }
    }

    override fun hide() {
        Logger.error(TAG, "clear:")
        super.hide()
        // Only the text is cleared and the animator stopped; the background width keeps its last
        // value.
        adTextView.text = ""
        cancelAnimation()
    }

    override fun restore() {
        Logger.error(TAG, "restore : state - $state")
        // OPENED goes through markPreempted so the fullscreen check decides between hiding and
        // showing; any other state does nothing.
        when (state) {
            TextAdState.OPENED -> markPreempted()
            TextAdState.FOLDED -> fold()
            TextAdState.CLOSED -> close()
            else -> {}
        }
    }

    override fun close() {
        Logger.error(TAG, "close:")
        super.close()
        this.visibility = GONE
    }

    override fun onClick(view: View?) {
        // Clicks are ignored while unbound. The fold button toggles: an opened banner folds, and
        // any other state unfolds with animation.
        if (uiContext == null) return
        when (view) {
            adTextBody -> handleAdClick()
            adBtnBannerCloseButton -> {
                close()
            }
            adBtnBannerFoldButton -> {
                if (state == TextAdState.OPENED) {
                    this.fold()
                } else {
                    show(true)
                }
            }
            else -> {}
        }
    }

    override fun markPreempted() {
        Logger.error(TAG, "open:")
        super.markPreempted()
        // In fullscreen the banner is hidden and flagged so the fullscreen subscriber shows it on
        // exit; otherwise it is shown at once.
        if (uiContext?.isFullscreen != null && uiContext?.isFullscreen?.value == true) {
            hiddenByPreempt = true
            this.visibility = GONE
        } else {
            show()
        }
    }

    override fun canShowIn(context: PrismUiContext?): Boolean {
        return if (context == null) {
            false
        } else {
            // Compares the decimal string forms, so a rate of 1.0 or 1.5 passes and 0.5 fails; a
            // null context is never shown.
            BigDecimal(context.playbackRate.value.toString()) >= BigDecimal(1.0f.toString())
        }
    }

    private fun runFoldAnimation(animate: Boolean, animDuration: Long) {
        if (!attached) return
        val minWidth = DisplayUtils.dpToPx(35, context)
        val currentWidth = adBackgroundLayout.width
        // Absolute width gap used to scale alpha; e.g. a current width of 300 and a minWidth of
        // 105 give 195.
        val innerDiff = max(currentWidth, minWidth) - min(currentWidth, minWidth)
        if (animate) {
            // Starts from the current width, so folding mid-unfold continues from where the banner
            // is.
            val animator = ValueAnimator.ofInt(currentWidth, minWidth).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = animDuration
                addUpdateListener { animation ->
                    onFoldAnimationUpdate(minWidth, innerDiff, 0.3f, animation)
                }
            }
            animator.start()
            this.animator = animator
        } else {
            // The immediate path hides the click layout and snaps to the folded width in one
            // layout pass.
            adClickLayout.visibility = GONE
            adBackgroundLayout.layoutParams.width = minWidth
            adBackgroundLayout.requestLayout()
        }
    }

    private fun onFoldAnimationUpdate(
        minWidth: Int,
        diff: Int,
        maxAlpha: Float,
        animation: ValueAnimator
    ) {
        val value: Int = animation.animatedValue as Int
        adBackgroundLayout.layoutParams.width = value
        adBackgroundLayout.requestLayout()
        // Alpha is the remaining distance as a fraction of diff times 0.3; on the first frame
        // value equals the start width, so alpha is 0.3, above 0.1, and the click layout goes
        // GONE. Nothing in the fold path sets it visible again.
        var alpha = Math.abs(value - minWidth) * 1f / diff * maxAlpha
        Logger.error(TAG, "fold : alpha = $alpha value = $value")
        adClickLayout.apply {
            // Above the threshold the click layout is hidden instead of faded.
            if (alpha.toBigDecimal() > 0.1f.toBigDecimal()) {
                adClickLayout.visibility = GONE
                alpha = 0f
            }
            this.alpha = alpha
        }
    }

    private fun runUnfoldAnimation(animate: Boolean, animDuration: Long) {
        if (!attached) return
        // The expanded width is measured from the laid-out text body rather than stored, so it
        // follows the current title length.
        val maxWidth = getExpandedLayoutWidth()
        val minWidth = DisplayUtils.dpToPx(35, context)
        val diff = max(minWidth, maxWidth) - min(minWidth, maxWidth)
        if (animate) {
            // Always starts from the folded width, regardless of the banner's width when show was
            // called.
            val animator = ValueAnimator.ofInt(minWidth, maxWidth).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = animDuration
                addUpdateListener { animation ->
                    onUnfoldAnimationUpdate(
                        minWidth,
                        diff,
                        1.2f,
                        animation
                    )
                }
            }
            animator.start()
            this.animator = animator
        } else {
            // The click layout was already made VISIBLE in show, so only its alpha needs restoring
            // here.
            adClickLayout.alpha = 1f
            adBackgroundLayout.layoutParams.width = maxWidth
            adBackgroundLayout.requestLayout()
        }
    }

    private fun onUnfoldAnimationUpdate(
        minWidth: Int,
        diff: Int,
        maxAlpha: Float,
        animation: ValueAnimator
    ) {
        val value: Int = animation.animatedValue as Int
        adBackgroundLayout.layoutParams.width = value
        adBackgroundLayout.requestLayout()
        // Alpha grows with width scaled by 1.2 and is capped at 1, so it reaches full opacity once
        // the width passes about 83% of diff; e.g. diff 200 and value − minWidth 100 give 0.6.
        val alpha = Math.abs(value - minWidth) * 1f / diff * maxAlpha
        adClickLayout.apply {
            this.alpha = if (alpha.toBigDecimal() > 1.0f.toBigDecimal()) 1f else alpha
        }
    }

    private fun cancelAnimation() {
        // Update listeners are also removed so a cancelled animator stops writing widths; nulling
        // lets the next show or fold start fresh.
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator = null
    }

    private fun removeClickListeners() {
        adTextBody.setOnClickListener(null)
        adBtnBannerFoldButton.setOnClickListener(null)
        adBtnBannerCloseButton.setOnClickListener(null)
    }

    private fun getExpandedLayoutWidth(): Int {
        val textBodyWidth = adTextBody.width
        Logger.error(TAG, "expandedLayoutWidth - text_body =${adTextBody.width} ")
        // The expanded width is the text body width plus the click layout's right margin and left
        // padding; the cast expects ConstraintLayout params.
        val textMargins = (adClickLayout.layoutParams as ConstraintLayout.LayoutParams).rightMargin + adClickLayout.paddingLeft
        return (textBodyWidth + textMargins)
            .also {
                Logger.error(TAG, "expandedLayoutWidth - $it")
            }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    private fun addClickListeners() {
        adTextBody.setOnClickListener(this)
        adBtnBannerFoldButton.setOnClickListener(this)
        adBtnBannerCloseButton.setOnClickListener(this)
    }

    private companion object {
        const val TAG = "InnerTextBannerAdView"
        /**
         * Default animation length in milliseconds, as used by ValueAnimator.duration, when the
         * styled attribute is absent.
         */
        private const val DEFAULT_DURATION = 500
    }
}
