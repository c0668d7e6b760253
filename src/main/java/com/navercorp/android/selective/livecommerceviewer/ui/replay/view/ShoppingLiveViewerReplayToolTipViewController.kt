/*
 * Drives the replay screen's tooltips from ShoppingLiveViewerReplayToolTipViewModel. Tooltip info
 * from LiveData is sent by its type to one bind method, and a signal LiveData dismisses the
 * tooltips. A flow collected while STARTED hides the recommend tip. Each bind method reads the
 * visible, message and hide flags, inflates its tooltip from a ViewStub when it needs to, and then
 * calls a per-tooltip visibility helper. Most hides tell the ViewModel that no tooltip is showing,
 * but recommend and highlight hides do not.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.view

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerToolTipInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerToolTipType
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerHeaderLandscapeBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReplayBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerAlarmTooltipOnceVisibleChecker
import com.navercorp.android.selective.livecommerceviewer.tools.extension.MoveDirection
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hideIfShown
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.playSlideFadeAnimation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.showTooltipIfNeeded
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip.PointOffset
import com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip.PointPositionInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip.ShoppingLiveViewerToolTipView
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayToolTipViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * 리플레이 화면 툴팁의 노출/숨김/바인딩을 담당하는 컨트롤러.
 */
