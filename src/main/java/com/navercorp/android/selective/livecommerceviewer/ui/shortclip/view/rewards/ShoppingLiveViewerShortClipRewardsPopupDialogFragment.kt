/*
 * Shows a short-clip reward popup in one of three states (in progress, complete or finished),
 * chosen by the popup type stored in the fragment arguments. The dialog walks up the fragment tree
 * to the enclosing ShoppingLiveViewerFragment and shares its rewards and short-clip view models.
 * The rewards view model supplies the user action, the popup's reward and a finished-reward
 * snapshot, and these fill the layout. Rewards stay paused while the view exists; when the view is
 * destroyed they resume, finish popups report completion, maximum-reached rewards may reopen and
 * the popups refresh. The link buttons pass a URL to the view model for a PIP web view and then
 * close the dialog.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.rewards

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShoppingLiveViewerShortClipRewardsPopupType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipRewardResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipUserActionType
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipRewardsPopupBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextColorRes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRewardsViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel

class ShoppingLiveViewerShortClipRewardsPopupDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the !! reads in the init and show methods
     * depend on running only between those two points.
     */
    private var binding: LayoutShoppingLiveViewerShortClipRewardsPopupBinding? = null
    /**
     * Resolved lazily from the ancestor viewer fragment, so the dialog shares that fragment's
     * instance; it stays null when no such ancestor exists, and every call made through it is then
     * skipped.
     */
    private val rewardsViewModel: ShoppingLiveViewerShortClipRewardsViewModel? by lazy {
        findParentViewerFragment()?.let {
            ViewModelProvider(it).get(ShoppingLiveViewerShortClipRewardsViewModel::class.java)
        }
    }
    private val shortClipViewModel: ShoppingLiveViewerShortClipViewModel? by lazy {
        findParentViewerFragment()?.let {
            ViewModelProvider(it).get(ShoppingLiveViewerShortClipViewModel::class.java)
        }
    }

    /**
     * Read in initView; wherever a reward is needed this one is preferred, and defaultReward (the
     * finished snapshot) is the fallback.
     */
    private var shortClipReward: ShortClipRewardResult? = null
    /**
     * Parsed from the enum name that newInstance stores; valueOf throws if the stored string
     * matches no constant.
     */
    private val popupType: ShoppingLiveViewerShortClipRewardsPopupType? by lazy {
        arguments?.getString(
            popupTypeArgKey
        )?.let { ShoppingLiveViewerShortClipRewardsPopupType.valueOf(it) }
    }
    private var defaultReward: ShortClipRewardResult? = null
    /**
     * Only showFinishState sets this, so onDestroyView reports completion only for the two FINISH
     * popup types.
     */
    private var rewardFinished = false

    // 상위 ShoppingLiveViewerFragment 찾기, 없으면 에러 로그
    private fun findParentViewerFragment(): ShoppingLiveViewerFragment? {
        // Walks up parentFragment links until it reaches a ShoppingLiveViewerFragment or runs out;
        // on failure it writes an error log with a NullPointerException attached, but nothing is
        // thrown.
        var parent = parentFragment
        while (parent != null && parent !is ShoppingLiveViewerFragment) {
            parent = parent.parentFragment
        }
        val viewerFragment = parent as? ShoppingLiveViewerFragment
        if (viewerFragment == null) {
            ShoppingLiveViewerLogger.e(
                "FragmentExtension",
                "findParentFragment > can not find [" + javaClass.simpleName + " ==> " +
                    ShoppingLiveViewerFragment::class.java.simpleName + "]",
                NullPointerException("findParentFragment")
            )
        }
        return viewerFragment
    }

    override fun getTheme(): Int {
        return R.style.E4
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutShoppingLiveViewerShortClipRewardsPopupBinding.inflateAndAttach(
            inflater, container, false
        )
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null

        // Undoes the pause set in onViewCreated, so rewards run again however the view goes away,
        // including dismissal on a status change.
        rewardsViewModel?.rewardsPaused = false

        if (rewardFinished) {
            rewardsViewModel?.updatePopupCompletion(popupType)
        }

        // A reward that hit its maximum reopens the matching rewards panel, but only when the view
        // model's current result for that action also passes isNullOrTrue; other action types do
        // nothing here.
        val reward = shortClipReward ?: defaultReward
        if (reward?.maximum == true) {
            when (reward.userActionType) {
                ShortClipUserActionType.PAGE_VIEW -> {
                    if (rewardsViewModel?.currentRewardResult?.maximum.isNullOrTrue()) {
                        rewardsViewModel?.setWatchingRewardsOpen(true)
                    }
                }

                ShortClipUserActionType.PRODUCT_CLICK -> {
                    if (rewardsViewModel?.productReward?.maximum.isNullOrTrue()) {
                        rewardsViewModel?.setProductRewardsOpen(true)
                    }
                }

                else -> Unit
            }
        }

        // Runs last so the refresh sees the pause flag, the completion update and any reopened
        // panel already applied.
        rewardsViewModel?.refreshRewardPopups()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObservers()
        // Set after the views and observers are ready, and cleared again in onDestroyView.
        rewardsViewModel?.rewardsPaused = true
    }

    private fun initObservers() {
        shortClipViewModel?.statusLiveData?.observeNonNull(
            viewLifecycleOwner,
            ::onReceiveShortClipStatus
        )
    }

    private fun onReceiveShortClipStatus(it: ShoppingLiveViewerShortClipStatus) {
        // Closes the popup as soon as the short-clip status reports a reward popup as visible;
        // allowing state loss lets this happen even after state has been saved.
        if (it.isRewardPopUpVisible()) {
            dismissAllowingStateLoss()
        }
    }

    private fun initView() {
        with(binding!!) {
            // The close icon logs its click area and dismisses, and it is wired before any early
            // return, so it works even when no state can be shown.
            iconView.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                ShoppingLiveViewerNlogClient.sendClickEvent(
                    ShoppingLiveViewerNlogClickEvent.SHORT_CLIP_VW_EVT_REWARD_CLOSE,
                    areaPosition
                )
                dismissAllowingStateLoss()
            }
        }

        // With no popup type, or no user action from the view model, the method stops here,
        // leaving the layout as inflated and the history and info texts without listeners.
        val popupType = popupType ?: return
        val userActionType = rewardsViewModel?.getUserActionForPopup(popupType) ?: return
        shortClipReward = rewardsViewModel?.getRewardForPopup(popupType)
        defaultReward = rewardsViewModel?.getFinishedRewardSnapshot(userActionType)

        // Each state covers the watching and product variants of the same stage; any other popup
        // type adds no state-specific content.
        when (popupType) {
            ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_FINISH,
            ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_FINISH -> {
                showFinishState(userActionType)
            }

            ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_COMPLETE,
            ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_COMPLETE -> {
                showCompleteState(userActionType)
            }

            ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_PROCEEDING,
            ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_PROCEEDING -> {
                showProceedingState(userActionType)
            }

            else -> {}
        }

        with(binding!!) {
            // 적립내역
            statusText.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                ShoppingLiveViewerNlogClient.sendClickEvent(
                    ShoppingLiveViewerNlogClickEvent.SHORT_CLIP_VW_EVT_REWARD_HISTORY,
                    areaPosition
                )
                // Uses the popup reward's URL first and falls back to the snapshot; openLinkUrl
                // ignores null or empty values, so with no URL a tap only logs.
                val historyLinkUrl = shortClipReward?.historyLinkUrl ?: defaultReward?.historyLinkUrl
                openLinkUrl(historyLinkUrl)
            }

            // 적립금혜택 안내
            buttonText.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                ShoppingLiveViewerNlogClient.sendClickEvent(
                    ShoppingLiveViewerNlogClickEvent.SHORT_CLIP_VW_EVT_REWARD_INFO,
                    areaPosition
                )
                val detailLinkUrl = shortClipReward?.detailLinkUrl ?: defaultReward?.detailLinkUrl
                openLinkUrl(detailLinkUrl)
            }
        }
    }

    private fun openLinkUrl(linkUrl: String?) {
        // A missing URL leaves the dialog open; otherwise the request is handed off and the dialog
        // closes.
        if (linkUrl.isNullOrEmpty()) return
        rewardsViewModel?.updateRequestPipWebView(
            ShoppingLiveViewerWebViewRequestInfo(linkUrl)
        )
        dismissAllowingStateLoss()
    }

    private fun showProceedingState(userActionType: ShortClipUserActionType) {
        // With both rewards absent, the title is null and both the pay point and the emphasis text
        // format 0.
        val reward = shortClipReward ?: defaultReward
        with(binding!!) {
            // 제목
            descriptionText.text = reward?.title

            // 적립액
            showPayPoint()

            // 아이콘
            setRewardImage(userActionType)

            // 강조텍스트
            rewardText.text =
                ResourceUtils.getFormattedString(R.string.pb, reward?.maxPayPoint ?: 0)
            // The typeface and colour are set explicitly because the complete state uses bold and
            // a different colour for the same view.
            rewardText.typeface = Typeface.DEFAULT
            rewardText.setTextColorRes(R.color.U7)
        }
    }

    private fun showCompleteState(userActionType: ShortClipUserActionType) {
        with(binding!!) {
            // 제목
            descriptionText.text = when (userActionType) {
                ShortClipUserActionType.PAGE_VIEW -> getString(R.string.Ab)
                ShortClipUserActionType.PRODUCT_CLICK -> getString(R.string.yb)
            }

            // 설명
            pointText.applyVisibleIfSet(true)

            // 적립액
            showPayPoint()

            // 강조텍스트
            rewardText.text = getString(R.string.vb)
            rewardText.typeface = Typeface.DEFAULT_BOLD
            rewardText.setTextColorRes(R.color.V7)

            // 애니메이션 로드
            loadPopupAnimation(userActionType)
        }
    }

    private fun showFinishState(userActionType: ShortClipUserActionType) {
        // Flags completion for onDestroyView; this state hides the progress group instead of
        // showing the pay point.
        rewardFinished = true
        setRewardImage(userActionType)
        with(binding!!) {
            // 제목
            descriptionText.text = when (userActionType) {
                ShortClipUserActionType.PAGE_VIEW -> getString(R.string.Bb)
                ShortClipUserActionType.PRODUCT_CLICK -> getString(R.string.zb)
            }

            // 진행 영역 가리기
            group.applyVisibleIfSet(false)

            // 완료 설명 표시
            amountText.applyVisibleIfSet(true)
        }
    }

    private fun showPayPoint() {
        val reward = shortClipReward ?: defaultReward
        with(binding!!) {
            // 적립액
            titleText.text =
                ResourceUtils.getFormattedString(R.string.pb, reward?.payPoint ?: 0)

            // 진행률
            progressBar.post {
                updateProgress(this, reward)
            }
        }
    }

    private fun setRewardImage(userActionType: ShortClipUserActionType) {
        with(binding!!) {
            when (userActionType) {
                ShortClipUserActionType.PAGE_VIEW -> {
                    thumbnailView.setImageResource(R.drawable.u5)
                }

                ShortClipUserActionType.PRODUCT_CLICK -> {
                    thumbnailView.setImageResource(R.drawable.v5)
                }

                else -> Unit
            }
        }
    }

    private fun loadPopupAnimation(userActionType: ShortClipUserActionType) {
        val filePath = when (userActionType) {
            ShortClipUserActionType.PAGE_VIEW -> {
                "rewards/shopping_live_viewer_view_popup.json"
            }

            ShortClipUserActionType.PRODUCT_CLICK -> {
                "rewards/shopping_live_viewer_product_popup.json"
            }
        }

        // Captured now so the listener uses this binding even if the field is set to null later.
        val popupBinding = binding!!
        // The asset is parsed off the calling path, and the listener runs once the composition is
        // ready.
        LottieCompositionFactory.fromAsset(context, filePath)
            .addListener { popupBinding.applyLottieAnimation(it) }
    }

    companion object {
        private const val shortClipRewardArgKey = "shortClipReward"
        private const val popupTypeArgKey = "shortClipRewardPopupType"

        /**
         * Stores the popup type by its enum name, which the popupType property reads back.
         */
        fun newInstance(
            value: ShoppingLiveViewerShortClipRewardsPopupType,
            shortClipReward: ShortClipRewardResult?,
        ): ShoppingLiveViewerShortClipRewardsPopupDialogFragment {
            return ShoppingLiveViewerShortClipRewardsPopupDialogFragment().apply {
                arguments = bundleOf(
                    popupTypeArgKey to value.name,
                    shortClipRewardArgKey to shortClipReward
                )
            }
        }
    }

}

private fun LayoutShoppingLiveViewerShortClipRewardsPopupBinding.applyLottieAnimation(
    composition: LottieComposition,
) {
    // Swaps the static thumbnail for the animation view before playback starts.
    thumbnailView.applyVisibleIfSet(false)
    animationView.applyVisibleIfSet(true)
    animationView.apply {
        // 무한 반복
        repeatCount = LottieDrawable.INFINITE
        setComposition(composition)
        playAnimation()
    }
}

private fun updateProgress(
    binding: LayoutShoppingLiveViewerShortClipRewardsPopupBinding,
    reward: ShortClipRewardResult?
) {
    with(binding) {
        // Both values fall back to 0 when the reward is null; for example, payPoint 30 with
        // maxPayPoint 100 fills the bar to 30 percent.
        progressBar.max = reward?.maxPayPoint ?: 0
        progressBar.progress = reward?.payPoint ?: 0
    }
}
