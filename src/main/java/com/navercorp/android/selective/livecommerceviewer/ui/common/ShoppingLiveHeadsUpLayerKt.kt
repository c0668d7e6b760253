/*
 * Shows a heads-up view inside a host ViewGroup. The host's children are replaced with the layer's
 * view, and the host slides down from one view-height above its resting place, then slides back
 * up, hides itself and calls onHeadsUpGone. The running AnimatorSet is kept in the host's tag, so
 * the next call can strip its listeners and cancel it before starting over. Touching the heads-up
 * pauses the sequence, dragging moves the host upward only, and releasing slides it out from
 * wherever it is. If the view is not laid out yet, the same setup waits for its first layout so
 * its height is known.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.createPropertyAnimator
import com.navercorp.android.selective.livecommerceviewer.tools.extension.findDescendant
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setConstraintMaxWidth
import com.navercorp.android.selective.livecommerceviewer.tools.extension.initGestureDetectHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.extension.makeUnderLine
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.UrlUtils

// The host's tag holds the sequence currently moving it, so a new heads-up can stop the previous one.
private fun View.cancelHeadsUpAnimation() {
    (tag as? AnimatorSet)?.let { set ->
        tag = null
        // Listeners on the child animators and on the set are dropped before cancel, because
        // Animator.cancel() also dispatches end events.
        set.childAnimations.forEach { it.removeAllListeners() }
        set.removeAllListeners()
        set.cancel()
    }
}

// The receiver is the host view that slides; childView receives the gestures.
private fun View.initHeadsUpGesture(
    headsUpLayer: ShoppingLiveHeadsUpLayer,
    childView: View,
    height: Float,
    animatorSet: AnimatorSet,
    linkClickAction: ((String) -> Unit)?,
    onTouchDown: () -> Unit,
    onTouchUp: () -> Unit,
    onSingleTapConfirmed: (() -> Unit)?,
    onHeadsUpGone: () -> Unit,
) {
    val view = this

    // Pausing the whole set keeps the up animation from running while a finger is on the heads-up.
    // The set is not resumed afterwards; release starts its own animator instead.
    val onTouchDownAction = {
        onTouchDown.invoke()
        animatorSet.pause()
    }

    // x is ignored, and y is added to the current offset as a delta. A result of 0 or more is
    // rejected and the offset is left unchanged, not clamped: from 0, y=-30 gives -30, which is
    // applied; a following y=+40 gives 10, which is ignored.
    val onTouchMoveAction = { _: Float, y: Float ->
        // 초기 위치에서 이동하지 않도록 막아둔다.
        val newY = view.translationY + y
        if (newY < 0.0f) {
            view.translationY = newY
        }
    }

    // Slides a further full height from the current offset, e.g. at -30 with height 120 it
    // animates -30 to -150, then hides the host and reports it gone.
    val onTouchUpAction = {
        onTouchUp.invoke()
        val translationY = view.translationY
        val upAnimAfterTouchUp = view.createPropertyAnimator(durationMs = 200L,
            property = View.TRANSLATION_Y, values = floatArrayOf(translationY, -height + translationY),
            onEnd = {
                Logger.debugLog(
                    "initHeadsUpGesture", "upAnimAfterTouchUp end"
                )
                view.hide()
                onHeadsUpGone()
            })
        upAnimAfterTouchUp.start()
    }

    // Only a blocking layer gets a link. The first URL in the first TextView descendant's text is
    // underlined and kept for the single tap. If no TextView is found, linkAddress stays null.
    var linkAddress: String? = null
    if (headsUpLayer.isBlocking) {
        (childView.findDescendant { it is TextView }).let {
            if (it is TextView) {
                val firstUrl = UrlUtils.findFirstUrl(it.text.toString())
                linkAddress = firstUrl
                it.makeUnderLine(firstUrl)
            }
        }
    }

    // Gestures are read on the child view while the translation is applied to the host. A single
    // tap passes any found link to linkClickAction, then calls onSingleTapConfirmed.
    childView.initGestureDetectHelper(
        onDown = {
            onTouchDownAction.invoke()
        }, onMove = { x, y ->
            onTouchMoveAction.invoke(x, y)
        }, onUp = {
            onTouchUpAction.invoke()
        }, onSingleTap = { _ ->
            linkAddress?.let { linkClickAction?.invoke(it) }
            onSingleTapConfirmed?.invoke()
        })
}

internal fun View.applyLandscapeMaxWidth(isLandscape: Boolean) {
    // In landscape the cap is 49% of the screen width, truncated: a 2000px screen gives 980.
    // Otherwise 0 is passed.
    val updateWidth = if (isLandscape) {
        (LayoutUtils.getScreenWidthPx(context) * 0.49f).toInt()
    } else {
        0
    }
    this.setConstraintMaxWidth(updateWidth)
}

internal fun ViewGroup.showShoppingLiveViewerHeadsUp(
    headsUpLayer: ShoppingLiveHeadsUpLayer,
    onLinkClick: ((String) -> Unit)? = null,
    onTouchDown: () -> Unit,
    onTouchUp: () -> Unit,
    onHeadsUpClick: (() -> Unit)? = null,
    onHeadsUpGone: () -> Unit,
) {

    val hostView = this
    val headsUpView = headsUpLayer.createView(hostView)
    // The previous sequence is cancelled before its view is removed, so a replaced heads-up cannot
    // hide the host that now shows the new one.
    hostView.cancelHeadsUpAnimation()
    removeAllViews()
    addView(headsUpView)
    show()
    val view = headsUpView

    // The height is only valid after layout. With layout done and none pending, the animation
    // starts now; otherwise it waits for the next layout pass.
    if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
        val animationSet by lazy { AnimatorSet() }
        val height = view.height.toFloat()

        // Starts one view-height above the resting place: with height 120, the host moves from
        // -120 to 0.
        val downAnim = hostView.createPropertyAnimator(
            200L,
            property = View.TRANSLATION_Y,
            values = floatArrayOf(-height, 0f),
            onEnd = { Logger.debugLog("showShoppingLiveViewerHeadsUp", "downAnim end") }
        )

        // Moves from 0 back to -height. Its end callback hides the host and calls onHeadsUpGone.
        val upAnim = hostView.createPropertyAnimator(
            200L,
            4000L,
            View.TRANSLATION_Y,
            *floatArrayOf(0f, -height),
            onEnd = {
                Logger.debugLog("showShoppingLiveViewerHeadsUp", "upAnim end")
                hostView.hide()
                onHeadsUpGone.invoke()
            }
        )

        // Sequential play makes the up animation begin only after the down animation finishes.
        animationSet.playSequentially(downAnim, upAnim)
        animationSet.start()
        // Stored after start so the next showShoppingLiveViewerHeadsUp call finds and cancels this
        // set.
        hostView.tag = animationSet

        hostView.initHeadsUpGesture(
            headsUpLayer = headsUpLayer,
            childView = headsUpView,
            height = height,
            animatorSet = animationSet,
            linkClickAction = onLinkClick,
            onTouchDown = onTouchDown,
            onTouchUp = onTouchUp,
            onSingleTapConfirmed = onHeadsUpClick,
            onHeadsUpGone = onHeadsUpGone
        )
    } else {
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself on its first call, so the animation and the gesture
                // setup run once even if layout changes again.
                v.removeOnLayoutChangeListener(this)

                val animationSet by lazy { AnimatorSet() }
                // Read inside the callback, after layout has given the view its real height.
                val height = view.height.toFloat()

                val downAnim = hostView.createPropertyAnimator(
                    200L,
                    property = View.TRANSLATION_Y,
                    values = floatArrayOf(-height, 0f),
                    onEnd = { Logger.debugLog("showShoppingLiveViewerHeadsUp", "downAnim end") }
                )

                val upAnim = hostView.createPropertyAnimator(
                    200L,
                    4000L,
                    View.TRANSLATION_Y,
                    *floatArrayOf(0f, -height),
                    onEnd = {
                        Logger.debugLog("showShoppingLiveViewerHeadsUp", "upAnim end")
                        hostView.hide()
                        onHeadsUpGone.invoke()
                    }
                )

                animationSet.playSequentially(downAnim, upAnim)
                animationSet.start()
                hostView.tag = animationSet

                hostView.initHeadsUpGesture(
                    headsUpLayer = headsUpLayer,
                    childView = view,
                    height = height,
                    animatorSet = animationSet,
                    linkClickAction = onLinkClick,
                    onTouchDown = onTouchDown,
                    onTouchUp = onTouchUp,
                    onSingleTapConfirmed = onHeadsUpClick,
                    onHeadsUpGone = onHeadsUpGone
                )
            }
        })
    }
}
