/*
 * Drives a rolling banner that sits behind a ViewStub. The stub is inflated on the first non-null
 * banner info; after that the banner's views are built, handed to a ShoppingLiveViewerRollingView,
 * and rebound or animated as the view model emits. The banner-info collector starts with the
 * controller, while the fold-state, item and animation-event collectors start only once initBanner
 * runs. Each collector runs under repeatOnLifecycle(STARTED), so it stops when the owner drops
 * below STARTED and restarts when it returns. isAutoRolling picks slide or immediate transitions
 * and whether the close button shows, and isInitialized makes the one-time setup run once.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerBrandDayBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerCardBenefitBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerCustomBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerEncoreBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerFoldedBrandDayBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerFoldedCardBenefitBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerFoldedCustomBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerFoldedEncoreBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerFoldedGroupLiveBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerFoldedLoungeBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerFoldedOnAirBenefitBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerFoldedPlusLiveBenefitBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerGroupLiveBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerLoungeBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerOnAirBenefitBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerPlusLiveBenefitBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerRollingBannerRootBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyInvisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextWithDrawable
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerRollingView
import kotlinx.coroutines.launch

/**
 * ViewStub으로 생성되는 롤링 배너 뷰를 제어합니다.
 */
internal class ShoppingLiveViewerRollingBannerViewController(
    private val viewStubRollingBanner: ViewStub,
    private val viewLifecycleOwner: LifecycleOwner,
    internal val bannerViewModel: IShoppingLiveViewerRollingBannerViewModel,
) {
    /**
     * Lazy so the stub is inflated only on first use, since a ViewStub can be inflated just once.
     * Every other view field, and hostContext, reaches the root through this property.
     */
    private val viewRollingBannerRoot: View by lazy {
        viewStubRollingBanner.inflate()
    }
    private val binding by lazy {
        LayoutShoppingLiveViewerRollingBannerRootBinding.bind(viewRollingBannerRoot)
    }
    private val viewRolling: ShoppingLiveViewerRollingView by lazy {
        binding.rollingView
    }
    /**
     * Close button; its visibility is switched only through applyBannerVisibility.
     */
    private val ivClose: ImageView by lazy {
        binding.imageView
    }
    /**
     * Set on the first non-null banner info. It keeps initBanner, with its click listeners and
     * second set of collectors, to a single run. It also stops a null info that arrives earlier
     * from touching, and so inflating, the stub.
     */
    private var isInitialized: Boolean = false

    /**
     * Reading this inflates the stub if that has not happened yet, because viewRolling goes
     * through the lazy root.
     */
    private val hostContext: Context
        get() = this.viewRolling.context

    /**
     * Only the banner-info collector starts here, so nothing touches the stub until info arrives.
     */
    init {
        initRollingBannerInfoCollectors()
    }

    /**
     * Started once, from initBanner. Each flow gets its own child coroutine, so a suspended
     * collect on one does not block the others. All of them are cancelled together when the
     * lifecycle drops below STARTED and relaunched when it returns.
     */
    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    bannerViewModel.foldState.collect { isFoldedChanged(it) }
                }
                launch {
                    bannerViewModel.bannerTypes.collect { bindBannerItem(it) }
                }
                launch {
                    bannerViewModel.foldedBannerGoneAnimEvent.collect { startFoldedBannerGoneAnim() }
                }
                launch {
                    bannerViewModel.unfoldedBannerGoneAnimEvent.collect { startUnfoldedBannerGoneAnim() }
                }
                launch {
                    bannerViewModel.showBannerRootAnimEvent.collect { runShowBannerRootAnim() }
                }
                launch {
                    bannerViewModel.enterBannerRootEvent.collect { runEnterBannerRoot() }
                }
                launch {
                    bannerViewModel.hideBannerRootAnimEvent.collect { runHideBannerRootAnim() }
                }
            }
        }
    }

    /**
     * A null info stops the banner; a non-null one triggers first-time setup and rebuilds the
     * rolling views.
     */
    private fun initRollingBannerInfoCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                bannerViewModel.bannerInfo.collect { startOrStopRollingBanner(it) }
            }
        }
    }

    /**
     * Runs inside the first non-null startOrStopRollingBanner call, before the root is hidden and
     * the first views are built.
     */
    private fun initBanner() {
        initViews()
        initCollectors()
    }

    private fun initViews() {
        // A close tap passes the tapped area position to onAreaPositionUpdated. The
        // unfolded-banner tap in isFoldedChanged reports through updateAreaPosition instead.
        ivClose.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
            bannerViewModel.onAreaPositionUpdated(areaPosition)
        }
    }

    /**
     * No child means nothing to remove, so unfoldBanner is not called either. The removal is
     * prepared on the rolling view before the exit animation starts. When it ends, the close
     * button is shown and the banner is unfolded (the close button shows exactly while unfolded,
     * see startOrStopRollingBanner; fold and unfold were swapped here, so a tap on the folded
     * banner left it folded and auto-fold left it unfolded).
     */
    internal fun startFoldedBannerGoneAnim() {
        // getChildAt returns null for an out-of-range index, so an empty rolling view ends here.
        val remView: View = this.viewRolling.getChildAt(0) ?: return

        // Rolling stops, but remView is kept so the exit animation has a view to play on.
        this.viewRolling.stopRolling(viewForKeep = remView)

        remView.animateRollingBannerOut {
            applyBannerVisibility(true)
            bannerViewModel.unfoldBanner()
        }
    }

    internal fun runShowBannerRootAnim() {
        viewRollingBannerRoot.animateRollingBannerReveal()
    }

    /**
     * The first startOrStopRollingBanner hid the root, so it is made visible here before the
     * entrance animation runs.
     */
    internal fun runEnterBannerRoot() {
        setRootVisible(true)
        viewRollingBannerRoot.animateRollingBannerEntrance()
    }

    /**
     * Same guard as the folded case. foldBanner runs from completeAction and the close button is
     * hidden from endAction, so they are two separate callbacks.
     */
    internal fun startUnfoldedBannerGoneAnim() {
        val remView: View? = viewRolling.getChildAt(0)
        if (remView == null) {
            return
        }

        this.viewRolling.stopRolling(viewForKeep = remView)
        remView.animateBannerWithCloseButton(
            completeAction = {
                bannerViewModel.foldBanner()
            },
            endAction = {
                applyBannerVisibility(false)
            },
        )
    }

    internal fun runHideBannerRootAnim() {
        viewRollingBannerRoot.animateBannerViewsEnter()
    }

    /**
     * With null info, nothing happens if the banner was never set up, and the stub stays
     * uninflated. Otherwise rolling stops and the close button is hidden. With non-null info, the
     * first call runs initBanner and hides the root, and every call rebuilds the whole view list
     * from info.
     */
    internal fun startOrStopRollingBanner(info: ShoppingLiveViewerRollingBannerInfo?) {
        if (info == null) {
            if (isInitialized) {
                this.viewRolling.stopRolling()

                applyBannerVisibility(false)
            }
            return
        }

        if (!isInitialized) {
            this.isInitialized = true
            initBanner()
            // The root starts hidden; runEnterBannerRoot makes it visible later.
            setRootVisible(false)
        }

        // Read once and used for close-button visibility and isAutoPlaying. Example: true gives a
        // hidden close button and auto play; false gives a visible button and no auto play. The
        // anim-action getters below read isAutoRolling again to pick slide or immediate
        // transitions.
        val isAnimationPlayed = bannerViewModel.isAutoRolling

        applyBannerVisibility(!isAnimationPlayed)

        // Index changes go to notifyIndexChanged, and any touch on the area pauses auto rolling.
        viewRolling.startRolling(
            viewList = createBannerViews(info),
            startIndex = info.startIndex,
            onCurrentIndexChanged = { currentPosition ->
                bannerViewModel.notifyIndexChanged(currentPosition)
            },
            removeAnimAction = getRemoveViewAnimAction(),
            addAnimAction = getAddViewAnimAction(),
            isAddAfterRemove = true,
            isAutoPlaying = isAnimationPlayed,
            onAreaTouched = { bannerViewModel.pauseAutoRolling() }
        )
    }

    /**
     * Updates an already-built view in place: it finds the child by data.tag, resets its two title
     * texts, then applies type-specific extras. In the builders below, only Custom, GroupLive,
     * both unfolded PlusLive types and folded PlusLiveProgressBenefit get a root tag. If no child
     * is found, every safe call below does nothing.
     */
    internal fun bindBannerItem(data: ShoppingLiveViewerRollingBannerType) {
        val tag = data.tag

        val view: View? = this.viewRolling.getChild(tag)
        val tvTitle1 = view?.findViewById<TextView?>(R.id.Hj)
        val tvTitle2 = view?.findViewById<TextView?>(R.id.wj)

        tvTitle1?.setText(data.title)
        tvTitle2?.setText(data.subTitle)

        // Custom reloads its image with the same radius and placeholder used at creation.
        // GroupLive re-adds its drawable, and PlusLiveProgressBenefit also writes its title to the
        // R.id.Fj view.
        when (data) {
            is ShoppingLiveViewerRollingBannerType.Custom -> {
                val imgView = view?.findViewById<ImageView?>(R.id.P5)
                if (imgView != null) {
                    imgView.loadImage(url = data.imageUrl, cornerRadiusInDp = 4, placeholder = R.drawable.p1)
                }
            }
            is ShoppingLiveViewerRollingBannerType.GroupLive -> {
                tvTitle1?.setTextWithDrawable(R.drawable.Y4)
            }
            is ShoppingLiveViewerRollingBannerType.PlusLiveProgressBenefit -> {
                view?.findViewById<TextView?>(R.id.Fj)?.setText(data.title)
            }
            else -> {
            }
        }
    }

    /**
     * When folded, a tap starts auto rolling; when unfolded, a tap reports its area position to
     * the view model.
     */
    internal fun isFoldedChanged(isFolded: Boolean) {
        if (isFolded) {
            this.viewRolling.setThrottledClickListener {
                bannerViewModel.startAutoRolling()
            }
        } else {
            this.viewRolling.setThrottledClickListener(
                useAreaPosition = true
            ) { area ->
                bannerViewModel.updateAreaPosition(area)
            }
        }
    }

    private fun applyBannerVisibility(isVisible: Boolean) {
        this.ivClose.applyVisibleIfSet(isVisible = isVisible)
    }

    /**
     * Builds one view per bannerList entry, in order, so index i in the result matches
     * bannerList[i] and info.startIndex. An empty bannerList gives an empty list. The when is an
     * expression, so it must cover every banner type.
     */
    private fun createFoldedBannerViews(info: ShoppingLiveViewerRollingBannerInfo): List<View> {
        val views = mutableListOf<View>()

        for (bannerItem in info.bannerList) {
            val view: View = when (bannerItem) {
                is ShoppingLiveViewerRollingBannerType.Encore -> LayoutShoppingLiveViewerRollingBannerFoldedEncoreBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).root
                is ShoppingLiveViewerRollingBannerType.Custom -> LayoutShoppingLiveViewerRollingBannerFoldedCustomBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).root
                is ShoppingLiveViewerRollingBannerType.GroupLive -> LayoutShoppingLiveViewerRollingBannerFoldedGroupLiveBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).root
                is ShoppingLiveViewerRollingBannerType.OnAirBenefit -> LayoutShoppingLiveViewerRollingBannerFoldedOnAirBenefitBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).root
                is ShoppingLiveViewerRollingBannerType.PlusLiveBeforeBenefit -> LayoutShoppingLiveViewerRollingBannerFoldedPlusLiveBenefitBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).root
                is ShoppingLiveViewerRollingBannerType.PlusLiveProgressBenefit -> LayoutShoppingLiveViewerRollingBannerFoldedPlusLiveBenefitBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).apply {
                    // Only PlusLiveProgressBenefit gets its title and tag in the folded set;
                    // PlusLiveBeforeBenefit uses the same layout unchanged.
                    this.titleText.text = bannerItem.title
                }.root.apply {
                    this.tag = bannerItem.tag
                }
                is ShoppingLiveViewerRollingBannerType.BrandDay -> LayoutShoppingLiveViewerRollingBannerFoldedBrandDayBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).root
                is ShoppingLiveViewerRollingBannerType.Lounge -> LayoutShoppingLiveViewerRollingBannerFoldedLoungeBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).root
                is ShoppingLiveViewerRollingBannerType.CardBenefit -> LayoutShoppingLiveViewerRollingBannerFoldedCardBenefitBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).root
            }
            views.add(view)
        }

        return views
    }

    /**
     * Keeps the same ordering as the folded builder, but here most types get their texts filled at
     * creation.
     */
    private fun createUnfoldedBannerViews(info: ShoppingLiveViewerRollingBannerInfo): List<View> {
        val views = mutableListOf<View>()

        for (bannerItem in info.bannerList) {
            val view: View = when (bannerItem) {
                is ShoppingLiveViewerRollingBannerType.Encore -> LayoutShoppingLiveViewerRollingBannerEncoreBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).root
                is ShoppingLiveViewerRollingBannerType.Custom -> LayoutShoppingLiveViewerRollingBannerCustomBinding.inflate(
                    LayoutInflater.from(hostContext)
                ).apply {
                    this.txvTitle.also {
                        it.text = bannerItem.title
                        it.transformationMethod = WordBreakTransformationMethod
                    }
                    this.txvPeriod.text = bannerItem.subTitle
                    this.ivBackground.loadImage(url = bannerItem.imageUrl, cornerRadiusInDp = 4, placeholder = R.drawable.p1)
                }.root.apply {
                    // The tag lets bindBannerItem find this view later and rebind it.
                    this.tag = bannerItem.tag
                }
                is ShoppingLiveViewerRollingBannerType.GroupLive -> LayoutShoppingLiveViewerRollingBannerGroupLiveBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).apply {
                    // title goes to secondText and subTitle to firstText, with the same drawable
                    // that bindBannerItem re-applies.
                    this.secondText.also {
                        it.text = bannerItem.title
                        it.setTextWithDrawable(R.drawable.Y4)
                        it.transformationMethod = WordBreakTransformationMethod
                    }
                    this.firstText.also {
                        it.text = bannerItem.subTitle
                        it.transformationMethod = WordBreakTransformationMethod
                    }
                }.root.apply {
                    this.tag = bannerItem.tag
                }
                is ShoppingLiveViewerRollingBannerType.OnAirBenefit -> LayoutShoppingLiveViewerRollingBannerOnAirBenefitBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).root
                is ShoppingLiveViewerRollingBannerType.PlusLiveBeforeBenefit, is ShoppingLiveViewerRollingBannerType.PlusLiveProgressBenefit -> LayoutShoppingLiveViewerRollingBannerPlusLiveBenefitBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).apply {
                    // In this shared branch bannerItem is not narrowed to one subtype, so title
                    // and subTitle are read from the base type, as in bindBannerItem.
                    this.secondText.also {
                        it.text = bannerItem.title
                        it.transformationMethod = WordBreakTransformationMethod
                    }
                    this.firstText.also {
                        it.text = bannerItem.subTitle
                        it.transformationMethod = WordBreakTransformationMethod
                    }
                }.root.apply {
                    this.tag = bannerItem.tag
                }
                is ShoppingLiveViewerRollingBannerType.BrandDay -> LayoutShoppingLiveViewerRollingBannerBrandDayBinding.inflate(
                    LayoutInflater.from(hostContext)
                ).apply {
                    // BrandDay sets no text here; cardGroup visibility follows isSubTitleVisible.
                    this.txvPeriod.transformationMethod = WordBreakTransformationMethod
                    this.txvTitle.transformationMethod = WordBreakTransformationMethod
                    this.cardGroup.applyVisibleIfSet(isVisible = bannerItem.isSubTitleVisible)
                }.root
                is ShoppingLiveViewerRollingBannerType.Lounge -> LayoutShoppingLiveViewerRollingBannerLoungeBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).apply {
                    this.titleText.also {
                        // Lounge maps nickname to titleText, title to priceText, titleTwo to
                        // discountText and subTitle to subtitleText.
                        it.text = bannerItem.nickname
                        it.setTextWithDrawable(R.drawable.a5)
                    }
                    this.priceText.text = bannerItem.title
                    this.discountText.text = bannerItem.titleTwo
                    this.subtitleText.text = bannerItem.subTitle
                }.root
                is ShoppingLiveViewerRollingBannerType.CardBenefit -> LayoutShoppingLiveViewerRollingBannerCardBenefitBinding.inflate(
                    LayoutInflater.from(
                        hostContext
                    )
                ).apply {
                    this.txvTitle.also {
                        it.text = bannerItem.title
                        it.setTextWithDrawable(R.drawable.T4)
                        it.transformationMethod = WordBreakTransformationMethod
                    }
                    this.txvPeriod.also {
                        it.text = bannerItem.subTitle
                        it.transformationMethod = WordBreakTransformationMethod
                    }
                }.root
            }
            views.add(view)
        }

        return views
    }

    /**
     * Chooses the transition for a view entering the rolling view: slide-up when auto rolling,
     * otherwise startImmediately. Both branches pass onAnimationEnd on so the rolling view learns
     * when the step is done. The choice is fixed when startRolling receives it, so a later change
     * of isAutoRolling takes effect only on the next startOrStopRollingBanner.
     */
    private fun getAddViewAnimAction(): ((View, () -> Unit) -> Unit) {
        val action: ((View, () -> Unit) -> Unit) = if (bannerViewModel.isAutoRolling) {
            fun(view: View, onAnimationEnd: () -> Unit): Unit {
                view.animateSlideUp(onAnimationEnd)
            }
        } else {
            fun(view: View, onAnimationEnd: () -> Unit): Unit {
                view.startImmediately(onAnimationEnd)
            }
        }
        return action
    }

    /**
     * Same choice for the leaving view: slide-down when auto rolling, otherwise startImmediately,
     * again forwarding onAnimationEnd.
     */
    private fun getRemoveViewAnimAction(): ((View, () -> Unit) -> Unit) {
        val action: ((View, () -> Unit) -> Unit) = if (bannerViewModel.isAutoRolling) {
            fun(view: View, onAnimationEnd: () -> Unit): Unit {
                view.animateSlideDown(onAnimationEnd)
            }
        } else {
            fun(view: View, onAnimationEnd: () -> Unit): Unit {
                view.startImmediately(onAnimationEnd)
            }
        }
        return action
    }

    /**
     * info.isFolded picks the layout set. Views are built per call, so showing the other fold
     * state needs a new info.
     */
    private fun createBannerViews(info: ShoppingLiveViewerRollingBannerInfo): List<View> {
        return if (info.isFolded) {
            this.createFoldedBannerViews(info)
        } else {
            this.createUnfoldedBannerViews(info)
        }
    }

    /**
     * Root visibility goes through applyInvisibleIfSet, while the close button uses
     * applyVisibleIfSet.
     */
    private fun setRootVisible(isVisible: Boolean) {
        this.viewRollingBannerRoot.applyInvisibleIfSet(isVisible = isVisible)
    }
}
