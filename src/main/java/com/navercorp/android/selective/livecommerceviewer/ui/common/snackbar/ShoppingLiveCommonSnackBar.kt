/*
 * Shows a bar built on a Material Snackbar at the bottom of a parent view, with an optional icon,
 * title, description and clickable action text. A Builder collects the settings. The constructor
 * creates an indefinite Snackbar, replaces its content with the inflated layout, fills the views
 * and keeps the display time. show() sizes the bar for landscape or tablet, slides and fades it
 * in, publishes its dismiss in the shared dismissAction and starts a timer that calls dismiss().
 * dismiss() cancels that timer, hides the bar with or without animation, and clears dismissAction
 * only when it still belongs to this instance.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.snackbar

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.animation.PathInterpolatorCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutSnackbarCommonShoppingLiveViewerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isLandscape
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setMargins
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setWidth
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimationListener
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Properties and the init block run top to bottom, so disposables and ownDismissAction, declared
 * after init, are not yet set while init runs; init only uses rootView, snackbar and binding.
 */
class ShoppingLiveCommonSnackBar(builder: Builder) {

    companion object {
        private const val TAG = "CommonSnackBar"

        /**
         * Default time in milliseconds between show() and the timed dismiss(), kept unless the
         * Builder's setDuration changes it.
         */
        private const val DEFAULT_DURATION = 2000L
        private const val LONG_DURATION = 3000L

        /**
         * Each animation part runs 300 ms; the 100 ms offset below delays the second part, so a
         * full show or hide spans 400 ms.
         */
        private const val ANIMATION_DURATION = 300L
        private const val ANIMATION_OFFSET = 100L

        /**
         * In landscape or on tablets the bar width is this fraction of the screen height, e.g. a
         * 2000 px height gives 2000 × 0.468 = 936 px.
         */
        private const val SCREEN_HEIGHT_RATIO = 0.468F

        /**
         * Sentinel for iconRes meaning no icon; initViews hides the image view when iconRes is
         * left at this value.
         */
        const val NO_RESOURCE = -1

        /**
         * Shared by all instances: show() sets it to the showing bar's non-animated dismiss, so
         * other code can close the latest bar without holding it; only this class can assign it.
         */
        var dismissAction: (() -> Unit)? = null
            private set
    }

    private val rootView = builder.parentView

    /**
     * Swipe dismissal is off, so the bar only goes away through dismiss(), which also clears the
     * timer and its own dismissAction.
     */
    private val snackbar: Snackbar =
        Snackbar.make(rootView, "", Snackbar.LENGTH_INDEFINITE).apply {
            setBehavior(object : BaseTransientBottomBar.Behavior() {
                override fun canSwipeDismissView(child: View) = false
            })
        }

    /**
     * Assigned once in init from the Snackbar's view; the cast throws if that view is not a
     * SnackbarLayout.
     */
    private val snackbarLayout: Snackbar.SnackbarLayout

    /**
     * Inflated lazily with no parent on first use, which is initViews during construction, so it
     * can then be added to the Snackbar layout.
     */
    private val binding by lazy { LayoutSnackbarCommonShoppingLiveViewerBinding.inflate(LayoutInflater.from(rootView.context)) }

    private val container by lazy { binding.root }

    private val interpolator: Interpolator =
        PathInterpolatorCompat.create(
            0.42f,
            0.0f,
            1.0f,
            1.0f
        ) // ease-in curve

    /**
     * Set at the end of init from the Builder and read by each show() for the dismiss timer.
     */
    private var durationMillis: Long