internal class ShoppingLiveViewerReplayToolTipViewController(
    private val binding: LayoutShoppingLiveViewerReplayBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner
) : DefaultLifecycleObserver {

    /**
     * This is first resolved in the init block, so viewModelStoreOwner must be able to supply
     * ViewModels when the controller is constructed.
     */
    private val replayToolTipViewModel: ShoppingLiveViewerReplayToolTipViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayToolTipViewModel::class.java]
    }
    private val viewRecommendTip: ShoppingLiveViewerToolTipView by lazy { binding.secondTooltipView }
    private val viewAlarmTip: ShoppingLiveViewerToolTipView by lazy { binding.tooltipView }
    /**
     * Stays null until bindRelatedLiveTooltip inflates its stub. It stays null if inflation or the
     * cast fails, so each later bind tries again.
     */
    private var relatedLiveTip: ShoppingLiveViewerToolTipView? = null
    /**
     * Set on the first landscape bind. Once it is non-null, the stub is not inflated again, even
     * if the tooltip lookup failed and landscapeTip stayed null.
     */
    private var landscapeView: View? = null
    private var landscapeTip: ShoppingLiveViewerToolTipView? = null
    /**
     * Public and assigned from outside. When it holds a ViewStub, the first highlight bind
     * inflates it and replaces it with the inflated view.
     */
    var highlightTip: View? = null

    /**
     * Runs after the property initializers above, so the lazy delegates already exist when the
     * observers and collectors subscribe.
     */
    init {
        initObservers()
        initCollectors()
    }

    private fun initObservers() {
        with(replayToolTipViewModel) {
            // ViewModel에서 내려오는 팁 데이터를 소비하고 전체 팁을 초기화하는 시그널을 수신한다.
            tooltipInfoLiveData.observeNonNull(viewLifecycleOwner, ::bindTooltipInfo)
            // The signal's value is ignored. Any non-null emission hides the alarm, landscape,
            // related-live and highlight tips, but not the recommend tip.
            tooltipSignalLiveData.observeNonNull(viewLifecycleOwner) {
                dismissAllTooltips()
            }
        }
    }

    private fun initCollectors() {
        // STARTED 상태에서만 추천 팁 숨김 이벤트를 수집한다.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the lifecycle drops below STARTED and restarts when it
            // returns to STARTED.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    replayToolTipViewModel.hideRecommendFlow
                        .filterNotNull()
                        .collectLatest {
                            // The block only hides the tip, so every non-null emission hides it
                            // whatever its value.
                            setRecommendTipVisibility(false)
                        }
                }
            }
        }
    }

    private fun dismissAllTooltips() {
        // isAutoHide only matters when showing. The alarm, landscape and related-live hides notify
        // the ViewModel, but the highlight hide does not.
        setAlarmToolTipVisibility(false, false)
        setLandscapeToolTipVisibility(false)
        setRelatedLiveToolTipVisibility(false, false)
        setHighlightTipVisibility(false)
    }

    private fun bindTooltipInfo(info: ShoppingLiveViewerToolTipInfo) {
        // Any type without a branch falls to else and is ignored.
        when (info.tooltipType) {
            ShoppingLiveViewerToolTipType.ALARM -> bindAlarmTooltip(info)
            ShoppingLiveViewerToolTipType.REPLAY_HIGHLIGHT -> bindHighlightTooltip(info)
            ShoppingLiveViewerToolTipType.LANDSCAPE -> bindLandscapeTooltip(info)
            ShoppingLiveViewerToolTipType.RELATED_LIVE -> bindRelatedLiveTooltip(info)
            ShoppingLiveViewerToolTipType.RECOMMEND -> bindRecommendTooltip(info)
            else -> Unit
        }
    }

    // region 팁별 노출 로직

    private fun bindAlarmTooltip(info: ShoppingLiveViewerToolTipInfo) {
        val isVisible = info.visible
        val isClickHide = info.isClickHide
        val isAutoHide = info.autoHide

        // The listener is replaced on every bind and captures this info's flags. A click hides the
        // tip only if the latest info set isClickHide.
        viewAlarmTip.setOnClickListener {
            if (isClickHide) setAlarmToolTipVisibility(false, isAutoHide)
        }

        if (!isVisible) {
            setAlarmToolTipVisibility(false, isAutoHide)
            return
        }

        // A null or empty message hides the tip even when visible is true. Only a tip that is
        // actually shown marks the once-visible checker.
        info.message?.takeIf(CharSequence::isNotEmpty)?.let { message ->
            viewAlarmTip.setToolTipText(message)
            setAlarmToolTipVisibility(true, isAutoHide)
            ShoppingLiveViewerAlarmTooltipOnceVisibleChecker.setShown(true)
        } ?: run {
            setAlarmToolTipVisibility(false, isAutoHide)
        }
    }

    private fun bindRecommendTooltip(info: ShoppingLiveViewerToolTipInfo) {
        viewRecommendTip.let { tooltipView ->
            tooltipView.setOnClickListener {
                setRecommendTipVisibility(false)
            }
            info.message?.let { tooltipView.setToolTipText(it) }
            // Anchors the tip to the portrait header's fifthImage, with a 4dp offset converted to
            // pixels.
            tooltipView.setTargetView(
                binding.header.portraitBinding.fifthImage,
                4.dpIntToPx()
            )

            // Resets the tip to hidden without notifying the ViewModel, then shows it again on
            // every bind.
            setRecommendTipVisibility(false)
            setRecommendTipVisibility(true)
        }
    }

    private fun bindRelatedLiveTooltip(info: ShoppingLiveViewerToolTipInfo) {
        val isVisible = info.visible
        val isClickHide = info.isClickHide
        val isAutoHide = info.autoHide
        val isLandscape = info.isLandscape
        // The stub is chosen by the isLandscape flag of the first info that finds the field null.
        // Later infos reuse that view whatever their orientation.
        if (relatedLiveTip == null) {
            relatedLiveTip = runCatching {
                if (isLandscape) {
                    LayoutShoppingLiveViewerHeaderLandscapeBinding.bind(binding.root)
                        .root
                        .findViewById<ViewStub>(R.id.Sl)
                        .inflate()
                } else {
                    binding.header.portraitBinding.secondStub.inflate()
                }
            }.onFailure {
                // The failure is logged, not thrown. getOrNull then gives null, and the safe cast
                // also gives null when the view is not a ShoppingLiveViewerToolTipView.
                ShoppingLiveViewerLogger.e(
                    TAG,
                    "$TAG > bindRelatedLiveTooltip > info=$info, errorMessage=${it.message}",
                    it,
                )
            }.getOrNull() as? ShoppingLiveViewerToolTipView
        }
        val message = info.message

        // Checked before visible, so a null or empty message hides the tip whatever the visible
        // flag says.
        if (message.isNullOrEmpty()) {
            setRelatedLiveToolTipVisibility(isVisible = false, isAutoHide = isAutoHide)
            return
        }

        relatedLiveTip?.apply {
            setToolTipText(message)
            setOnClickListener {
                if (isClickHide) {
                    setRelatedLiveToolTipVisibility(isVisible = false, isAutoHide = isAutoHide)
                }
            }
           // The text and click listener are updated even when this info asks for the tip to be
           // hidden.
           if (isVisible.not()) {
                setRelatedLiveToolTipVisibility(isVisible = false, isAutoHide = isAutoHide)
                return
            }
            // The tip is recorded as shown only when it is made visible. If relatedLiveTip is
            // null, this whole block is skipped.
            replayToolTipViewModel.setRelatedLiveTipShown(true)
            setRelatedLiveToolTipVisibility(isVisible = true, isAutoHide = isAutoHide)
        }
    }

    private fun bindLandscapeTooltip(info: ShoppingLiveViewerToolTipInfo) {
        if (landscapeView == null) {
            val view = binding.header.portraitBinding.stub.inflate()
            landscapeView = view
            // If the view is not a ViewGroup or has no matching tooltip, the method returns with
            // landscapeView set and landscapeTip null. Every later bind then returns at the next
            // line.
            landscapeTip = (view as? ViewGroup)?.findViewById<ShoppingLiveViewerToolTipView>(R.id.bm) ?: return
        }

        val tip = landscapeTip ?: return
        // A blank message returns without hiding, so a tip that is already showing stays as it is.
        if (info.message.isNullOrBlank()) return

        tip.setOnClickListener {
            setLandscapeToolTipVisibility(false)
        }
        tip.setToolTipText(info.message)
        // Without PiP, the pointer is centred on top and the container's start and end are
        // constrained to the same reference view. This is applied again on every bind.
        if (!ShoppingLiveViewerSdkUiConfigsManager.isPipEnable()) {
           tip.setPointPositionInfo(PointPositionInfo.Top(PointOffset.CENTER))
            landscapeView?.let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.startToStart = R.id.W6
                params.endToEnd = R.id.W6
                it.layoutParams = params
            }
        }
        replayToolTipViewModel.setLandscapeTipShown(true)
        setLandscapeToolTipVisibility(true)
    }

    private fun bindHighlightTooltip(info: ShoppingLiveViewerToolTipInfo) {
        // If highlightTip is null, nothing is inflated and the visibility helper also returns
        // early. A stub is inflated only once, because highlightTip then holds the inflated view.
        highlightTip?.let { stub ->
            if (stub is ViewStub) {
                val stubView = stub.inflate()
                stubView.setThrottledClickListener {
                    setHighlightTipVisibility(false)
                }
                highlightTip = stubView

                // isLandscapeLayout returns the tablet check. On tablets, the tooltip is
                // re-anchored with no end margin and its pointer centred at the bottom.
                if (isLandscapeLayout()) {
                    (highlightTip as? ShoppingLiveViewerToolTipView)?.let { tip ->
                        val params = tip.layoutParams as ConstraintLayout.LayoutParams
                        params.startToStart = R.id.M5
                        params.endToEnd = R.id.M5
                        params.marginEnd = 0
                        tip.layoutParams = params
                        tip.setPointPositionInfo(PointPositionInfo.Bottom(PointOffset.CENTER))
                    }
                }
            }
        }
        // Runs on every bind, so later infos toggle the view that was already inflated.
        setHighlightTipVisibility(info.visible)
    }

    // endregion

    // region 팁 노출/숨김 헬퍼

    private fun setRecommendTipVisibility(isVisible: Boolean) {
        if (isVisible) {
            viewRecommendTip.show()
        } else {
            // Hides without notifying the ViewModel, and show() above makes no ViewModel call
            // either.
            viewRecommendTip.hideTooltipIfNeeded(isNotify = false)
        }
    }

    private fun setAlarmToolTipVisibility(isVisible: Boolean, isAutoHide: Boolean) {
        if (isVisible) {
            // Runs in viewLifecycleOwner's lifecycleScope, which is cancelled when that lifecycle
            // is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                viewAlarmTip.playSlideFadeAnimation(
                    type = MoveDirection.BOTTOM,
                    hideDuration = if (isAutoHide) 300L else 0L,
                    onStart = { viewAlarmTip.show() },
                    onEnd = {
                        if (isAutoHide && viewAlarmTip.visibility == View.VISIBLE) {
                            // With isAutoHide, the call passes hideDuration 300 ms, otherwise 0.
                            // After the animation, a tip that is still visible is hidden through
                            // the else branch, which notifies the ViewModel.
                            setAlarmToolTipVisibility(isVisible = false, isAutoHide = false)
                        }
                    },
                )
            }
        } else {
            viewAlarmTip.hideTooltipIfNeeded()
        }
    }

    private fun setLandscapeToolTipVisibility(isVisible: Boolean) {
        val tip = landscapeTip ?: return
        if (isVisible) {
            // Passes notifyTooltipGone to showTooltipIfNeeded as its callback.
            tip.showTooltipIfNeeded(::notifyTooltipGone)
        } else {
            tip.hideTooltipIfNeeded()
        }
    }

    private fun setRelatedLiveToolTipVisibility(isVisible: Boolean, isAutoHide: Boolean) {
        val tip = relatedLiveTip ?: return
        if (isVisible) {
            // Slides from the left. With isAutoHide, onEnd hides the tip if it is still visible,
            // and that hide notifies the ViewModel.
            tip.playSlideFadeAnimation(
                type = MoveDirection.LEFT,
                hideDuration = if (isAutoHide) 300L else 0L,
                onStart = { tip.show() },
                onEnd = {
                    if (isAutoHide && tip.visibility == View.VISIBLE) {
                        tip.hideTooltipIfNeeded()
                    }
                },
            )
        } else {
            tip.hideTooltipIfNeeded()
        }
    }

    private fun setHighlightTipVisibility(isVisible: Boolean) {
        val tip = highlightTip ?: return
        if (isVisible) {
            // Records the shown state through ShoppingLiveViewerReplayToolTipViewModel's
            // companion, not through the instance held here.
            ShoppingLiveViewerReplayToolTipViewModel.setHighlightTipShown(true)
            tip.showTooltipIfNeeded(::notifyTooltipGone)
        } else {
            tip.hideTooltipIfNeeded(isNotify = false)
        }
    }

    // endregion

    // region 유틸

    private fun isLandscapeLayout(): Boolean =
        LayoutUtils.isTablet(viewAlarmTip.context)

    /**
     * 뷰를 숨기고, isNotify 이면 notifyTooltipGone 을 호출하는 공통 헬퍼
     */
    private fun View.hideTooltipIfNeeded(isNotify: Boolean = true) {
        // notifyTooltipGone runs only inside hideIfShown's callback, and only when isNotify is
        // true.
        hideIfShown {
            if (isNotify) notifyTooltipGone()
        }
    }

    /**
     * 팁이 사라졌을 때 공통으로 호출되는 콜백
     */
    private fun notifyTooltipGone() {
        // Shared by the notifying hide paths and by the show callbacks of the landscape and
        // highlight tips.
        replayToolTipViewModel.updateCurrentTooltipShowing(false)
    }

    // endregion

    override fun onDestroy(owner: LifecycleOwner) {
        // Drops the inflated highlight view. Any later highlight bind then finds null and does
        // nothing.
        highlightTip = null
        super.onDestroy(owner)
    }

    companion object {
        /**
         * Used as the log tag and message prefix in bindRelatedLiveTooltip.
         */
        private val TAG = ShoppingLiveViewerReplayToolTipViewController::class.java.simpleName
    }
}
