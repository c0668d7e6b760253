/*
 * Connects the live viewer's header views to shared view models: it sends button clicks to those
 * models and writes their LiveData and StateFlow values back into the views. The mutable button
 * fields start on the portrait header. When coverImageVisible emits, they are repointed to a
 * landscape header that is inflated from a stub the first time it is needed, and the current state
 * is then replayed onto whichever header is active. The view models are fetched lazily from
 * viewModelStoreOwner. Observers and the collector are bound to viewLifecycleOwner.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerHeaderLandscapeBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyGoneIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyInvisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.loadImageUrl
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerLogoInflateHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveToolTipViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * 헤더 뷰를 LiveViewModel 기반 이벤트/관찰 흐름으로 연결하고 상태를 반영하는 역할을 합니다.
 */
internal class ShoppingLiveViewerLiveHeaderViewController(
    private val binding: LayoutShoppingLiveViewerLiveBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner
) {
    companion object {
        /**
         * Passed as the tag of the logo inflate helper.
         */
        private val TAG = ShoppingLiveViewerLiveHeaderViewController::class.java.simpleName
    }

    // landscape 전용
    private var landscapeHeaderView: View? = null
    /**
     * Stays null until the first landscape switch, and is cleared again by reset and
     * clearLandscapeBinding while landscapeHeaderView is kept.
     */
    private var landscapeHeaderBinding: LayoutShoppingLiveViewerHeaderLandscapeBinding? = null

     /* Portrait header root */
    private val portraitHeaderRoot: View by lazy {
        // The portrait root is hidden while the landscape header is shown, and shown again when it
        // is hidden.
        binding.shoppingLiveHeaderBinding.portraitBinding.root
    }

    /**
     * These three views are never reassigned by updateLayoutForOrientation, so they always refer
     * to the portrait header, even in landscape.
     */
    private var seasonalServiceLogo: LottieAnimationView = binding.shoppingLiveHeaderBinding.portraitBinding.lottieView
    private var serviceLogo: ImageView = binding.shoppingLiveHeaderBinding.portraitBinding.seventhImage
    private var recommendButton: ImageView = binding.shoppingLiveHeaderBinding.portraitBinding.fifthImage

     /* Dynamic header views */
    private var backShortClipButton: ImageView = binding.shoppingLiveHeaderBinding.portraitBinding.firstImage
    /**
     * These fields are var because updateLayoutForOrientation repoints them to whichever header is
     * active. Every later listener, accessibility setting or visibility call then reaches the view
     * the field points to at that moment. They are declared before the init block, so they are
     * already assigned when initViews runs.
     */
    private var pipButton: ImageView = binding.shoppingLiveHeaderBinding.portraitBinding.fourthImage
    private var closeButton: ImageView = binding.shoppingLiveHeaderBinding.portraitBinding.secondImage
    private var titleView: TextView = binding.shoppingLiveHeaderBinding.portraitBinding.title
    private var moreButton: ImageView = binding.shoppingLiveHeaderBinding.portraitBinding.thirdImage
    private var rotationButton: ImageView = binding.shoppingLiveHeaderBinding.portraitBinding.sixthImage

    /**
     * Lazy because it reads liveViewModel.liveId, which is resolved on first access.
     */
    private val logoInflateHelper by lazy {
        // Built on the first loadLogo call. By then liveViewModel has been created too.
        ShoppingLiveViewerLogoInflateHelper(
            tag = TAG,
            viewerId = liveViewModel.liveId,
            lottieSeasonalServiceLogo = seasonalServiceLogo,
            ivServiceLogo = serviceLogo,
            ivRecommend = recommendButton
        )
    }

    private val recommendPopupViewModel by lazy {
        // ViewModelProvider returns the instance already stored for this owner, so these models
        // are shared with other code that uses the same store owner.
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerRecommendPopupViewModel::class.java]
    }

    private val liveViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveViewModel::class.java]
    }

    private val liveMoreViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveMoreViewModel::class.java]
    }

    private val liveTooltipViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveToolTipViewModel::class.java]
    }

    /**
     * The order matters: listeners and accessibility are set on the portrait views before
     * observers and the collector can start pushing values into them.
     */
    init {
        initViews()
        updateAccessibility(isLandscape = false)
        initObservers()
        initCollectors()
    }

    private fun setMoreButtonVisible(moreButtonVisible: Boolean) {
        moreButton.applyVisibleIfSet(moreButtonVisible)
    }

    private fun setPipButtonVisible(pipButtonVisible: Boolean) {
        pipButton.applyVisibleIfSet(pipButtonVisible)
    }

    private fun setRecommendButtonVisible(isRecommendVisible: Boolean) {
        recommendButton.applyVisibleIfSet(isRecommendVisible)
    }

    private fun initObservers() {
        // Each non-null titleLive value is loaded as an image URL into serviceLogo, not into the
        // title text.
        liveViewModel.titleLive.observeNonNull(viewLifecycleOwner) {
            serviceLogo.loadImageUrl(it)
        }
        liveViewModel.serviceLogoVisible.observeNonNull(viewLifecycleOwner) { serviceLogoVisible ->
            setServiceLogoVisible(serviceLogoVisible)
        }
        // Uses plain observe rather than observeNonNull, so a null URL also reaches loadLogo and
        // clears the logo.
        liveViewModel.getServiceLogoUrl().observe(viewLifecycleOwner, Observer { url ->
            loadLogo(url)
        })
        liveViewModel.writeChatMode.observeNonNull(viewLifecycleOwner) { writeChatMode ->
            applyWriteChatMode(isWriteChatMode = writeChatMode)
        }
        liveViewModel.recommendLive.observeNonNull(viewLifecycleOwner) { recommendLive ->
            setRotationButtonVisible(recommendLive)
        }
        liveViewModel.getLiveTitle().observeNonNull(viewLifecycleOwner) { title ->
            setTitle(title)
        }
        liveViewModel.replayEndLiveData.observeNonNull(viewLifecycleOwner) { replayEnd ->
            setSelectedState(replayEnd)
        }
        liveViewModel.recommendVisible.observeNonNull(viewLifecycleOwner) { recommendVisible ->
            setRecommendButtonVisible(isRecommendVisible = recommendVisible)
        }
        // Orientation follows coverImageVisible: true switches to the landscape header and false
        // to the portrait one. syncViewState then re-applies the state to the views that are now
        // active.
        liveViewModel.coverImageVisible.observeNonNull(viewLifecycleOwner) { coverImageVisible ->
            onOrientationChanged(isLandscape = coverImageVisible)
        }
        // The profile flag controls whether the back-to-short-clip button is shown.
        liveViewModel.profile.observeNonNull(viewLifecycleOwner) { showProfile ->
            setBackShortClipVisible(show = showProfile)
        }
        liveMoreViewModel.moreButtonVisibleLiveData.observeNonNull(viewLifecycleOwner) { isVisible ->
            setMoreButtonVisible(moreButtonVisible = isVisible)
        }
    }

    private fun setRotationButtonVisible(rotationButtonVisible: Boolean) {
        rotationButton.applyVisibleIfSet(rotationButtonVisible)
    }

    /**
     * Runs once from init on the portrait views. It runs again after the first landscape
     * inflation, when the same fields point to the landscape buttons. The three portrait-only
     * views get their listeners set again at that point. Each handler receives the click area
     * position supplied by setThrottledClickListener and forwards it for logging.
     */
    private fun initViews() {
        pipButton.setThrottledClickListener(useAreaPosition = true) {
            liveViewModel.onPipClicked(it)
        }
        serviceLogo.setThrottledClickListener(useAreaPosition = true) {
            liveViewModel.onAreaClicked(areaPosition = it)
        }
        seasonalServiceLogo.setThrottledClickListener(useAreaPosition = true) {
            liveViewModel.onAreaClicked(areaPosition = it)
        }
        closeButton.setThrottledClickListener(useAreaPosition = true) {
            // Close goes through handleCloseClick so the recommend popup can take over before the
            // viewer is closed.
            handleCloseClick(it)
        }
        titleView.setThrottledClickListener(useAreaPosition = true) {
            liveViewModel.logBasicInfoClick(areaPosition = it)
        }
        rotationButton.setThrottledClickListener(useAreaPosition = true) {
            liveViewModel.onRotationClicked(it)
        }
        moreButton.setThrottledClickListener(useAreaPosition = true) {
            liveMoreViewModel.onBasicOptionClick(areaPosition = it)
        }
        backShortClipButton.setThrottledClickListener(useAreaPosition = true) {
            liveViewModel.onBackToShortClipClicked(areaPosition = it)
        }
        recommendButton.setThrottledClickListener(useAreaPosition = true) {
            liveTooltipViewModel.showRecommendTooltip(it)
        }
    }

    private fun setServiceLogoVisible(isVisible: Boolean) {
        serviceLogo.applyVisibleIfSet(isVisible)
    }

    /**
     * Writes to the portrait title through the binding, not through titleView, and to the
     * landscape title only if it is bound. This keeps both titles in the same selected state
     * whichever header is active.
     */
    private fun setSelectedState(isStart: Boolean) {
        binding.shoppingLiveHeaderBinding.portraitBinding.title.isSelected = isStart
        landscapeHeaderBinding?.title?.isSelected = isStart
    }

    /**
     * Replays the last known values onto the views that were just repointed. Without it, a newly
     * shown header would keep its layout defaults until each source emitted again. Only title,
     * rotation, back, PiP and more are replayed. Write-chat mode, the service logo and recommend
     * visibility are not.
     */
    private fun syncViewState() {
        with(liveViewModel) {
            getLiveTitle().value?.let { setTitle(it) }
            recommendLive.value?.let { setRotationButtonVisible(it) }
            profile.value?.let { setBackShortClipVisible(it) }
            // Reads the StateFlow's current value directly instead of waiting for the collector in
            // initCollectors.
            setPipButtonVisible(visibilityFlow.value)
        }
        liveMoreViewModel.moreButtonVisibleLiveData.value?.let { setMoreButtonVisible(it) }
    }

    private fun updateLayoutForOrientation(isLandscape: Boolean) {
        // Captured before ensureLandscapeBinding runs, because that call sets landscapeHeaderView.
        // The value is true only on the first landscape switch. Later switches, and rebinds after
        // reset, leave it false.
        val landscapeBindingIsBeingInflated = landscapeHeaderView == null && isLandscape
        ensureLandscapeBinding(isLandscape = isLandscape)
        portraitHeaderRoot.applyGoneIfSet(isLandscape)
        landscapeHeaderView?.applyVisibleIfSet(isLandscape)

        // Landscape uses fifthImage for rotation, while portrait uses sixthImage, because
        // portrait's fifthImage is the recommend button.
        if (isLandscape) {
            landscapeHeaderBinding?.let { header ->
                backShortClipButton = header.firstImage
                pipButton = header.fourthImage
                titleView = header.title
                closeButton = header.secondImage
                moreButton = header.thirdImage
                rotationButton = header.fifthImage
            } ?: return

        } else {
            // Switching back to portrait restores the original field targets. Listeners and
            // accessibility that were set earlier on the landscape views stay attached to them.
            binding.shoppingLiveHeaderBinding.portraitBinding.let { header ->
                backShortClipButton = header.firstImage
                pipButton = header.fourthImage
                titleView = header.title
                closeButton = header.secondImage
                moreButton = header.thirdImage
                rotationButton = header.sixthImage
            }
        }
        // 가로 헤더가 처음 생성된 경우 새 뷰에 클릭/접근성 설정을 적용
        if (landscapeBindingIsBeingInflated) {
            // Example: on the first landscape switch the flag is true, so the landscape buttons
            // get listeners and the landscape rotation descriptions. Going back to portrait and
            // then to landscape again finds the view already inflated, so this step is skipped.
            initViews()
            updateAccessibility(isLandscape = true)
        }
    }

    private fun loadLogo(url: String?) {
        logoInflateHelper.run {
            // Null, empty and whitespace-only URLs, such as "  ", are all passed to the helper as
            // null.
            if (url.isNullOrBlank()) {
                bindServiceLogo(null)
            } else {
                bindServiceLogo(url)
            }
        }
    }
    /**
     * Does nothing for portrait. For landscape it inflates the stub at most once per controller,
     * then creates a binding from that view whenever the binding is missing.
     */
    private fun ensureLandscapeBinding(isLandscape: Boolean) {
        if (!isLandscape) {
            return
        }
        if (landscapeHeaderView == null) {
            landscapeHeaderView = binding.shoppingLiveHeaderBinding.stub.inflate()
        }
        // After reset or clearLandscapeBinding the view still exists, so only the binding is
        // rebuilt, from the same inflated view.
        if (landscapeHeaderBinding == null) {
            landscapeHeaderBinding = landscapeHeaderView
                ?.let(LayoutShoppingLiveViewerHeaderLandscapeBinding::bind)

        }
    }

    /**
     * Called when the fragment's view is destroyed: the landscape binding is dropped and rebuilt
     * from the landscape view on the next switch.
     */
    fun reset() {
        landscapeHeaderBinding = null
    }

    /**
     * Logs the close click before deciding anything, so it is recorded even when the viewer stays
     * open.
     */
    private fun handleCloseClick(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.VW_BASIC_CLOSE,
            areaPosition = areaPosition
        )
        // When the popup request returns true, the close is not forwarded to liveViewModel. The
        // viewer stays open and the popup appears instead.
        if (recommendPopupViewModel.requestRecommendPopup(true)) return
        liveViewModel.onCloseClicked()
    }

    private fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Acts on whatever the fields currently point to, so it must run after
     * updateLayoutForOrientation has repointed them. The rotation button's strings depend on the
     * orientation, while the other buttons use the same strings in both orientations.
     */
    private fun updateAccessibility(isLandscape: Boolean) {
        titleView.setAccessibilityDelegate(
            types = AccessibilityDelegateTypes.BUTTON,
            contentDescriptionRes = R.string.Z4
        )
        pipButton.contentDescription = pipButton.getStringOrEmpty(R.string.R4)
        pipButton.setAccessibilityDelegate(
            types = AccessibilityDelegateTypes.BUTTON,
            contentDescriptionRes = R.string.S4
        )
        closeButton.contentDescription = closeButton.getStringOrEmpty(R.string.N4)
        closeButton.setAccessibilityDelegate(
            types = AccessibilityDelegateTypes.BUTTON,
            contentDescriptionRes = R.string.O4
        )
        serviceLogo.contentDescription = serviceLogo.getStringOrEmpty(R.string.X4)
        serviceLogo.setAccessibilityDelegate(
            types = AccessibilityDelegateTypes.BUTTON,
            contentDescriptionRes = R.string.Y4
        )
        moreButton.contentDescription = moreButton.getStringOrEmpty(R.string.P4)
        moreButton.setAccessibilityDelegate(
            types = AccessibilityDelegateTypes.BUTTON,
            contentDescriptionRes = R.string.Q4
        )
        if (isLandscape) {
            rotationButton.contentDescription = rotationButton.getStringOrEmpty(R.string.V4)
            rotationButton.setAccessibilityDelegate(
                types = AccessibilityDelegateTypes.BUTTON,
                contentDescriptionRes = R.string.W4
            )
        } else {
            rotationButton.contentDescription = rotationButton.getStringOrEmpty(R.string.T4)
            rotationButton.setAccessibilityDelegate(
                types = AccessibilityDelegateTypes.BUTTON,
                contentDescriptionRes = R.string.U4
            )
        }
    }

    /**
     * 채팅 입력 모드일 때 헤더 버튼 상태를 동기화합니다.
     */
    private fun applyWriteChatMode(isWriteChatMode: Boolean) {
        // The clickability flags are false while write-chat mode is on, and true otherwise. The
        // back and recommend buttons are left as they are. Only the views that the fields point to
        // at this moment are changed.
        val isWriteChatModeInverted = !isWriteChatMode
        titleView.applyInvisibleIfSet(isWriteChatModeInverted)
        pipButton.isClickable = isWriteChatModeInverted
        closeButton.isClickable = isWriteChatModeInverted
        serviceLogo.isClickable = isWriteChatModeInverted
        seasonalServiceLogo.isClickable = isWriteChatModeInverted
        moreButton.isClickable = isWriteChatModeInverted
        rotationButton.isClickable = isWriteChatModeInverted
    }


    private fun setBackShortClipVisible(show: Boolean) {
        backShortClipButton.applyVisibleIfSet(show)
    }


    /**
     * 화면 방향에 맞게 헤더 레이아웃을 바꾸고 현재 상태를 다시 반영합니다.
     */
    private fun onOrientationChanged(isLandscape: Boolean) {
        // The layout must be switched first, so that syncViewState writes into the newly active
        // views.
        updateLayoutForOrientation(isLandscape)
        syncViewState()
    }

    /**
     * This is public but is already called from init. The collection is tied to
     * viewLifecycleOwner.
     */
    fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view lifecycle is at least STARTED. It is cancelled
            // on stop and restarted on the next start. collectLatest drops an unfinished update if
            // a newer value arrives.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                launch {
                    liveViewModel.visibilityFlow
                        .filterNotNull()
                        .collectLatest { isLiveViewerPipVisible ->
                            setPipButtonVisible(pipButtonVisible = isLiveViewerPipVisible)
                        }
                }
            }
        }
    }
    /**
     * Has the same effect as reset: the next landscape switch rebuilds the binding from the
     * existing landscape view.
     */
    fun clearLandscapeBinding() {
        landscapeHeaderBinding = null
    }
}
