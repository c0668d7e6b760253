/*
 * Shows, hides and animates the tooltips over the live viewer screen, driven by a shared tooltip
 * view model. Each info object emitted by the view model is routed by its type to a bind method.
 * The bind method sets the text, the click-to-hide behaviour and the pointer placement, then calls
 * the matching visibility setter. The rebate, alarm and recommend views come straight from the
 * binding, while the related-live and landscape views are inflated from stubs on first use and
 * cached in nullable fields. Most hides report to the view model that no tooltip is showing; the
 * alarm and related-live tips can slide in and hide themselves after a short hold.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerToolTipInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerToolTipType
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerHeaderLandscapeBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerAlarmTooltipOnceVisibleChecker
import com.navercorp.android.selective.livecommerceviewer.tools.extension.MoveDirection
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.fadeIn
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hideIfShown
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.playSlideFadeAnimation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.extension.showTooltipIfNeeded
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip.PointOffset
import com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip.PointPositionInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip.ShoppingLiveViewerToolTipView
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveToolTipViewModel
import kotlinx.coroutines.launch

/**
 * The binding supplies every tooltip view, the store owner scopes the view model, and the
 * lifecycle owner is used both for the observers and for the coroutine scope.
 */
class ShoppingLiveViewerLiveToolTipViewController(
    private val binding: LayoutShoppingLiveViewerLiveBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {

    companion object {
        private val TAG = ShoppingLiveViewerLiveToolTipViewController::class.java.simpleName
    }

    /**
     * Resolved through ViewModelProvider, so every controller built on the same store owner gets
     * the same view model instance and shares its visibility flags.
     */
    private val liveToolTipViewModel: ShoppingLiveViewerLiveToolTipViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveToolTipViewModel::class.java]
    }

    /**
     * A getter, so the scope is read from the lifecycle owner on every access instead of being
     * captured once.
     */
    private val lifecycleScope: LifecycleCoroutineScope get() = viewLifecycleOwner.lifecycleScope

    /**
     * The three fixed tips map to binding views out of name order: recommend is the third view,
     * rebate the first and alarm the second.
     */
    private val viewRecommendTip: ShoppingLiveViewerToolTipView by lazy {
        binding.thirdToolTipView
    }

    private val rebateTip: ShoppingLiveViewerToolTipView by lazy {
        binding.firstToolTipView
    }

    private val viewAlarmTip: ShoppingLiveViewerToolTipView by lazy {
        binding.secondToolTipView
    }

    /**
     * Stays null until the first related-live bind inflates its stub; it also stays null if
     * inflation throws or returns another view type, and then every related-live visibility call
     * does nothing.
     */
    private var relatedLiveTip: ShoppingLiveViewerToolTipView? = null

    /**
     * The landscape container is the inflated stub root, and landscapeTip is the tooltip found
     * inside it by id.
     */
    private var landscapeContainer: View? = null
    private var landscapeTip: ShoppingLiveViewerToolTipView? = null

    /**
     * Observers are registered at construction, so the view model and the lifecycle owner must
     * already be usable here.
     */
    init {
        initObservers()
    }

    /**
     * Serves both REBATE_ONLY_LIVE and REBATE_KING. The click listener is replaced on every bind,
     * so clicking follows the isClickHide value of the latest info. A false visible flag or an
     * empty message hides the tip instead of showing it.
     */
    private fun bindRebateTip(info: ShoppingLiveViewerToolTipInfo) {
        info.run {
            rebateTip.run {
                setPointPositionInfo(PointPositionInfo.Top(PointOffset.END, pointMargin = 89.dpIntToPx()))
                setOnClickListener {
                    if (isClickHide) {
                        setRebateToolTipVisibility(false)
                    }
                }
            }

            if (!visible) {
                setRebateToolTipVisibility(false)
                return
            }

            if (message.isNullOrEmpty()) {
                setRebateToolTipVisibility(false)
                return
            }

            rebateTip.setToolTipText(message!!)
            setRebateToolTipVisibility(true)
        }
    }

    /**
     * Unlike the other tips, hiding here passes false, so the view model is not told that the
     * tooltip is gone.
     */
    private fun setRecommendTipVisibility(isVisible: Boolean) {
        if (isVisible) {
            viewRecommendTip.fadeIn()
        } else {
            viewRecommendTip.hideTooltipIfNeeded(false)
        }
    }

    private fun bindRecommendTooltip(info: ShoppingLiveViewerToolTipInfo) {
        val viewRecommendTip = this.viewRecommendTip

        viewRecommendTip.run {
            setOnClickListener {
                setRecommendTipVisibility(false)
            }
            info.message?.let { setToolTipText(it) }
        }

        // Anchors the tip to the portrait header's fifthImage with a 4 dp offset.
        viewRecommendTip.setTargetView(binding.shoppingLiveHeaderBinding.portraitBinding.fifthImage, 4.dpIntToPx())
        // Hiding first means fadeIn always starts from a hidden view, even when a second recommend
        // info arrives while the tip is up.
        setRecommendTipVisibility(false)
        setRecommendTipVisibility(true)
    }

    /**
     * The click handler captures this info's isClickHide value. The chosen stub is inflated only
     * on the first bind, so the isLandscape branch is not consulted again afterwards.
     */
    private fun bindRelatedLiveTooltip(info: ShoppingLiveViewerToolTipInfo) {
        info.run {
            val isClickHide = isClickHide

            if (relatedLiveTip == null) {
                // The stub lives in the landscape header when the screen is in landscape.
                val result = kotlin.runCatching {
                    if (isLandscape) {
                        // In landscape, the landscape header binding is bound to the same root,
                        // and the stub is found by id.
                        LayoutShoppingLiveViewerHeaderLandscapeBinding.bind(binding.root)
                            .root.findViewById<ViewStub>(R.id.relatedLiveTooltipStub)
                    } else {
                        binding.shoppingLiveHeaderBinding.portraitBinding.secondStub
                    }.inflate()
                }
                // Any throw inside runCatching is logged, including a null stub lookup or a second
                // inflate, and the method goes on with a null result.
                result.exceptionOrNull()?.let { error ->
                    ShoppingLiveViewerLogger.reportError(
                        TAG,
                        "$TAG > bindRelatedLiveTooltip > info=$this, errorMessage=${error.message}",
                        error
                    )
                }

                // A failed cast leaves the field null, so the next bind tries to inflate again.
                relatedLiveTip = result.getOrNull() as? ShoppingLiveViewerToolTipView
            }

            // An empty message hides the tip and returns before the null check. If inflation
            // failed, this hide does nothing.
            if (message.isNullOrEmpty()) {
                setRelatedLiveToolTipVisibility(false, autoHide)
                return
            }

            val relatedLiveTip = this@ShoppingLiveViewerLiveToolTipViewController.relatedLiveTip ?: return

            relatedLiveTip.run {
                message?.let { setToolTipText(it) }
                setOnClickListener {
                    if (isClickHide) {
                        setRelatedLiveToolTipVisibility(false, autoHide)
                    }
                }
                // The visible flag alone picks between showing and hiding; the message has already
                // been set.
                if (!visible) {
                    setRelatedLiveToolTipVisibility(false, autoHide)
                } else {
                    setRelatedLiveToolTipVisibility(true, autoHide)
                }
            }

        }
    }

    /**
     * Runs when hideTooltipLiveData emits. The recommend tip is left alone, because
     * resetTooltipLiveData handles it separately. Every hide here notifies the view model, and
     * autoHide is passed as false.
     */
    private fun resetTooltips() {
        setAlarmToolTipVisibility(false, false)
        setRebateToolTipVisibility(false)
        setLandscapeToolTipVisibility(false)
        setRelatedLiveToolTipVisibility(false, false)
    }

    private fun bindTooltipInfo(info: ShoppingLiveViewerToolTipInfo) {

        // Types without a branch are ignored, so their info leaves every tooltip as it is.
        when (info.tooltipType) {
            ShoppingLiveViewerToolTipType.ALARM -> bindAlarmTooltip(info)
            ShoppingLiveViewerToolTipType.REBATE_ONLY_LIVE -> bindRebateTip(info)
            ShoppingLiveViewerToolTipType.LANDSCAPE -> bindLandscapeTooltip(info)
            ShoppingLiveViewerToolTipType.RELATED_LIVE -> bindRelatedLiveTooltip(info)
            ShoppingLiveViewerToolTipType.RECOMMEND -> bindRecommendTooltip(info)
            ShoppingLiveViewerToolTipType.REBATE_KING -> bindRebateTip(info)
            else -> {
                return
            }
        }

    }

    private fun initObservers() {
        liveToolTipViewModel.run {
            tooltipLiveData.observeNonNull(viewLifecycleOwner) { info ->
                bindTooltipInfo(info)
            }

            hideTooltipLiveData.observeNonNull(viewLifecycleOwner) {
                resetTooltips()
            }

            resetTooltipLiveData.observeNonNull(viewLifecycleOwner) {
                setRecommendTipVisibility(false)
            }

        }
    }

    /**
     * Clears the view model's current-tooltip-showing flag. Hides and the dismiss callbacks of
     * showTooltipIfNeeded call this.
     */
    private fun notifyTooltipGone() {
        liveToolTipViewModel.setCurrentTooltipShowing(false)
    }

    /**
     * Passes hideIfShown a callback that reports the tooltip gone only when isNotify is true.
     */
    private fun View.hideTooltipIfNeeded(isNotify: Boolean = true) {
        hideIfShown {
            if (isNotify) {
                notifyTooltipGone()
            }
        }
    }

    /**
     * Follows the same steps as the rebate bind, except that autoHide is forwarded to the
     * visibility setter.
     */
    private fun bindAlarmTooltip(info: ShoppingLiveViewerToolTipInfo) {
        info.run {
            val isClickHide = isClickHide
            viewAlarmTip.setOnClickListener {
                if (isClickHide) {
                    setAlarmToolTipVisibility(false, autoHide)
                }
            }

            if (!visible) {
                setAlarmToolTipVisibility(false, autoHide)
                return
            }

            if (message.isNullOrEmpty()) {
                setAlarmToolTipVisibility(false, autoHide)
                return
            }

            viewAlarmTip.setToolTipText(message!!)
            setAlarmToolTipVisibility(true, autoHide)
            // Records the alarm tip as shown only after it has actually been made visible.
            ShoppingLiveViewerAlarmTooltipOnceVisibleChecker.setShown(true)
        }
    }

    /**
     * Does nothing until a landscape bind has found landscapeTip.
     */
    private fun setLandscapeToolTipVisibility(isVisible: Boolean) {
        landscapeTip?.let { landscapeTip ->
            if (isVisible) {

                landscapeTip.showTooltipIfNeeded {
                    notifyTooltipGone()
                }
            } else {
                landscapeTip.hideTooltipIfNeeded()
            }
        }
    }

    private fun setAlarmToolTipVisibility(visible: Boolean, autoHide: Boolean) {
        if (visible) {
            // When the tip is not auto-hiding and the view model already reports a visible
            // tooltip, the alarm tip appears at once with no animation.
            if (!autoHide && liveToolTipViewModel.isVisibleToolTip()) {
                viewAlarmTip.show()
                return
            }

            // Otherwise the view model's visible flag is set first, and the slide runs inside the
            // view lifecycle scope. For example, with autoHide true the tip slides up from the
            // bottom, holds for 300 ms, and then, if still visible, recurses with false, false.
            // That call hides it and notifies the view model. With autoHide false the hold is 0 ms
            // and the tip stays up.
            lifecycleScope.launch {
                liveToolTipViewModel.setVisibleToolTip(true)
                viewAlarmTip.playSlideFadeAnimation(
                    type = MoveDirection.BOTTOM,
                    showDuration = if (autoHide) 300L else 0L,
                    onStart = {
                        viewAlarmTip.show()
                    },
                    onEnd = {
                        if (autoHide) {
                            if (viewAlarmTip.visibility == View.VISIBLE) {
                                setAlarmToolTipVisibility(false, false)
                            }
                        }
                    },
                )

            }
        } else {
            viewAlarmTip.hideTooltipIfNeeded()
        }
    }

    private fun bindLandscapeTooltip(info: ShoppingLiveViewerToolTipInfo) {
        // The first bind always inflates the portrait header stub. If landscapeTooltip is not
        // found, the method returns with the container set but landscapeTip null, so later binds
        // neither inflate again nor show anything.
        if (landscapeContainer == null) {
            landscapeContainer =
                binding.shoppingLiveHeaderBinding.portraitBinding.stub.inflate()

            (landscapeContainer as? ViewGroup)?.findViewById<ShoppingLiveViewerToolTipView>(R.id.landscapeTooltip)
                ?.let {
                    this.landscapeTip = it
                } ?: return

        }

        landscapeTip?.let { tip ->
            info.run {
                // A blank message returns without hiding, so a landscape tip that is already up
                // stays as it is.
                if (message.isNullOrBlank()) {
                    return
                }

                tip.setOnClickListener {
                    setLandscapeToolTipVisibility(false)
                }

                // message is smart-cast to non-null by the isNullOrBlank check above.
                tip.setToolTipText(message)

                // Without PiP the tooltip is centered under its anchor view.
                if (!ShoppingLiveViewerSdkUiConfigsManager.isPipEnable()) {
                    tip.setPointPositionInfo(PointPositionInfo.Top(PointOffset.CENTER))
                    // Pins the container below and centered on the anchor, matching the
                    // centered pointer.
                    landscapeContainer?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topToBottom = R.id.tooltipAnchor
                        startToStart = R.id.tooltipAnchor
                        endToEnd = R.id.tooltipAnchor
                    }
                }

                // When PiP is enabled, the stub's own layout and pointer position are kept, and
                // only the text changes.
                setLandscapeToolTipVisibility(true)
            }
        }

    }

    private fun setRebateToolTipVisibility(visible: Boolean) {
        if (visible) {
            // showTooltipIfNeeded receives notifyTooltipGone as its callback, so the view model is
            // cleared when the shown tip goes away.
            rebateTip.showTooltipIfNeeded {
                notifyTooltipGone()
            }
        } else {
            rebateTip.hideTooltipIfNeeded()
        }
    }

    private fun setRelatedLiveToolTipVisibility(visible: Boolean, autoHide: Boolean) {
        relatedLiveTip?.let { tip ->
            if (!visible) {
                tip.hideTooltipIfNeeded()
                return
            }
            // The tip slides in from the left when autoHide is set or when
            // isVisibleRelatedLiveToolTipEachLiveOnce returns false; otherwise it just appears.
            // Unlike the alarm path, this branch never sets the view model's visible flag.
            if (autoHide || !liveToolTipViewModel.isVisibleRelatedLiveToolTipEachLiveOnce()) {
                tip.playSlideFadeAnimation(
                    type = MoveDirection.LEFT,
                    showDuration = if (autoHide) 300L else 0L,
                    onStart = {
                        tip.show()
                    },
                    onEnd = {
                        if (autoHide) {
                            // After the 300 ms hold, an auto-hiding tip that is still visible is
                            // hidden, and the view model is notified.
                            if (tip.visibility == View.VISIBLE) {
                                tip.hideTooltipIfNeeded()
                            }
                        }
                    }
                )
                return
            }

            // With no autoHide and the once-per-live check passing, the tip appears without
            // animation.
            tip.show()
        }
    }
}
