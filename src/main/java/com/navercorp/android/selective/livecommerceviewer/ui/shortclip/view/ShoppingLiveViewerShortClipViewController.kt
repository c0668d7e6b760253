/*
 * Binds a short clip viewer layout to four view models. At construction it wires click listeners,
 * gestures, the category list and the title scroll view. It then observes LiveData and, while the
 * view lifecycle is at least STARTED, collects flows, turning each value into visibility, text,
 * image or animation changes on binding views. Input flows the other way: clicks pass an area
 * position to view model handlers, and touches on the like-detection view go through a gesture
 * helper that reports double taps, single taps and horizontal swipes. Two stubs are inflated
 * lazily, one for the related-live roller and one for the center like animation. A touchBlocked
 * flag, set by the public block and unblock methods, decides whether the title scroll view
 * swallows touches.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnAttach
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerToolTipInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipNoticeResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatusViewInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipRelatedLiveBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipRelatedLiveSameProductOnAirBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipRelatedLiveSameProductStandbyBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyCenteredImageWithColor
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatCountWithUnits
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatWithSeparator
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getVisibleRectOnScreen
import com.navercorp.android.selective.livecommerceviewer.tools.extension.fadeOut
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isStubPending
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTouchInside
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.popSearchFragments
import com.navercorp.android.selective.livecommerceviewer.tools.extension.restartLoader
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setAccessibilityDescription
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeight
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeightToStatusBar
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setSizeFromDimen
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextColorRes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setVerticalBias
import com.navercorp.android.selective.livecommerceviewer.tools.extension.fadeIn
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.tools.utils.isOnTheHour
import com.navercorp.android.selective.livecommerceviewer.ui.common.GestureDetectHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveHeadsUpLayer
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerLogoInflateHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerDrawerAnimUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.like.ShoppingLiveViewerLikeIncreaseAnimViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.common.showShoppingLiveViewerHeadsUp
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.categories.ShoppingLiveViewerShortClipCategoryItem
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * All wiring happens in the constructor, so the binding must already be inflated.
 * viewLifecycleOwner scopes every observer, collector and coroutine started here.
 */
