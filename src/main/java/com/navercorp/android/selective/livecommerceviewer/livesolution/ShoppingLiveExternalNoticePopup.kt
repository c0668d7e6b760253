/*
 * Shows a notice banner built from ShowExternalNoticeInfo inside parentView. The banner slides
 * down from above, stays in place, then slides back up and hides parentView. The animation set is
 * built once in the constructor and reused by every show() call. Each call replaces the banner
 * view and the animation listener. Tapping the banner passes an expanded modal web view request
 * for the landing URL to onClick and stops the animation.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import androidx.core.view.isVisible
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShowExternalNoticeInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerTopLayerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.clearAnimatorListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AnimUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimationListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType

class ShoppingLiveExternalNoticePopup(
    private val parentView: ViewGroup,
    private val showExternalNoticeInfo: ShowExternalNoticeInfo,
    private val onClick: (ShoppingLiveViewerModalWebViewRequestInfo) -> Unit
) {
    private val TAG = ShoppingLiveExternalNoticePopup::class.java.simpleName
    /**
     * The true argument makes every child animation share the set's interpolator, which
     * initLayerNotice sets.
     */
    private val layerNoticeAnimationSet by lazy { AnimationSet(true) }

    /**
     * The set must be filled before show() runs; doing it here means each show() restarts the same
     * two animations instead of adding more.
     */
    init {
        initLayerNotice()
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ShoppingLiveExternalNoticePopup > init{} > showExternalNotice, showExternalNoticeInfo=$showExternalNoticeInfo"
        )
    }

    /**
     * Each call inflates a new banner, so the icon, text and click target always reflect the info
     * passed to the constructor.
     */
    fun show() {
        // The parent is made visible before inflation, and onAnimationStart shows it again,
        // because onAnimationEnd hides it after every run.
        parentView.show()

        val view = LayoutShoppingLiveViewerTopLayerBinding
            .inflateAndAttach(LayoutInflater.from(parentView.context), parentView, false)
            .apply {
                iconView.loadImage(showExternalNoticeInfo.imageURL)
                titleText.text = showExternalNoticeInfo.message
                titleText.transformationMethod = WordBreakTransformationMethod
                // The request always uses ExpandedViewType. The header is created from the
                // nullable landingURL, while a null URL becomes an empty string for the page
                // address.
                root.setOnClickListener {
                    onClick(
                        ShoppingLiveViewerModalWebViewRequestInfo(
                            ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                            ShoppingLiveViewerModalWebViewHeaderType.create(
                                showExternalNoticeInfo.landingURL
                            ),
                            showExternalNoticeInfo.landingURL.orEmpty()
                        )
                    )
                    // Cancels the slide animation after a tap.
                    parentView.clearAnimation()
                }
            }

        // Removing all children first keeps at most one banner in parentView, so a repeated show()
        // replaces the previous banner.
        parentView.removeAllViews()
        parentView.addView(view.root)

        // Cancels any animation still running from an earlier call so that the restart below
        // begins from the slide-in.
        parentView.clearAnimation()

        // Setting the listener replaces the previous one, so the log lines refer to the view
        // inflated by this call.
        layerNoticeAnimationSet.setAnimationListener(object : DefaultAnimationListener() {
            override fun onAnimationStart(animation: Animation?) {
                parentView.show()
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "ShoppingLiveExternalNoticePopup > onAnimationStart() > showExternalNotice, showExternalNoticeInfo=$showExternalNoticeInfo, parentView.isVisible=${parentView.isVisible}, view.isVisible=${view.root.isVisible}"
                )
            }

            override fun onAnimationEnd(animation: Animation?) {
                parentView.clearAnimatorListener()
                parentView.hide()
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "ShoppingLiveExternalNoticePopup > onAnimationEnd() > showExternalNotice, showExternalNoticeInfo=$showExternalNoticeInfo, parentView.isVisible=${parentView.isVisible}, view.isVisible=${view.root.isVisible}"
                )
            }
        })
        // Runs the timeline set up in initLayerNotice: slide in during 0–200 ms, stay in place
        // until 4000 ms, slide out during 4000–4200 ms, then hide the parent.
        parentView.startAnimation(layerNoticeAnimationSet)
    }

    private fun initLayerNotice() {
        // Moves the layer from 1000 pixels above its position down to its resting place, starting
        // at the set's start.
        val animShow = TranslateAnimation(0f, 0f, -1000f, 0f).apply {
            duration = 200L
        }

        val animHide = TranslateAnimation(0f, 0f, 0f, -1000f).apply {
            // The offset is measured from the set's start, so hiding begins 4000 ms in, 3800 ms
            // after the 200 ms slide-in ends.
            startOffset = 4000L
            duration = 200L
        }

        layerNoticeAnimationSet.addAnimation(animShow)
        layerNoticeAnimationSet.addAnimation(animHide)
        // Because the set shares its interpolator, this one curve applies to both the slide-in and
        // the slide-out.
        layerNoticeAnimationSet.interpolator = AnimUtils.DEFAULT_INTERPOLATOR
    }
}