    init {
        snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
        snackbar.view.let { sv ->
            snackbarLayout = sv as Snackbar.SnackbarLayout
            (sv.layoutParams as ViewGroup.LayoutParams).run {
                // Drops the Snackbar view's own padding, then reassigns the same layout params
                // object to it.
                sv.setPadding(0, 0, 0, 0)
                sv.layoutParams = this
            }
        }

        with(snackbarLayout) {
            // Removing the Snackbar's default children leaves the inflated container, added at
            // index 0, as the only content.
            removeAllViews()
            setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.A0
                )
            )
            addView(container, 0)
        }

        initViews(builder)
        // With an anchor, the Snackbar places itself above that view instead of at the parent's
        // bottom edge.
        builder.anchorView?.let { snackbar.setAnchorView(it) }

        durationMillis = builder.duration
    }

    /**
     * Every setter returns the Builder for chaining. The constructor reads the settings once,
     * except actionTextClick, which the click handler reads from the Builder on each click.
     */
    class Builder(parentView: View) {

        var parentView: View = parentView
        var iconRes: Int = NO_RESOURCE
            private set
        var title: String = ""
            private set
        var description: String = ""
            private set
        var duration: Long = DEFAULT_DURATION
            private set
        var actionText: String = ""
            private set
        var marginDp: Int = 0
            private set
        var actionTextClick: ((IntArray) -> Unit)? = null
            private set
        var anchorView: View? = null
            private set

        /**
         * The string is resolved right away through ResourceUtils, so the Builder stores text, not
         * the id.
         */
        fun setDescriptionRes(@StringRes resId: Int) =
            setDescription(ResourceUtils.getStringResource(resId))

        fun setDescription(desc: String) = apply { this.description = desc }

        fun setTitle(title: String) = apply { this.title = title }

        fun setTitleRes(@StringRes resId: Int) =
            setTitle(ResourceUtils.getStringResource(resId))

        fun setDuration(duration: Long) = apply { this.duration = duration }

        fun setIconRes(@DrawableRes resId: Int) = apply { this.iconRes = resId }

        fun setMarginDp(dp: Int) = apply { this.marginDp = dp }

        fun setActionTextClick(actionTextClick: ((IntArray) -> Unit)? = null) = apply {
            this.actionTextClick = actionTextClick
        }

        fun setActionText(actionText: String) = apply { this.actionText = actionText }

        fun setAnchorView(anchorView: View?) = apply { this.anchorView = anchorView }

        fun build() = ShoppingLiveCommonSnackBar(this)
    }

    private val disposables = CompositeDisposable()

    /**
     * One lambda instance per bar, so dismiss() can tell by identity whether the shared
     * dismissAction still belongs to this bar; invoking it dismisses without animation.
     */
    private val ownDismissAction: () -> Unit = { dismiss(false) }

    /**
     * Fades out over 0–300 ms while sliding down by its own height over 100–400 ms; the listener
     * that sets GONE and runs endAction sits on the translation, the later part.
     */
    private fun animateHideToBottom(
        view: View,
        transitionDuration: Long,
        endAction: (() -> Unit)? = null
    ) {
        val alpha = AlphaAnimation(1f, 0f).apply { duration = transitionDuration }
        val translateY = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
        ).apply {
            duration = transitionDuration
            startOffset = ANIMATION_OFFSET
            setAnimationListener(object : DefaultAnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    view.visibility = View.GONE
                    endAction?.invoke()
                }
            })
        }
        // Sharing the interpolator applies the ease-in curve to both the fade and the slide.
        val animationSet = AnimationSet(true).apply {
            interpolator = this@ShoppingLiveCommonSnackBar.interpolator
            addAnimation(alpha)
            addAnimation(translateY)
        }
        view.startAnimation(animationSet)
    }

    /**
     * Fills the inflated views from the Builder. The icon is shown only for a real resource id.
     * The title view is shown and filled only when the title is not blank, otherwise left as the
     * layout sets it.
     */
    private fun initViews(builder: Builder) = with(binding) {
        if (builder.iconRes != NO_RESOURCE) {
            imageView.setImageDrawable(
                ContextCompat.getDrawable(rootView.context, builder.iconRes)
            )
            imageView.show()
        } else {
            imageView.hide()
        }

        thirdText.run {
            if (builder.title.isNotBlank()) {
                show()
                text = builder.title
            }
            transformationMethod = WordBreakTransformationMethod
        }

        subtitleText.run {
            text = builder.description
            transformationMethod = WordBreakTransformationMethod
        }

        titleText.run {
            text = builder.actionText
            applyVisibleIfSet(builder.actionText.isNotBlank())
            // The click passes its IntArray straight to actionTextClick, looked up on the Builder
            // at click time; nothing runs when that is null.
            setThrottledClickListener(
                useAreaPosition = true,
                action = { intArray -> builder.actionTextClick?.invoke(intArray) }
            )
        }

        // Zero keeps the layout's bottom margin; any other value becomes the card's bottom margin
        // after dp-to-px conversion.
        if (builder.marginDp != 0) {
            cardView.setMargins(marginBottom = builder.marginDp.dpIntToPx())
        }
    }

    /**
     * Slides up from one own height below over 0–300 ms while fading in over 100–400 ms;
     * startAction, which makes the view visible, is attached to the fade.
     */
    private fun animateShowFromBottom(
        view: View,
        transitionDuration: Long,
        startAction: (() -> Unit)? = null
    ) {
        val translateY = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
        ).apply {
            duration = transitionDuration
        }
        val alpha = AlphaAnimation(0f, 1f).apply {
            duration = transitionDuration
            startOffset = ANIMATION_OFFSET
            setAnimationListener(object : DefaultAnimationListener() {
                override fun onAnimationStart(animation: Animation?) {
                    startAction?.invoke()
                }
            })
        }
        val animationSet = AnimationSet(true).apply {
            interpolator = this@ShoppingLiveCommonSnackBar.interpolator
            addAnimation(alpha)
            addAnimation(translateY)
        }
        view.startAnimation(animationSet)
    }

    fun show() {
        val sView = snackbar.view
        val context = container.context
        // Landscape and tablets get a narrow bar at bottom-start; portrait phones keep the
        // Snackbar's default width and gravity. Gravity changes only for CoordinatorLayout or
        // FrameLayout params, and other params types are left as they are.
        if (context.isLandscape() || LayoutUtils.isTablet(context)) {
            sView.setWidth(
                (LayoutUtils.getScreenHeightWithStatusBar() * SCREEN_HEIGHT_RATIO).toInt()
            )
            sView.layoutParams = sView.layoutParams.apply {
                when (this) {
                    is CoordinatorLayout.LayoutParams -> gravity = Gravity.BOTTOM or Gravity.START
                    is FrameLayout.LayoutParams -> gravity = Gravity.BOTTOM or Gravity.START
                }
            }
        }

        snackbar.show()

        animateShowFromBottom(
            view = sView,
            transitionDuration = ANIMATION_DURATION,
            startAction = {
                sView.show()
            }
        )

        // Replaces any earlier bar's action, so the shared dismissAction closes the most recently
        // shown bar of this class.
        dismissAction = ownDismissAction

        // The timer counts on the io scheduler and dismiss() runs on the main thread; with the
        // default 2000 ms the hide animation starts two seconds after show(). On error the bar is
        // still dismissed and the error logged. The subscription joins disposables so dismiss()
        // can cancel it.
        Single.timer(durationMillis, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismiss()
            }, {
                dismiss()

                ShoppingLiveViewerLogger.e(
                    TAG,
                    "ShoppingLiveCommonSnackBar > show() > dismiss ",
                    it
                )
            })
            .addTo(disposables)

    }

    fun dismiss(isAnimate: Boolean = true) {
        // Clearing first stops a pending timer from calling dismiss() a second time. clear()
        // keeps the composite usable, so a timer added by a later show() on this instance runs.
        disposables.clear()

        // On the animated path snackbar.dismiss() is handed to the hide animation as its end
        // action; the other path hides the view and dismisses at once.
        if (isAnimate) {
            animateHideToBottom(
                view = snackbar.view,
                transitionDuration = ANIMATION_DURATION,
                endAction = {
                    snackbar.dismiss()
                }
            )
        } else {
            snackbar.view.hide()
            snackbar.dismiss()
        }

        // Cleared only when this instance set it, so dismissing an older bar keeps the newer
        // bar's action.
        if (dismissAction === ownDismissAction) dismissAction = null
    }

}
