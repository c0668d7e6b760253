/*
 * Wires the live viewer's column of user action buttons (profile, alarm, like, FAQ and chat) to
 * four view models, sending taps along with their screen location and showing view model state as
 * visibility, counts and images. Construction sets up click listeners, then accessibility, then
 * observers. The portrait layout always exists, while a landscape layout is inflated from a
 * ViewStub on the first switch to landscape. After that, the like, FAQ and chat view fields point
 * at whichever layout is showing. Because observers only fire on new values, each orientation
 * change re-applies the latest known state to the newly targeted views.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import android.content.Context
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
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveUserActionLandscapeBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyGoneIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setMargins
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatCountWithUnits
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getDimens
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.restartLoader
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setSelectedWithDescription
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveLikeViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * 라이브 사용자 액션 버튼 화면
 */
class ShoppingLiveViewerLiveUserActionViewController(
    private val binding: LayoutShoppingLiveViewerLiveBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner
) {
    /**
     * Null until the first landscape switch inflates the ViewStub; once set it is kept, and later
     * switches only change its visibility.
     */
    private var userActionLandscape: View? = null

    /**
     * Resolved through the root layout on every read, so the first use forces layoutUserAction's
     * lazy lookup.
     */
    private val context get() = layoutUserAction.context

    private val layoutUserAction: ConstraintLayout by lazy {
        binding.shoppingLiveUserActionBinding.root
    }
    private val layoutUserActionPortrait: ConstraintLayout by lazy {
        binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding.root
    }
    /**
     * Profile and alarm views exist only in the portrait binding and are never swapped, so they
     * stay lazy vals.
     */
    private val layoutProfile: ConstraintLayout by lazy {
        binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding.layoutOne
    }
    private val ivProfile: ImageView by lazy {
        binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding.imageFour
    }
    private val ivAlarm: ImageView by lazy {
        binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding.imageOne
    }

    /**
     * These vars start on the portrait views and are reassigned by switchOrientation; any code
     * reading them gets whichever layout is current, which is why listeners and state must be
     * applied again after a swap.
     */
    private var viewStartLike: View = binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding.layoutTwo
    private var tvLikeCount: TextView = binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding.textView
    private var viewLottieBottomLike: LottieAnimationView =
        binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding.animationView

    private var ivFaq: ImageView = binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding.imageTwo
    private var ivFaqDot: ImageView = binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding.imageThree
    private var ivStartChat: ImageView = binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding.imageFive

    /**
     * ViewModelProvider returns the instance already stored in the owner if there is one, so these
     * view models share state with other code using the same owner.
     */
    private val liveViewModel: ShoppingLiveViewerLiveViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveViewModel::class.java]
    }
    private val liveChatViewModel: ShoppingLiveViewerLiveChatViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveChatViewModel::class.java]
    }
    private val liveLikeViewModel: ShoppingLiveViewerLiveLikeViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveLikeViewModel::class.java]
    }
    private val liveAlarmViewModel: ShoppingLiveViewerLiveAlarmViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveAlarmViewModel::class.java]
    }

    /**
     * Runs against the portrait views only, since userActionLandscape is still null here; the
     * landscape views get the same click and accessibility setup later in switchOrientation.
     */
    init {
        initViews()
        setupAccessibility()
        initObservers()
    }

    /**
     * 사용자 액션 뷰 가시성 변경
     */
    private fun applyUserActionVisible(visible: Boolean) {
        layoutUserAction.applyVisibleIfSet(visible)
    }

    /**
     * 좋아요 뷰 가시성 변경
     */
    private fun applyStartLikeVisible(visible: Boolean) {
        // The like button and its count always share one visibility.
        viewStartLike.applyVisibleIfSet(visible)
        tvLikeCount.applyVisibleIfSet(visible)
    }

    /**
     * 세로/가로 화면 상태에 따른 레이아웃 전환
     */
    private fun switchOrientation(isLandscape: Boolean) {
        // True only on the first landscape request. A portrait request before any landscape
        // inflation returns on the next line with nothing to do, because the fields already point
        // at portrait views.
        val createView = userActionLandscape == null && isLandscape
        if (createView) userActionLandscape = binding.shoppingLiveUserActionBinding.viewStub.inflate()
        val landscape = userActionLandscape ?: return
        layoutUserActionPortrait.applyGoneIfSet(isLandscape)
        landscape.applyVisibleIfSet(isLandscape)

        val portrait = binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding

        // This local binding shadows the class property, so from here on binding means the
        // landscape layout.
        val binding =
            LayoutShoppingLiveViewerLiveUserActionLandscapeBinding.bind(landscape)
        // Example: switching to landscape points tvLikeCount at the landscape textView; switching
        // back restores portrait.textView while the inflated landscape view stays hidden.
        viewStartLike = if (isLandscape) binding.contentLayout else portrait.layoutTwo
        viewLottieBottomLike = if (isLandscape) binding.lottieView else portrait.animationView
        tvLikeCount = if (isLandscape) binding.textView else portrait.textView
        ivFaq = if (isLandscape) binding.firstImage else portrait.imageTwo
        ivFaqDot = if (isLandscape) binding.secondImage else portrait.imageThree
        ivStartChat = if (isLandscape) binding.thirdImage else portrait.imageFive

        // Listeners and accessibility are set only once, on the freshly inflated landscape views;
        // later switches reuse them, and the portrait views keep what init gave them.
        if (createView) {
            initViews()
            setupAccessibility()
        }
    }

    /**
     * 접근성 설정
     */
    private fun setupAccessibility() {
        ivProfile.apply {
            contentDescription = getStringOrEmpty(R.string.W3)
            setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.X3)
        }
        // Screen readers skip the count text because setLikeCount puts the count into the like
        // button's content description instead.
        tvLikeCount.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        viewStartLike.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.V3)
        ivFaq.apply {
            contentDescription = getStringOrEmpty(R.string.S3)
            setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.T3)
        }
        ivStartChat.apply {
            contentDescription = context.getString(R.string.P3)
            setAccessibilityDelegate(
                AccessibilityDelegateTypes.BUTTON,
                R.string.Q3
            )
        }
    }

    /**
     * 옵저버 설정
     */
    private fun initObservers() {
        liveViewModel.run {
            isChannelProfileVisible.observeNonNull(viewLifecycleOwner, ::applyLayoutProfileVisible)
            profileThumbnail.observeNonNull(viewLifecycleOwner, ::loadProfileImage)
            // Orientation values drive the layout swap, state replay and margin update in
            // onOrientationChanged.
            getLandscape().observeNonNull(viewLifecycleOwner, ::onOrientationChanged)
            visible.observeNonNull(viewLifecycleOwner, ::applyFaqVisible)
            badgeVisibleMediator.observeNonNull(viewLifecycleOwner, ::applyFaqDotVisible)
            userActionVisible.observeNonNull(viewLifecycleOwner, ::applyUserActionVisible)
        }
        liveChatViewModel.chatStartVisible.observeNonNull(viewLifecycleOwner, ::applyStartChatVisible)
        // The alarm state is shown through the alarm icon's selected state and description rather
        // than its visibility.
        liveAlarmViewModel.alarmOn.observeNonNull(viewLifecycleOwner, ivAlarm::setSelectedWithDescription)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view lifecycle drops below STARTED and restarts
            // when it returns, with one child coroutine per flow so the three run independently.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                liveLikeViewModel.run {
                    launch {
                        socketLikeCountFlow.filterNotNull().collectLatest(::setLikeCount)
                    }
                    launch {
                        // Each non-null click emission restarts the animation on whichever Lottie
                        // view is current at that moment, so an orientation swap takes effect
                        // without subscribing again.
                        likeClickFlow.filterNotNull().collectLatest {
                            viewLottieBottomLike.restartLoader()
                        }
                    }
                    launch {
                        startLikeVisibleFlow.filterNotNull().collectLatest(::applyStartLikeVisible)
                    }
                }
            }
        }
    }

    /**
     * 뷰 설정
     */
    private fun initViews() {
        // Throttled buttons report their area position; the like button uses setClickWithLocation
        // without throttling, so every tap reaches onLikeClicked.
        ivProfile.setThrottledClickListener(useAreaPosition = true) { location ->
            liveViewModel.onProfileClicked(location)
        }
        // The alarm passes 1000 explicitly as the first argument, where the other buttons use the
        // default.
        ivAlarm.setThrottledClickListener(1000, true) { location ->
            liveAlarmViewModel.updateAreaPosition(location)
        }
        viewStartLike.setClickWithLocation { location ->
            liveLikeViewModel.onLikeClicked(location)
        }
        ivFaq.setThrottledClickListener(useAreaPosition = true) { location ->
            liveViewModel.logReactQueClick(location)
        }
        ivStartChat.setThrottledClickListener(useAreaPosition = true) { location ->
            liveChatViewModel.onClickStartChat(location)
        }
    }

    /**
     * 현재 상태 적용
     */
    private fun applyCurrentState() {
        // Pushes the latest values again because reassigning the view fields does not make
        // LiveData or flows emit. Null values are skipped, except like visibility, which is read
        // straight from its flow. Profile and alarm are not replayed because their views never
        // change.
        liveViewModel.run {
            visible.value?.run(::applyFaqVisible)
            badgeVisibleMediator.value?.run(::applyFaqDotVisible)
        }

        liveLikeViewModel.socketLikeCountFlow.value?.run(::setLikeCount)
        applyStartLikeVisible(liveLikeViewModel.startLikeVisibleFlow.value)

        liveChatViewModel.chatStartVisible.value?.run(::applyStartChatVisible)
    }

    /**
     * 좋아요 수 설정
     */
    private fun setLikeCount(count: Long) {
        // The visible text is the count abbreviated with units, while the description gets the raw
        // number through string U3.
        tvLikeCount.text = count.formatCountWithUnits(context)
        viewStartLike.contentDescription =
            ResourceUtils.getFormattedString(R.string.U3, count)
    }

    /**
     * 프로필 이미지 로드
     */
    private fun loadProfileImage(url: String) {
        // The URL is converted to its small square thumbnail variant. The same drawable serves as
        // placeholder and error image, so a failed load looks like one still loading.
        val announceImageUrl = url.applyThumbnailType(ThumbnailType.SQUARE_SMALL)
        ivProfile.loadImage(
            announceImageUrl,
            placeholder = R.drawable.D4,
            error = R.drawable.D4
        )
    }

    /**
     * 세로/가로 전환 콜백
     */
    private fun onOrientationChanged(isLandscape: Boolean) {
        // The swap must come first so that applyCurrentState writes into the views now on screen.
        switchOrientation(isLandscape)
        applyCurrentState()
        layoutUserAction.apply {
            // Margins are read from dimension resources again on every orientation change instead
            // of being cached.
            setMargins(marginEnd = context.getDimens(R.dimen.P6))
            setMargins(marginBottom = context.getDimens(R.dimen.o6))
        }
    }

    /**
     * 질문글 보이기
     */
    private fun applyFaqVisible(isVisible: Boolean) {
        ivFaq.applyVisibleIfSet(isVisible)
    }

    /**
     * 질문글 확인 표시 보이기
     */
    private fun applyFaqDotVisible(isVisible: Boolean) {
        ivFaqDot.applyVisibleIfSet(isVisible)
    }

    /**
     * 시작 챗 보이기
     */
    private fun applyStartChatVisible(isVisible: Boolean) {
        ivStartChat.applyVisibleIfSet(isVisible)
    }

    /**
     * 프로필 레이아웃 보이기
     */
    private fun applyLayoutProfileVisible(isVisible: Boolean) {
        // Only the profile container is toggled; the profile image inside keeps its own state.
        layoutProfile.applyVisibleIfSet(isVisible)
    }

}