class ShoppingLiveViewerShortClipViewController(
    viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
    private val shortClipBinding: LayoutShoppingLiveViewerShortClipBinding,
) {
    /**
     * Each of the four view models is fetched lazily from the same store owner. Any other holder
     * of that owner that asks for the same class gets the same instance.
     */
    internal val shortClipViewModel: ShoppingLiveViewerShortClipViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerShortClipViewModel::class.java]
    }
    private val shortClipAlarmViewModel: ShoppingLiveViewerShortClipAlarmViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerShortClipAlarmViewModel::class.java]
    }
    private val recommendPopupViewModel: ShoppingLiveViewerRecommendPopupViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerRecommendPopupViewModel::class.java]
    }
    private val shortClipHeadsUpViewModel: ShoppingLiveViewerShortClipHeadsUpViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerShortClipHeadsUpViewModel::class.java]
    }

    /**
     * Lazy aliases over binding fields; the alias names, not the binding names, say what each view
     * is used for here. Only the internal ones are reached from outside.
     */
    internal val viewNonePlayer by lazy { shortClipBinding.bannerLayout }
    private val tvShortClipExpectedExposeAt by lazy { shortClipBinding.descriptionText }
    private val tvShortClipStatus by lazy { shortClipBinding.timeText }

    private val ivServiceLogo by lazy { shortClipBinding.eighthImage }
    private val lottieSeasonalServiceLogo by lazy { shortClipBinding.secondaryAnimation }
    private val ivMore by lazy { shortClipBinding.fourthImage }
    private val ivPip by lazy { shortClipBinding.fifthImage }
    private val ivClose by lazy { shortClipBinding.secondImage }

    private val viewBadge by lazy { shortClipBinding.badgeView }

    private val viewProfile by lazy { shortClipBinding.controlLayout }
    private val ivProfile by lazy { shortClipBinding.sixthImage }
    private val ivAlarm by lazy { shortClipBinding.firstImage }
    private val lottieProfileOnAir by lazy { shortClipBinding.primaryAnimation }

    private val viewBottomLike by lazy { shortClipBinding.infoLayout }
    private val viewLottieBottomLike by lazy { shortClipBinding.heartAnimation }
    private val viewLikeLottie by lazy { shortClipBinding.likeView }
    private val tvLikeCount by lazy { shortClipBinding.optionText }

    private val ivComment by lazy { shortClipBinding.thirdImage }
    private val tvCommentCount by lazy { shortClipBinding.titleText }

    private val ivShare by lazy { shortClipBinding.ninthImage }

    private val svTitleAndDescription by lazy { shortClipBinding.scrollContainer }
    internal val viewScrollChild by lazy { shortClipBinding.overlayLayout }
    private val tvTitle by lazy { shortClipBinding.statusText }
    internal val tvDescription by lazy { shortClipBinding.subtitleText }
    private val ivRecommend by lazy { shortClipBinding.seventhImage }
    private val viewRecommendTip by lazy { shortClipBinding.recommendTip.root }
    private val tvFixedNotice by lazy { shortClipBinding.originalPriceText }
    private val groupShadowDescription by lazy { shortClipBinding.primaryGroup }

    private val viewDetectCenterLike by lazy { shortClipBinding.divider1 }

    private val layerNotice by lazy { shortClipBinding.bottomCard }
    /**
     * The first read of this property inflates overlayStub. A ViewStub can be inflated only once,
     * so setRelatedLiveInfo reads it only when there is something to show or the stub is already
     * inflated.
     */
    private val layoutRelatedLiveInflated by lazy {
        LayoutShoppingLiveViewerRollingBinding.bind(shortClipBinding.overlayStub.inflate()).root
    }

    internal val groupSearchAndCategories by lazy { shortClipBinding.secondaryGroup }
    private val rvCategories by lazy { shortClipBinding.recyclerList }
    private val tvSearch by lazy { shortClipBinding.countText }

    /**
     * Internal so code outside this class can submit category items. initRvCategories attaches it
     * to the list, and item diffs come from the category item's diffCallback.
     */
    internal val categoriesAdapter: ShoppingLiveViewerListAdapter by lazy { ShoppingLiveViewerListAdapter(ShoppingLiveViewerShortClipCategoryItem.diffCallback) }

    /**
     * Read by the scroll view's touch listener on every event, and written only by blockTitleTouch
     * and unblockTitleTouch.
     */
    private var touchBlocked: Boolean = false

    companion object {
        private val TAG: String = ShoppingLiveViewerShortClipViewController::class.java.simpleName

        /**
         * Companion values are computed once per class load. svMaxHeight caps the title and
         * description scroll view. fadingEdgeLength is its vertical fade, and
         * CENTER_LIKE_ANIM_DELAY_MS is the pause before the bottom like lottie is reset.
         */
        private const val FOLDED_MAX_LINES = 1
        internal val svMaxHeight = 260.dpIntToPx()
        private val fadingEdgeLength = 60.dpIntToPx()
        private const val CENTER_LIKE_ANIM_DELAY_MS = 300L
    }

    /**
     * Built on first use by setLogoUrl. It needs the viewer id from shortClipViewModel plus the
     * seasonal lottie, the plain logo image and the recommend icon.
     */
    private val logoInflateHelper by lazy {
        ShoppingLiveViewerLogoInflateHelper(
            TAG,
            shortClipViewModel.getViewerId(),
            lottieSeasonalServiceLogo,
            ivServiceLogo,
            ivRecommend
        )
    }

    /**
     * Created during initViews, because setupAnimations is called there. That happens before any
     * badgeCount value can reach showLikeCount.
     */
    private val increaseLikeAnimHelper: ShoppingLiveViewerLikeIncreaseAnimViewHelper by lazy {
        ShoppingLiveViewerLikeIncreaseAnimViewHelper(shortClipBinding.nameText)
    }

    /**
     * Null until the first center like animation, which inflates loadingStub and keeps the result.
     * Inflating the stub a second time is not possible.
     */
    private var centerLikeView: View? = null

    /**
     * Views are set up before observers and collectors start. Values delivered right away to an
     * already-started owner then land on fully configured views.
     */
    init {
        initViews()
        initObservers()
        initCollectors()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // Sizes the top spacer to the status bar so the controls below are not drawn under it.
        shortClipBinding.spaceTop.setHeightToStatusBar()

        tvTitle.transformationMethod = WordBreakTransformationMethod
        tvDescription.transformationMethod = WordBreakTransformationMethod

        increaseLikeAnimHelper.setupAnimations()

        // With useAreaPosition = true the callback receives an IntArray area position, which the
        // handlers forward; onCloseClicked uses it for the close-click log event.
        viewProfile.setThrottledClickListener(useAreaPosition = true) { shortClipViewModel.onProfileClicked(it) }

        // Alarm button
        ivAlarm.setThrottledClickListener(1000L, true) { shortClipAlarmViewModel.onAlarmClicked(it) }

        viewBottomLike.setThrottledClickListener(useAreaPosition = true) { shortClipViewModel.onBottomLikeClicked(it) }

        ivComment.setThrottledClickListener(useAreaPosition = true) { shortClipViewModel.updateCommentArea(anchorPosition = it) }

        // Share button
        ivShare.setThrottledClickListener(useAreaPosition = true) { shortClipViewModel.onShareClicked(it) }

        // The only listener here without an area position. Its clickability is toggled later by
        // setTitleAndDescriptionClickable, with delays.
        viewScrollChild.setThrottledClickListener { shortClipViewModel.onDescriptionClicked() }

        // More options button
        ivMore.setThrottledClickListener(useAreaPosition = true) { shortClipViewModel.onOptionClicked(it) }

        ivPip.setThrottledClickListener(useAreaPosition = true) { shortClipViewModel.onPipClicked(it) }

        // Close button
        ivClose.setThrottledClickListener(useAreaPosition = true) { onCloseClicked(it) }

        ivServiceLogo.setThrottledClickListener(useAreaPosition = true) { shortClipViewModel.onServiceLogoClicked(it) }
        lottieSeasonalServiceLogo.setThrottledClickListener(useAreaPosition = true) { shortClipViewModel.onServiceLogoClicked(it) }

        initGestures()

        // Recommendation icon
        ivRecommend.setThrottledClickListener(useAreaPosition = true) { shortClipViewModel.onRecommendInfoClick(it) }

        // A clickable view consumes touches within its bounds, so taps on the hot-deal badge area
        // do not reach the views beneath it.
        shortClipBinding.contentLayout.isClickable = true

        initRvCategories()
        initSvTitleAndDescription()

        tvSearch.setThrottledClickListener(useAreaPosition = true) { shortClipViewModel.onSearchClick(it) }
    }

    /**
     * Returns one view per item, in input order, each inflated without a parent so the roller can
     * attach it. Each view's click reports its own item and the click's area position to
     * onRelatedLiveClicked.
     */
    private fun makeRelatedLiveViewList(relatedLiveTypeList: List<ShoppingLiveViewerShortClipRelatedLiveType>): List<View> =
        relatedLiveTypeList.map { relatedLive ->
            when (relatedLive) {
                is ShoppingLiveViewerShortClipRelatedLiveType.RelatedLive -> {
                    LayoutShoppingLiveViewerShortClipRelatedLiveBinding.inflate(
                        LayoutInflater.from(context)
                    ).root
                }

                is ShoppingLiveViewerShortClipRelatedLiveType.SameProductOnAir -> {
                    LayoutShoppingLiveViewerShortClipRelatedLiveSameProductOnAirBinding.inflate(
                        LayoutInflater.from(context)
                    ).root
                }

                is ShoppingLiveViewerShortClipRelatedLiveType.SameProductStandby -> {
                    LayoutShoppingLiveViewerShortClipRelatedLiveSameProductStandbyBinding.inflate(
                        LayoutInflater.from(context)
                    ).apply {
                        // A null expectedStartDate gives an empty startAt, which hides
                        // contentGroup and clears statusText. A date that falls on the hour is
                        // formatted with the nb pattern, any other date with ob.
                        val startAt = relatedLive.expectedStartDate?.let {
                            val timePattern =
                                if (it.isOnTheHour()) R.string.nb else R.string.ob
                            ShoppingLiveViewerDateUtil.formatDateWithPattern(
                                it,
                                ResourceUtils.getStringResource(timePattern),
                            )
                        }.orEmpty()

                        contentGroup.applyVisibleIfSet(startAt.isNotBlank())
                        thumbnailImage.applyVisibleIfSet(relatedLive.hasLinkUrl)
                        statusText.text = startAt
                    }.root
                }
            }.apply {
                this.setThrottledClickListener(useAreaPosition = true) {
                    shortClipViewModel.onRelatedLiveClicked(relatedLive, it)
                }
            }
        }

    /**
     * Every context use in this class (view inflation, count formatting, the gesture helper)
     * resolves through the root banner view.
     */
    private val context: Context get() = viewNonePlayer.context

    /**
     * Null shows the p5 placeholder in N7. Any non-null value, even an empty one, is shown as is
     * in M7.
     */
    internal fun setSearchText(text: String?) {
        tvSearch.text = text ?: ResourceUtils.getStringResource(R.string.p5)
        tvSearch.setTextColorRes(if (text == null) R.color.N7 else R.color.M7)
    }

    private fun setCommentVisible(isVisible: Boolean) {
        ivComment.applyVisibleIfSet(isVisible)
        tvCommentCount.applyVisibleIfSet(isVisible)
    }

    private fun setStatusVisible(isVisible: Boolean) {
        tvShortClipStatus.applyVisibleIfSet(isVisible)
    }

    /**
     * Moves the bottom of the like-detection view to the top of the given view. This shrinks or
     * grows the area where double-tap likes are caught. The layout params must be ConstraintLayout
     * params, or the cast throws.
     */
    private fun setCenterLikeAnchor(anchorId: Int) {
        viewDetectCenterLike.apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToTop = anchorId
            }
        }
    }

    /**
     * Centers the tip horizontally on the recommend icon. startX is the icon's on-screen left plus
     * half its width, minus half the tip's width. For example, left 900, icon 60 and tip 200 give
     * 900 + 30 − 100 = 830. A null message keeps the previous text, and tapping the tip hides it.
     */
    private fun showToolTip(toolTipInfo: ShoppingLiveViewerToolTipInfo) {
        viewRecommendTip.apply {
            setOnClickListener { setRecommendTipVisible(false) }
            toolTipInfo.message?.let {
                shortClipBinding.recommendTip.messageText.text = it
            }
            // Widths are only valid after layout. When layout is pending, the same calculation
            // runs once in a listener that removes itself on its first callback.
            if (isLaidOut && !isLayoutRequested) {
                val startX = ivRecommend.getVisibleRectOnScreen().left +
                    ivRecommend.getWidth() / 2 -
                    viewRecommendTip.width / 2
                translationX = startX.toFloat()
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        val startX = ivRecommend.getVisibleRectOnScreen().left +
                            ivRecommend.getWidth() / 2 -
                            viewRecommendTip.width / 2
                        translationX = startX.toFloat()
                    }
                })
            }

            // Hiding before showing makes every call run fadeOut and then fadeIn, even when the
            // tip is already visible.
            setRecommendTipVisible(false)
            setRecommendTipVisible(true)
        }
    }

    private fun setFixedNoticeVisible(isVisible: Boolean) {
        tvFixedNotice.applyVisibleIfSet(isVisible)
    }

    /**
     * Null hides the whole badge container and stops there. Otherwise the bar is colored with
     * badgeColor, the icon appears only for hot deals, and the end time appears only when
     * endAtString is neither null nor blank.
     */
    internal fun showHotDealBadge(
        hotDealOrCouponBadgeInfo: ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo?,
    ) {
        shortClipBinding.apply {
            contentLayout.applyVisibleIfSet(hotDealOrCouponBadgeInfo != null)
            if (hotDealOrCouponBadgeInfo == null) return

            divider6.setBackgroundColor(hotDealOrCouponBadgeInfo.badgeColor)
            iconImage.applyVisibleIfSet(hotDealOrCouponBadgeInfo.isHotDeal)
            discountText.text = hotDealOrCouponBadgeInfo.typeString

            ratingText.apply {
                val endAtString = hotDealOrCouponBadgeInfo.endAtString
                this.applyVisibleIfSet(endAtString.isNotNullOrBlank())
                text = endAtString
            }
        }
    }

    private fun setExpectedExposeAtText(text: String) {
        tvShortClipExpectedExposeAt.text = text
    }

    /**
     * Builds the text from a two-space prefix, handed to applyCenteredImageWithColor with drawable
     * r2, the notice color and bounds 0 and 1, then appends the trimmed message. If that call
     * returns null, the whole text is empty, message included. The color is applied to the text,
     * links and icon alike.
     */
    private fun showFixedNotice(notice: ShoppingLiveViewerShortClipNoticeResult) {
        val color = notice.getColor()
        tvFixedNotice.apply {
            text = SpannableStringBuilder("  ").applyCenteredImageWithColor(
                context,
                R.drawable.r2,
                color,
                0,
                1,
            )?.append(notice.trimmedMessage) ?: ""

            setTextColor(color)
            setLinkTextColor(color)
            transformationMethod = WordBreakTransformationMethod
        }
    }

    /**
     * The like button, its count and the like lottie view are always shown or hidden together.
     */
    private fun setBottomLikeVisible(isVisible: Boolean) {
        viewBottomLike.applyVisibleIfSet(isVisible)
        tvLikeCount.applyVisibleIfSet(isVisible)
        viewLikeLottie.applyVisibleIfSet(isVisible)
    }

    /**
     * Applies the status info's vertical bias to the expected-expose text, not to the status text.
     * The status text receives only the new string.
     */
    private fun showStatus(statusViewCustomInfo: ShoppingLiveViewerShortClipStatusViewInfo) {
        tvShortClipExpectedExposeAt.setVerticalBias(statusViewCustomInfo.verticalBias)
        tvShortClipStatus.text = statusViewCustomInfo.text
    }

    /**
     * A link handler is passed only when the layer has a link URL. The next two lambdas set the
     * short clip closeable to false and true, and the trailing lambda reports that no heads-up is
     * showing any more.
     */
    private fun showShoppingLiveViewerHeadsUp(headsUpLayer: ShoppingLiveHeadsUpLayer) {
        layerNotice.showShoppingLiveViewerHeadsUp(
            headsUpLayer,
            if (headsUpLayer.hasLinkUrl()) {
                { linkUrl: String -> shortClipHeadsUpViewModel.onClickLayerHeadsUpWithUrl(linkUrl) }
            } else {
                null
            },
            { shortClipViewModel.setCloseable(false) },
            { shortClipViewModel.setCloseable(true) },
        ) { shortClipHeadsUpViewModel.updateCurrentHeadsUpShowing(false) }
    }

    private fun setTitleVisible(isVisible: Boolean) {
        tvTitle.applyVisibleIfSet(isVisible)
    }

    private fun setTitle(title: String) {
        tvTitle.text = title
    }

    private fun setProfileVisible(isVisible: Boolean) {
        viewProfile.applyVisibleIfSet(isVisible)
    }

    private fun setIvPipVisible(isVisible: Boolean) {
        ivPip.applyVisibleIfSet(isVisible)
    }

    private fun setIvRecommendVisible(isVisible: Boolean) {
        ivRecommend.applyVisibleIfSet(isVisible)
    }

    private fun setServiceLogoVisible(isVisible: Boolean) {
        ivServiceLogo.applyVisibleIfSet(isVisible)
    }

    /**
     * The visible text is formatted from the nullable count. The accessibility description formats
     * B4 with the count, using 0 for null.
     */
    private fun setCommentCount(count: Long?) {
        tvCommentCount.text = count.formatWithSeparator()
        tvCommentCount.contentDescription = ResourceUtils.getFormattedString(
            R.string.B4,
            count ?: 0L
        )
    }

    /**
     * Null and blank URLs both reach the helper as null, so a value of only spaces counts as no
     * logo.
     */
    private fun setLogoUrl(logoUrl: String?) {
        logoInflateHelper.apply {
            if (logoUrl.isNullOrBlank()) {
                bindServiceLogo(null)
            } else {
                bindServiceLogo(logoUrl)
            }
        }
    }

    /**
     * Null hides the roller, but only if the stub was already inflated; otherwise nothing is
     * inflated just to hide it. A non-null pair stops any current rolling, rebuilds one view per
     * item and starts at the pair's index. Each later index change is sent to setSelectedIndex.
     */
    internal fun setRelatedLiveInfo(relatedLiveTypeListInfo: Pair<List<ShoppingLiveViewerShortClipRelatedLiveType>, Int>?) {
        val isVisible = relatedLiveTypeListInfo != null

        // The stub stays uninflated until there is something to show
        if (isVisible || !shortClipBinding.overlayStub.isStubPending()) {
            layoutRelatedLiveInflated.applyVisibleIfSet(isVisible)
            layoutRelatedLiveInflated.stopRolling()

            if (!isVisible) return
            val (relatedLiveTypeList, selectedIndex) = relatedLiveTypeListInfo ?: return
            layoutRelatedLiveInflated.startRolling(
                viewList = makeRelatedLiveViewList(relatedLiveTypeList = relatedLiveTypeList),
                startIndex = selectedIndex,
                onCurrentIndexChanged = { index -> shortClipViewModel.setSelectedIndex(index) },
                isAddAfterRemove = false,
            )
        }
    }

    /**
     * Folded shows one line in F8 with no fading edge and resets the scroll view to WRAP_CONTENT,
     * undoing any earlier cap. Unfolded allows unlimited lines in r8 with the fade on. The height
     * is left alone, so the pre-draw listener can cap it at svMaxHeight.
     */
    internal fun setFolded(isFolded: Boolean) {
        val (maxLines, textColorResId) = if (isFolded) {
            FOLDED_MAX_LINES to R.color.F8
        } else {
            Int.MAX_VALUE to R.color.r8
        }

        svTitleAndDescription.apply {
            tvDescription.maxLines = maxLines
            tvDescription.setTextColorRes(textColorResId)
            isVerticalFadingEdgeEnabled = isFolded.not()
            if (isFolded) {
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    private fun setShareVisible(isVisible: Boolean) {
        ivShare.applyVisibleIfSet(isVisible)
    }

    /**
     * Applied in a lifecycle coroutine after the delay, so the change is dropped if the view
     * lifecycle ends first. Block uses 0 ms and unblock 100 ms.
     */
    private fun setTitleAndDescriptionClickable(isClickable: Boolean, delayMillis: Long) {
        viewLifecycleOwner.lifecycleScope.launch {
            delay(delayMillis)
            viewScrollChild.isClickable = isClickable
        }
    }

    /**
     * The close click is always logged with its area position. The view model's close runs only
     * when requestShortClipRecommendPopup returns false; when it reports a popup, the viewer stays
     * open behind it.
     */
    private fun onCloseClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.VW_BASIC_CLOSE,
            areaPosition,
        )
        val popupShown = recommendPopupViewModel.requestShortClipRecommendPopup(true)
        if (!popupShown) {
            shortClipViewModel.onCloseClicked()
        }
    }

    /**
     * A selected page subscribes the like lottie to like events, and an unselected page stops its
     * animations.
     */
    private fun setLikeLottiePlaying(isPageSelected: Boolean) {
        if (isPageSelected) {
            viewLikeLottie.subscribeLikeEvents()
        } else {
            viewLikeLottie.stopAnimations()
        }
    }

    /**
     * Besides making the description unclickable immediately, the flag makes the scroll view's
     * touch listener consume every touch until unblockTitleTouch runs.
     */
    fun blockTitleTouch() {
        touchBlocked = true
        setTitleAndDescriptionClickable(isClickable = false, delayMillis = 0L)
    }

    /**
     * Touch handling resumes at once, but description clicks come back only after 100 ms.
     */
    fun unblockTitleTouch() {
        touchBlocked = false
        setTitleAndDescriptionClickable(isClickable = true, delayMillis = 100L)
    }

    /**
     * In PiP only the video shows: the short clip's views are hidden, and shown again on leaving it.
     */
    fun onPipModeEntered() {
        viewNonePlayer.applyVisibleIfSet(false)
    }

    /**
     * Reverses onPipModeEntered by showing the banner layout again.
     */
    fun onPipModeExited() {
        viewNonePlayer.applyVisibleIfSet(true)
    }

    /**
     * The slide offset is passed straight to the drawer fade helper, which applies it to the whole
     * non-player layer.
     */
    fun onDrawerSlide(slideOffset: Float) {
        ShoppingLiveViewerDrawerAnimUtil.fadeViewerComponents(viewNonePlayer, slideOffset)
    }

    /**
     * ACTION_DOWN reports whether the touch falls inside the title and description scroll view,
     * and ACTION_UP lets the view model resume swiping. Every other action, including
     * ACTION_CANCEL, is ignored here.
     */
    fun onShortClipTouch(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                shortClipViewModel.onTitleDescriptionTouched(
                    svTitleAndDescription.isTouchInside(event.x, event.y)
                )
            }

            MotionEvent.ACTION_UP -> {
                shortClipViewModel.resumeSwipeIfNeeded()
            }
        }
    }

    /**
     * Each flow is collected in its own child coroutine. repeatOnLifecycle cancels all of them
     * when the view lifecycle drops below STARTED and relaunches them when it returns, so nothing
     * is applied to stopped views.
     */
    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { shortClipViewModel.searchText.collect { setSearchText(it) } }
                launch {
                    shortClipViewModel.searchAndCategoriesVisible.collect {
                        groupSearchAndCategories.applyVisibleIfSet(it)
                    }
                }
                launch { shortClipViewModel.relatedLiveList.collect { setRelatedLiveInfo(it) } }
                launch { shortClipViewModel.hotDealBadge.collect { showHotDealBadge(it) } }
                launch { shortClipViewModel.noticeText.collect { setNoticeText(it) } }
                launch { shortClipViewModel.likeCount.collect { setLikeCount(it) } }
                launch { shortClipViewModel.onAirChannel.collect { setOnAirChannel(it) } }
            }
        }
    }

    private fun setExpectedExposeAtVisible(isVisible: Boolean) {
        tvShortClipExpectedExposeAt.applyVisibleIfSet(isVisible)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initSvTitleAndDescription() {
        svTitleAndDescription.apply {
            setFadingEdgeLength(fadingEdgeLength)

            // The pre-draw listener is registered from the attach callback, removed whenever the
            // view detaches and added again whenever it is re-attached, so it doesn't outlive the
            // window.
            doOnAttach {
                // Caps the scroll view height once its content grows past the limit
                val svMaxHeightDetector = object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Caps only when the content is taller than the limit and the height is
                        // not already at it. With a limit of 780 and a 900-tall child, the first
                        // pass sets 780 and later passes do nothing. Returning true lets every
                        // draw proceed.
                        if (viewScrollChild.height > svMaxHeight && height != svMaxHeight) {
                            setHeight(svMaxHeight)
                        }
                        return true
                    }
                }
                // Removing before adding leaves exactly one registration on the current observer
                // when attach first happens.
                viewTreeObserver.removeOnPreDrawListener(svMaxHeightDetector)
                viewTreeObserver.addOnPreDrawListener(svMaxHeightDetector)
                // Attached after the first attach event has passed, so this listener only handles
                // later detaches and re-attaches.
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        viewTreeObserver.addOnPreDrawListener(svMaxHeightDetector)
                    }

                    override fun onViewDetachedFromWindow(view: View) {
                        viewTreeObserver.removeOnPreDrawListener(svMaxHeightDetector)
                    }
                })
            }

            // A true return consumes the event before the scroll view's own handling, so no
            // scrolling or clicks happen while blocked. A false return leaves touch behavior
            // unchanged.
            setOnTouchListener { _, _ -> touchBlocked }
        }
    }

    private fun setAlarmSelected(status: Boolean) {
        ivAlarm.isSelected = status
    }

    private fun setGroupShadowVisible(isVisible: Boolean) {
        groupShadowDescription.applyVisibleIfSet(isVisible)
    }

    /**
     * Attaches the shared adapter and turns off item animations. Adapter updates then apply
     * without change animations.
     */
    private fun initRvCategories() {
        rvCategories.apply {
            adapter = categoriesAdapter
            addOnItemTouchListener(
                object : RecyclerView.SimpleOnItemTouchListener() {
                    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                        // Keep horizontal scrolling of the categories from being taken by the parent
                        if (e.action == MotionEvent.ACTION_DOWN) {
                            // On each new gesture the list asks its parent not to intercept, so
                            // the parent cannot take the list's horizontal scrolling. Returning
                            // false keeps the list handling the touch itself.
                            this@apply.parent?.requestDisallowInterceptTouchEvent(true)
                        }
                        return false
                    }
                },
            )
            itemAnimator = null
        }
    }

    /**
     * A blank URL skips loading and leaves whatever image is already shown. Loading and failure
     * both show D4 in place of the profile image.
     */
    private fun loadProfileImage(profileImageUrl: String) {
        if (profileImageUrl.isBlank()) return

        ivProfile.loadImage(
            url = profileImageUrl.applyThumbnailType(ThumbnailType.SQUARE_SMALL),
            placeholder = R.drawable.D4,
            error = R.drawable.D4,
        )
    }

    /**
     * Each observer is bound to viewLifecycleOwner. Several sources drive views whose names
     * differ: guideVisible drives the bottom like group, loadingVisible the comment icon and
     * count, chatVisible the description shadow, badgeCount the like-count animation,
     * durationMillis the comment count and statusText the title.
     */
    private fun initObservers() {
        shortClipViewModel.run {
            statusViewInfo.observeNonNull(viewLifecycleOwner, ::showStatus)
            statusVisible.observeNonNull(viewLifecycleOwner, ::setStatusVisible)

            subtitle.observeNonNull(viewLifecycleOwner, ::setExpectedExposeAtText)
            expectedExposeAtVisible.observeNonNull(viewLifecycleOwner, ::setExpectedExposeAtVisible)

            badge.observeNonNull(viewLifecycleOwner) { viewBadge.setShoppingLiveViewerBadge(it) }
            badgeVisible.observeNonNull(viewLifecycleOwner) { viewBadge.applyVisibleIfSet(it) }

            shortClipVisible.observeNonNull(viewLifecycleOwner, ::setIvMoreVisible)
            profileVisible.observeNonNull(viewLifecycleOwner, ::setProfileVisible)

            channelLinkUrl.observeNonNull(viewLifecycleOwner, ::loadProfileImage)

            guideVisible.observeNonNull(viewLifecycleOwner, ::setBottomLikeVisible)
            loadingVisible.observeNonNull(viewLifecycleOwner, ::setCommentVisible)
            shareVisible.observeNonNull(viewLifecycleOwner, ::setShareVisible)

            // Shares hideBottomLikeLottie with the center like animation, which calls it 300 ms
            // after playing.
            bottomLikeLottieHideEvent.observeNonNull(viewLifecycleOwner) {
                hideBottomLikeLottie()
            }

            badgeCount.observeNonNull(viewLifecycleOwner) {
                increaseLikeAnimHelper.showLikeCount(it)
            }

            centerLikeAnimationEvent.observeNonNull(viewLifecycleOwner) {
                showCenterLikeAnimation()
            }

            titleVisible.observeNonNull(viewLifecycleOwner, ::setTitleVisible)
            description.observeNonNull(viewLifecycleOwner) { tvDescription.text = it }
            descriptionFolded.observeNonNull(viewLifecycleOwner, ::setFolded)
            chatVisible.observeNonNull(viewLifecycleOwner, ::setGroupShadowVisible)
            centerLikeAnchorId.observeNonNull(viewLifecycleOwner, ::setCenterLikeAnchor)
            recommendVisible.observeNonNull(viewLifecycleOwner, ::setIvRecommendVisible)
            toolTip.observeNonNull(viewLifecycleOwner, ::showToolTip)
            isPageSelected.observeNonNull(viewLifecycleOwner, ::setPageSelected)

            durationLiveData.observeNonNull(viewLifecycleOwner) { count ->
                viewBadge.setViewerCount(count, false, null, null)
            }

            durationMillis.observeNonNull(viewLifecycleOwner) { setCommentCount(it) }

            // Plain observe, unlike the others, so a null URL reaches setLogoUrl, which treats it
            // as no logo.
            serviceLogoUrl.observe(viewLifecycleOwner) { setLogoUrl(it) }
            statusText.observeNonNull(viewLifecycleOwner, ::setTitle)
            fixedNotice.observeNonNull(viewLifecycleOwner, ::showFixedNotice)
            fixedNoticeVisible.observeNonNull(viewLifecycleOwner, ::setFixedNoticeVisible)

            lottieAnimations.observeNonNull(viewLifecycleOwner) { viewLikeLottie.setLikeTasks(it) }
            seasonalLottieAnimations.observeNonNull(viewLifecycleOwner) { viewLikeLottie.setSpecialLikeTasks(it) }

            serviceLogoDescription.observeNonNull(viewLifecycleOwner) {
                ivServiceLogo.setAccessibilityDescription(it)
            }
            serviceLogoVisible.observeNonNull(viewLifecycleOwner, ::setServiceLogoVisible)
            pipVisible.observeNonNull(viewLifecycleOwner, ::setIvPipVisible)
        }

        // The alarm icon's selected state mirrors the alarm view model, while its visibility is
        // set by setOnAirChannel.
        shortClipAlarmViewModel.isAlarmOn().observeNonNull(viewLifecycleOwner, ::setAlarmSelected)

        shortClipHeadsUpViewModel.run {
            headsUpLayer.observeNonNull(viewLifecycleOwner, ::showShoppingLiveViewerHeadsUp)

            // When the heads-up view model reports the page as unselected, every heads-up view is
            // removed from the notice layer.
            isPageSelected.observeNonNull(viewLifecycleOwner) {
                if (it.not()) {
                    layerNotice.removeAllViews()
                }
            }
        }
    }

    /**
     * Runs in the lifecycle scope, so it stops if the view lifecycle ends. If the inflated layout
     * lacks the Uk lottie, nothing plays. Otherwise the animation starts, and 300 ms later the
     * bottom like lottie is reset.
     */
    private fun showCenterLikeAnimation() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The stub is inflated on the first call only, and the cached view is reused
            // afterwards.
            if (centerLikeView == null) centerLikeView = shortClipBinding.loadingStub.inflate()

            val animView = centerLikeView
                ?.findViewById<LottieAnimationView>(R.id.Uk)
                ?: return@launch

            animView.playAnimation()
            delay(CENTER_LIKE_ANIM_DELAY_MS)

            hideBottomLikeLottie()
        }
    }

    private fun hideBottomLikeLottie() {
        viewLottieBottomLike.restartLoader()
    }

    internal fun setRecommendTipVisible(isVisible: Boolean) {
        viewRecommendTip.apply {
            if (isVisible) fadeIn() else fadeOut()
        }
    }

    fun isFragmentAttachedOf(fragmentManager: FragmentManager?): Boolean {
        return fragmentManager.popSearchFragments()
    }

    /**
     * Exactly one of the on-air lottie and the alarm icon is made visible. The profile image takes
     * dimension Q5 when on air and P5 otherwise.
     */
    private fun setOnAirChannel(isOnAirChannel: Boolean) {
        lottieProfileOnAir.applyVisibleIfSet(isOnAirChannel)
        ivAlarm.applyVisibleIfSet(isOnAirChannel.not())
        ivProfile.setSizeFromDimen(if (isOnAirChannel) R.dimen.Q5 else R.dimen.P5)
    }

    /**
     * The visible text is a unit-formatted count. The accessibility description formats U3 with
     * the count, using 0 for null.
     */
    private fun setLikeCount(count: Long?) {
        tvLikeCount.text = count.formatCountWithUnits(context)
        tvLikeCount.contentDescription = ResourceUtils.getFormattedString(
            R.string.U3,
            count ?: 0L
        )
    }

    private fun setIvMoreVisible(isShow: Boolean) {
        ivMore.applyVisibleIfSet(isShow)
    }

    /**
     * Null or blank hides the notice, and the text is still assigned either way.
     */
    internal fun setNoticeText(text: String?) {
        shortClipBinding.priceText.let { tv ->
            tv.applyVisibleIfSet(text.isNotNullOrBlank())
            tv.text = text
        }
    }

    /**
     * Page selection only starts or stops the like lottie here. The heads-up layer reacts to its
     * own isPageSelected separately.
     */
    private fun setPageSelected(isPageSelected: Boolean) {
        setLikeLottiePlaying(isPageSelected)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initGestures() {
        val gestureDetectHelper = GestureDetectHelper(
            context,
            object : GestureDetectHelper.GestureDetectHelperListener {
                override fun onDoubleTap() {
                    shortClipViewModel.onDoubleTap()
                }

                override fun onSwipeRight(
                    eventStart: MotionEvent,
                    eventFinish: MotionEvent,
                ) {
                    shortClipViewModel.onHorizontalSwipe(false)
                }

                override fun onSingleTapConfirmed(event: MotionEvent) {
                    shortClipViewModel.togglePlayState()
                }

                override fun onSwipeLeft(
                    eventStart: MotionEvent,
                    eventFinish: MotionEvent,
                ) {
                    shortClipViewModel.onHorizontalSwipe(true)
                }
            },
        )

        viewDetectCenterLike.setOnTouchListener { _, event ->
            gestureDetectHelper.onTouchEvent(event)

            // The listener's result comes from shouldShowLike, not from the helper. True consumes
            // the event, and false lets the view's own onTouchEvent run.
            shortClipViewModel.shouldShowLike()
        }
    }
}
