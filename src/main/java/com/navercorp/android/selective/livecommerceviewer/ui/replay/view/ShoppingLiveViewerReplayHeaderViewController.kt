/*
 * Drives the replay screen's header. Clicks on the header buttons go to the replay, more,
 * recommend-popup and tooltip view models, and values from their LiveData and StateFlow are copied
 * onto the header views. The button fields start out pointing at the portrait header. When
 * blindStatus reports landscape, the landscape header is inflated from a stub once, the fields are
 * repointed at it, and the current view-model values are copied onto the new views. Observers and
 * the collector read these fields on every update, so after a swap they drive whichever header is
 * current.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerHeaderLandscapeBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReplayBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyGoneIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.loadImageUrl
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerLogoInflateHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayToolTipViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * binding must already hold the portrait header and the landscape stub; viewLifecycleOwner scopes
 * every observer and the flow collector, so updates stop with that lifecycle.
 */
internal class ShoppingLiveViewerReplayHeaderViewController(
    private val binding: LayoutShoppingLiveViewerReplayBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {
    /**
     * Both stay null until the first landscape switch; resetLandscapeBinding can clear
     * landscapeBinding while landscapeHeaderView keeps the inflated view.
     */
    private var landscapeBinding: LayoutShoppingLiveViewerHeaderLandscapeBinding? = null
    private var landscapeHeaderView: View? = null

    /**
     * ViewModelProvider returns the same instance for the same owner and class, so these are
     * shared with other code using viewModelStoreOwner; each is fetched on first access.
     */
    private val replayViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerReplayViewModel::class.java)
    }
    private val replayMoreViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerReplayMoreViewModel::class.java)
    }
    private val recommendPopupViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerRecommendPopupViewModel::class.java)
    }
    private val replayTooltipViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerReplayToolTipViewModel::class.java)
    }

    private val layoutHeaderPortrait: ConstraintLayout by lazy { binding.header.portraitBinding.root }
    private val portraitRoot: View
        get() = layoutHeaderPortrait

    /**
     * Current header buttons: updateHeaderLayout repoints these six between the portrait and
     * landscape bindings, and every listener, observer and sync step reads them at call time.
     */
    private var ivBackShortClip: ImageView = binding.header.portraitBinding.firstImage
    private var ivPip: ImageView = binding.header.portraitBinding.fourthImage
    private var tvTitle: TextView = binding.header.portraitBinding.title
    private var ivClose: ImageView = binding.header.portraitBinding.secondImage
    private var ivMore: ImageView = binding.header.portraitBinding.thirdImage
    private var ivRotation: ImageView = binding.header.portraitBinding.sixthImage

    /**
     * These three are not repointed by updateHeaderLayout, so they always refer to the portrait
     * header's views.
     */
    private var lottieSeasonalServiceLogo: LottieAnimationView = binding.header.portraitBinding.lottieView
    private var ivServiceLogo: ImageView = binding.header.portraitBinding.seventhImage
    private var ivRecommend: ImageView = binding.header.portraitBinding.fifthImage

    /**
     * Created on first use, and replayViewModel.liveId is read at that moment.
     */
    private val logoInflateHelper by lazy {
        ShoppingLiveViewerLogoInflateHelper(
            tag = TAG,
            viewerId = replayViewModel.liveId,
            lottieSeasonalServiceLogo = lottieSeasonalServiceLogo,
            ivServiceLogo = ivServiceLogo,
            ivRecommend = ivRecommend,
        )
    }

    /**
     * Listeners and accessibility are set on the portrait views before observers are registered,
     * because the blindStatus observer can switch the header and repoint the fields.
     */
    init {
        initViews()
        updateAccessibility(false)
        initObservers()
        initCollectors()
    }

    /**
     * Binds each button to its view-model handler, which receives the area position from
     * setThrottledClickListener; runs again after the first landscape inflate to attach the same
     * handlers to the landscape buttons.
     */
    private fun initViews() {
        ivPip.setThrottledClickListener(useAreaPosition = true) {
            replayViewModel.onPipClicked(it)
        }
        ivServiceLogo.setThrottledClickListener(useAreaPosition = true) {
            replayViewModel.onServiceLogoClicked(it)
        }
        lottieSeasonalServiceLogo.setThrottledClickListener(useAreaPosition = true) {
            replayViewModel.onServiceLogoClicked(it)
        }
        ivBackShortClip.setThrottledClickListener(useAreaPosition = true) {
            replayViewModel.onBackShortClipClicked(it)
        }
        // Logs the close click first, then asks for the recommend popup; only when
        // requestRecommendPopup returns false does the replay view model get
        // onReturnToShortClipRequested.
        ivClose.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                ShoppingLiveViewerNlogClickEvent.VW_BASIC_CLOSE,
                areaPosition
            )
            if (!recommendPopupViewModel.requestRecommendPopup(isFirst = true)) {
                replayViewModel.onReturnToShortClipRequested()
            }
        }
        tvTitle.setThrottledClickListener(useAreaPosition = true) {
            replayViewModel.onClickTitle(it)
        }
        ivRotation.setThrottledClickListener(useAreaPosition = true) {
            replayViewModel.onOrientationClicked(it)
        }
        ivMore.setThrottledClickListener(useAreaPosition = true) {
            replayMoreViewModel.onMoreClicked(it)
        }
        ivRecommend.setThrottledClickListener(useAreaPosition = true) {
            replayTooltipViewModel.onRecommendAreaClicked(it)
        }
    }

    /**
     * Each observer writes to the field's value at callback time, so after an orientation swap
     * later updates reach the landscape views.
     */
    private fun initObservers() {
        replayViewModel.apply {
            // The broadcastTitle value is loaded as an image URL into the service logo view.
            broadcastTitle.observeNonNull(viewLifecycleOwner) {
                ivServiceLogo.loadImageUrl(it)
            }
            serviceLogoVisibleLiveData.observeNonNull(viewLifecycleOwner) { visible ->
                ivServiceLogo.applyVisibleIfSet(visible)
            }
            // Uses observe rather than observeNonNull so a null value also reaches the helper; for
            // null or "  " the helper gets null, for a non-blank url it gets that url. This may be
            // the first access that creates logoInflateHelper.
            nudgeVisibleLiveData.observe(viewLifecycleOwner) { logoUrl ->
                val helper = logoInflateHelper
                // A blank url is treated as no logo
                if (!logoUrl.isNullOrBlank()) {
                    helper.bindServiceLogo(logoUrl)
                } else {
                    helper.bindServiceLogo(null)
                }
            }
            title.observeNonNull(viewLifecycleOwner) { title ->
                tvTitle.setText(title)
            }
            titleSelectedLiveData.observeNonNull(viewLifecycleOwner) { isStart ->
                tvTitle.isSelected = isStart
            }
            visibleLiveData.observeNonNull(viewLifecycleOwner) { isLandscapeMode ->
                ivRotation.applyVisibleIfSet(isLandscapeMode)
            }
            // This is what drives orientation: true switches the header to landscape, false back
            // to portrait.
            blindStatus.observeNonNull(viewLifecycleOwner) { isLandscape ->
                updateForOrientation(isLandscape)
            }
            controlsLocked.observeNonNull(viewLifecycleOwner) { isControlsLocked ->
                ivBackShortClip.applyVisibleIfSet(isControlsLocked)
            }
            timeshiftEnabled.observeNonNull(viewLifecycleOwner) { isAllowed ->
                ivRecommend.applyVisibleIfSet(isAllowed)
            }
        }

        replayMoreViewModel.moreVisibleLiveData.observeNonNull(viewLifecycleOwner) { visible ->
            ivMore.applyVisibleIfSet(visible)
        }
    }

    /**
     * pipVisibleFlow is collected only while the view lifecycle is at least STARTED;
     * repeatOnLifecycle cancels the collection when it drops below and restarts it later, and
     * filterNotNull skips null values.
     */
    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    replayViewModel.pipVisibleFlow
                        .filterNotNull()
                        .collectLatest {
                            ivPip.applyVisibleIfSet(it)
                        }
                }
            }
        }
    }

    /**
     * Trace: the first call with true inflates the stub, repoints the fields and applies listeners
     * and accessibility; later true calls only repoint; false repoints to portrait, or returns
     * early if nothing was ever inflated.
     */
    private fun updateHeaderLayout(isLandscapeMode: Boolean) {
        // Must be computed before inflateLandscapeHeader, which makes landscapeHeaderView
        // non-null.
        val isFirstInflate = landscapeHeaderView == null && isLandscapeMode
        inflateLandscapeHeader(isLandscapeMode)
        val landscapeRoot = landscapeHeaderView ?: return

        portraitRoot.applyGoneIfSet(isLandscapeMode)
        landscapeRoot.applyVisibleIfSet(isLandscapeMode)

        if (isLandscapeMode) {
            // Without a binding the fields keep pointing at their previous views.
            val currentLandscapeBinding = landscapeBinding ?: return
            ivBackShortClip = currentLandscapeBinding.firstImage
            ivPip = currentLandscapeBinding.fourthImage
            tvTitle = currentLandscapeBinding.title
            ivClose = currentLandscapeBinding.secondImage
            ivMore = currentLandscapeBinding.thirdImage
            // In landscape the rotation button is fifthImage, in portrait it is sixthImage.
            ivRotation = currentLandscapeBinding.fifthImage
        } else {
            val portraitBinding = binding.header.portraitBinding
            ivBackShortClip = portraitBinding.firstImage
            ivPip = portraitBinding.fourthImage
            tvTitle = portraitBinding.title
            ivClose = portraitBinding.secondImage
            ivMore = portraitBinding.thirdImage
            ivRotation = portraitBinding.sixthImage
        }

        // Only the first inflate reattaches handlers and accessibility; a rebind after
        // resetLandscapeBinding reuses the same view, so this does not run again.
        if (isFirstInflate) {
            initViews()
            updateAccessibility(true)
        }
    }

    /**
     * Newly targeted views do not get current values from LiveData on their own because the values
     * have not changed, so they are copied here; null LiveData values are skipped.
     */
    private fun syncViewModelState() {
        replayViewModel.apply {
            title.value?.let { tvTitle.setText(it) }
            titleSelectedLiveData.value?.let { isStart ->
                tvTitle.isSelected = isStart
            }
            visibleLiveData.value?.let { isLandscapeMode ->
                ivRotation.applyVisibleIfSet(isLandscapeMode)
            }
            controlsLocked.value?.let { isControlsLocked ->
                ivBackShortClip.applyVisibleIfSet(isControlsLocked)
            }
            ivPip.applyVisibleIfSet(pipVisibleFlow.value)
        }

        replayMoreViewModel.moreVisibleLiveData.value?.let { visible ->
            ivMore.applyVisibleIfSet(visible)
        }
    }

    /**
     * Layout goes first so the synced values land on the views for the new orientation.
     */
    private fun updateForOrientation(isLandscape: Boolean) {
        updateHeaderLayout(isLandscape)
        syncViewModelState()
    }

    /**
     * ViewStub.inflate can run only once, so the inflated view is kept and reused;
     * landscapeBinding is rebuilt from it whenever it has been cleared. Does nothing in portrait.
     */
    private fun inflateLandscapeHeader(isLandscapeMode: Boolean) {
        if (!isLandscapeMode) {
            return
        }

        if (landscapeHeaderView == null) {
            landscapeHeaderView = binding.header.stub.inflate()
        }

        if (landscapeBinding == null) {
            landscapeBinding = landscapeHeaderView?.let {
                LayoutShoppingLiveViewerHeaderLandscapeBinding.bind(it)
            }
        }
    }

    /**
     * Clears only the binding: the inflated view stays, so the next landscape switch binds it
     * again instead of inflating the stub.
     */
    fun resetLandscapeBinding() {
        landscapeBinding = null
    }

    /**
     * Sets content descriptions and button delegates on the current fields: once for portrait at
     * construction and once after the first landscape inflate. The service logo is never
     * repointed, so the second call reapplies to the same portrait logo.
     */
    private fun updateAccessibility(isLandscapeMode: Boolean) {
        tvTitle.setAccessibilityDelegate(
            AccessibilityDelegateTypes.BUTTON,
            R.string.Z4
        )

        ivPip.apply {
            contentDescription = getStringOrEmpty(R.string.R4)
            setAccessibilityDelegate(

                AccessibilityDelegateTypes.BUTTON,
                R.string.S4
            )
        }

        ivClose.apply {
            contentDescription = getStringOrEmpty(R.string.N4)
            setAccessibilityDelegate(

                AccessibilityDelegateTypes.BUTTON,
                R.string.O4
            )
        }

        ivServiceLogo.apply {
            contentDescription = getStringOrEmpty(R.string.X4)
            setAccessibilityDelegate(

                AccessibilityDelegateTypes.BUTTON,
                R.string.Y4
            )
        }

        ivMore.apply {
            contentDescription = getStringOrEmpty(R.string.P4)
            setAccessibilityDelegate(

                AccessibilityDelegateTypes.BUTTON,
                R.string.Q4
            )
        }

        // The rotation button gets a different pair of strings in each mode.
        ivRotation.apply {
            if (isLandscapeMode) {
                contentDescription = getStringOrEmpty(R.string.V4)
                setAccessibilityDelegate(

                    AccessibilityDelegateTypes.BUTTON,
                    R.string.W4
                )
            } else {
                contentDescription = getStringOrEmpty(R.string.T4)
                setAccessibilityDelegate(

                    AccessibilityDelegateTypes.BUTTON,
                    R.string.U4
                )
            }
        }
    }

    companion object {
        /**
         * Passed to the logo helper as its tag.
         */
        private val TAG = ShoppingLiveViewerReplayHeaderViewController::class.java.simpleName
    }
}
