/*
 * Shows a channel drawer with a header (profile, channel name, bridge text, alarm, share and back
 * buttons), a horizontally paged message strip, and a tab bar over a ViewPager2 with one page per
 * tab. Data arrives through bindDataStore, which creates a channel view model and a tab view model
 * on first use and then wires flow collectors and LiveData observers. onViewCreated repeats that
 * wiring only when the view models already exist, so each view lifecycle gets one set. Collectors
 * push values into the adapters and header views while the view is started, and observers forward
 * requests and web view events to the nearest ancestor ShoppingLiveViewerPagerFragment. Drawer
 * slide callbacks either start the view model or reset all drawer state, and they fade the
 * background.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.channel.ShoppingLiveViewerChannelTabApiStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelMessageResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelProductResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTab
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTabOptionInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendExhibitionLiveResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendExhibitionShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerChannelBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyNormalStyle
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendCenteredImageAtEnd
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.doAfterLayout
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getDimensionPixelSize2
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getParcelableCompat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.makeBoldTarget
import com.navercorp.android.selective.livecommerceviewer.tools.extension.mapPagedList
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.prependCenteredImage
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeightToStatusBar
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setImageResourceIfValid
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setMargins
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerDrawerAnimUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerExhibitionLiveItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerExhibitionShortClipItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.LARGE_SCREEN_THRESHOLD
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerPagedListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerChannelProducer
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Instances come from newInstance with request info in the arguments. Both view models stay null
 * until bindDataStore runs, so every use of them goes through a safe call.
 */
class ShoppingLiveViewerChannelFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. viewBinding force-unwraps it, so reading
     * viewBinding outside that window throws NullPointerException.
     */
    internal var binding: FragmentShoppingLiveViewerChannelBinding? = null
    internal val viewBinding: FragmentShoppingLiveViewerChannelBinding get() = binding!!
    /**
     * Read first from the arguments in onCreate, then replaced by bindDataStore whenever a store
     * with a different viewer id is bound.
     */
    private var requestInfo: ShoppingLiveViewerRequestInfo? = null
    /**
     * Lazy, so the string is built once on first access. A later change to requestInfo does not
     * appear in log lines after that point.
     */
    private val neloLogString: String by lazy { "hashCode:${hashCode()} > ${requestInfo?.neloLogString}" }
    /**
     * A non-null value here is the signal onViewCreated uses to decide whether collectors and
     * observers must be rebuilt for a new view.
     */
    internal var viewModel: ShoppingLiveViewerChannelViewModel? = null
    internal var tabViewModel: ShoppingLiveViewerChannelTabViewModel? = null

    /**
     * False until the first tab selection, which only flips it. Later selections run the selection
     * handler. resetDrawerState sets it back, so the next first selection is again init-only. The
     * onDrawerSlide parameter of the same name shadows this field.
     */
    private var isDrawerSlided: Boolean = false

    /**
     * Resolved from the binding on each access, so it must not be read before onCreateView.
     */
    private val tabLayout: TabLayout get() = viewBinding.tabLayout
    /**
     * Swiping is disabled in initViewPager, so pages change only through tab selection via the
     * mediator.
     */
    private val viewPager: ViewPager2 get() = viewBinding.viewPager

    /**
     * Holds one page item per tab, built by makePageItems.
     */
    private val pageAdapter: ShoppingLiveViewerListAdapter by lazy { ShoppingLiveViewerChannelPageAdapterFactory() }
    /**
     * These adapter instances are shared across pages. The option adapter is placed on every tab
     * page, and the live and short clip adapters appear both on their own tab and on
     * COLLABORATION.
     */
    internal val tabOptionInfoAdapter: ShoppingLiveViewerListAdapter by lazy { ShoppingLiveViewerChannelTabOptionInfoAdapterFactory() }
    internal val productAdapter: ShoppingLiveViewerPagedListAdapter by lazy { ShoppingLiveViewerChannelProductAdapterFactory() }
    internal val liveAdapter: ShoppingLiveViewerPagedListAdapter by lazy { ShoppingLiveViewerChannelLiveAdapterFactory() }
    internal val shortClipAdapter: ShoppingLiveViewerPagedListAdapter by lazy { ShoppingLiveViewerChannelShortClipAdapterFactory() }

    /**
     * Feeds messagePager. The benefit adapter below is handed to every marketing message item, so
     * all of them share it.
     */
    internal val channelMessageAdapter: ShoppingLiveViewerListAdapter by lazy { ChannelMessageAdapterInitializer() }
    private val channelMessageBenefitAdapter: ShoppingLiveViewerListAdapter by lazy { ChannelMessageBenefitAdapterInitializer() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same key that newInstance writes. requestInfo stays null when the fragment was
        // created without arguments.
        requestInfo = arguments?.getParcelableCompat(
            ARGUMENT_REQUEST_INFO,
            ShoppingLiveViewerRequestInfo::class.java
        )

        // Whichever runs first, this log or the one in bindDataStore, fixes the lazy log string.
        Logger.debugLog(TAG, "$TAG > onCreate > $neloLogString")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        Logger.debugLog(TAG, "$TAG > onCreateView > $neloLogString")
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentShoppingLiveViewerChannelBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debugLog(TAG, "$TAG > onDestroyView > $neloLogString")
        // Drops the reference to the destroyed views. Until the next onCreateView, viewBinding,
        // tabLayout and viewPager throw.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.debugLog(TAG, "$TAG > onViewCreated > $neloLogString")
        initViews()
        // When the view is recreated after bindDataStore already created the view models, the
        // wiring is rebuilt here against the new viewLifecycleOwner. Otherwise bindDataStore does
        // it when it creates them.
        if (viewModel != null) {
            initCollectors()
            initObservers()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebinds every tab page. updateLayoutSizes is called because the screen width may now
        // fall on the other side of the large-screen threshold. The channel name is re-ellipsized
        // because its view width may have changed.
        viewPager.adapter?.notifyDataSetChanged()
        updateLayoutSizes()
        viewModel?.broadcasterName?.value?.let { updateChannelName(it) }
    }

    /**
     * Rebinding the same viewer is a no-op once view models exist. For example, binding store A
     * twice returns early on the second call. Binding store B afterwards keeps the existing view
     * models, updates requestInfo, and passes B to both of them.
     */
    fun bindDataStore(dataStore: IShoppingLiveViewerChannelProducer) {
        Logger.debugLog(
            TAG,
            "$TAG > onPageSelected > dataStore.requestInfo:${dataStore.requestInfo.neloLogString}, $neloLogString"
        )
        val currentRequestInfo = requestInfo
        // requestInfo from the arguments can match the incoming viewer id while viewModel is still
        // null. In that case the call continues, so the first bind always creates the view models.
        if (currentRequestInfo != null && dataStore.requestInfo.viewerId == currentRequestInfo.viewerId && viewModel != null) return
        requestInfo = dataStore.requestInfo

        // Created once per fragment instance. The store passed here goes to the constructors, and
        // later binds reuse these objects.
        if (viewModel == null) {
            viewModel = ViewModelProviderHelper.createViewModel(
                owner = this,
                viewModel = ShoppingLiveViewerChannelViewModel(dataStore),
            )
            tabViewModel = ViewModelProviderHelper.createViewModel(
                owner = this,
                viewModel = ShoppingLiveViewerChannelTabViewModel(dataStore)
            )
            initCollectors()
            initObservers()
        }

        // Also runs right after creation, handing the models the same store their constructors
        // received.
        viewModel?.changeDataStore(dataStore)
        tabViewModel?.setDataStore(dataStore)
    }

    /**
     * The pager adapter must be set before initTabLayout, because TabLayoutMediator.attach throws
     * if the ViewPager2 has no adapter yet.
     */
    private fun initViews() {
        bindViews()
        updateLayoutSizes()
        initViewPager()
        initTabLayout()
    }

    /**
     * Each click listener passes the click area position to the view model. If bindDataStore has
     * not run yet, the safe calls make these clicks do nothing, apart from the nlog event sent by
     * the store name.
     */
    private fun bindViews() = with(viewBinding) {
        spaceForStatusBar.setHeightToStatusBar()

        ivProfile.setThrottledClickListener(useAreaPosition = true) {
            viewModel?.onClickProfileSlot(it)
        }

        tvBridge.setThrottledClickListener(useAreaPosition = true) {
            viewModel?.onClickBridgeSlot(it)
        }

        // Sends the store home click event before asking the view model to open the store URL.
        tvChannelName.setThrottledClickListener(useAreaPosition = true) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_STR_HOME_SLOT,
                areaPosition = it,
                contentsParam = ShoppingLiveViewerNlogEvtShpContentsParamCustom.createStore(),
            )
            viewModel?.onClickStoreUrl()
        }

        messagePager.adapter = channelMessageAdapter
        // Turns the view model's drag flag off while the message strip is being scrolled or
        // settling, and back on once it is idle.
        messagePager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    viewModel?.setDragEnabled(true)
                } else {
                    viewModel?.setDragEnabled(false)
                }
            }
        })
        (messagePager.getChildAt(0) as? RecyclerView)?.apply {
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            itemAnimator = null
        }

        tvChannelAlarm.setThrottledClickListener(
            useAreaPosition = true,
            action = SubscriptionAreaClickListener(this, this@ShoppingLiveViewerChannelFragment)
        )
        ivShare.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_SHARE,
                areaPosition = areaPosition
            )
            viewModel?.onClickBroadcasterEndUrl()
        }
        // Closes the drawer through the view model, without sending an nlog event.
        ivBack.setThrottledClickListener { viewModel?.onClickCloseDrawer() }
    }

    /**
     * Chooses a horizontal inset of 40dp when the screen width in pixels reaches
     * LARGE_SCREEN_THRESHOLD, otherwise 20dp. With 20dp, the profile start margin becomes 15dp and
     * the tab start margin becomes 9dp. Returns without changes when the fragment has no context.
     */
    private fun updateLayoutSizes() = with(viewBinding) {
        val parentContext = context ?: return@with
        val isLargeScreen = LayoutUtils.getScreenWidthPx(parentContext) >= LARGE_SCREEN_THRESHOLD
        val horizontal = (if (isLargeScreen) 40 else 20).dpIntToPx()

        ivProfile.setMargins(marginStart = horizontal - 5.dpIntToPx())
        tvBridge.setMargins(marginStart = horizontal, marginEnd = horizontal)

        // The message pager's side padding is the inset minus the N5 dimension. This keeps its
        // pages aligned with the rest of the header.
        val edgePadding = horizontal - messagePager.getDimensionPixelSize2(R.dimen.N5)
        messagePager.setPadding(edgePadding, 0, edgePadding, 0)

        tabLayout.setMargins(marginStart = horizontal - 11.dpIntToPx())
    }

    private fun initViewPager() {
        // With user input disabled, only tab selection through the mediator moves the pager.
        viewPager.isUserInputEnabled = false
        viewPager.adapter = pageAdapter
    }

    private fun initTabLayout() {
        tabLayout.tabRippleColor = null
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Logger.debugLog(TAG, "$TAG > onTabSelected > tab:${tab?.position}")
                // The selected tab's label is restyled as bold over its whole text. Blank labels
                // are left as they are.
                tab?.text?.toString()?.takeIf { it.isNotBlank() }?.let { text ->
                    tab.text = makeBoldTarget(
                        text = text,
                        target = text
                    )
                }

                // The tab position indexes the tab view model's current tab list. A missing list
                // or an out-of-range position skips both the handler and setTab.
                tab?.position?.let { position ->
                    tabViewModel?.tabs?.value?.getOrNull(position)?.let { selectedTab ->
                        // The first selection only marks the tabs as initialized
                        if (!isDrawerSlided) {
                            isDrawerSlided = true
                        } else {
                            // The handler runs only after the tab view has been laid out.
                            tab.view.doAfterLayout(ShoppingLiveViewerChannelTabSelectionHandler(this@ShoppingLiveViewerChannelFragment, selectedTab))
                        }
                        // Runs for every selection, including the first one that only marks the
                        // tabs as initialized.
                        tabViewModel?.setTab(selectedTab)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Logger.debugLog(TAG, "$TAG > onTabUnselected > tab:${tab?.position}")
                // Restores normal styling to the label of the tab that lost selection.
                tab?.text?.toString()?.takeIf { it.isNotBlank() }?.let { text ->
                    tab.text = applyNormalStyle(
                        text = text,
                        target = text,
                    )
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Arguments are autoRefresh = true and smoothScroll = false. Tabs are rebuilt whenever the
        // page adapter's data changes, and page switches jump without animation. A tab whose
        // position has no entry in the tab list keeps an empty label.
        TabLayoutMediator(
            tabLayout,
            viewPager,
            true,
            false
        ) { tab, position ->
            tabViewModel?.tabs?.value?.getOrNull(position)?.let { tab.text = it.tabName }
        }.attach()
    }

    /**
     * Runs in the view lifecycle's scope. repeatOnLifecycle cancels all inner collectors when the
     * view stops and relaunches them on each start. The view models are read again at every
     * relaunch.
     */
    private fun initCollectors() {
        // Captured once so that the scope and repeatOnLifecycle refer to the same view lifecycle.
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel?.let { model ->
                    launch { model.broadcasterName.filterNotNull().collect { updateChannelName(it) } }
                    launch { model.storeUrlExposed.collect { updateOnAirBadge(it.isTrue()) } }
                    launch { model.alarmOn.collect { updateAlarmButton(it.isTrue()) } }
                    launch { model.title.filterNotNull().collect { setDateText(it) } }
                    launch {
                        model.channelMessages.collect {
                            // Each message list is mapped to items and replaces the whole list in
                            // the message adapter.
                            channelMessageAdapter.submitList(makeMessageItems(it))
                        }
                    }
                    // The emitted storeVisible value itself is ignored. Each emission re-renders
                    // the current broadcaster name, because updateChannelName decides whether to
                    // append the store icon.
                    launch { model.storeVisible.collect { model.broadcasterName.value?.let { name -> updateChannelName(name) } } }
                    launch { model.marginTopAndVisible.collect { updateTabPadding(it) } }
                }
                tabViewModel?.let { model ->
                    launch { model.tabs.filterNotNull().collect { submitTabs(it) } }
                    // Drives which of the pager, status image or error text is visible.
                    launch { model.apiStatus.filterNotNull().collect { updateTabStatus(it) } }
                    launch {
                        model.optionInfo.collect {
                            // A null option info clears the option list. A non-null one becomes a
                            // single option item.
                            tabOptionInfoAdapter.submitList(it?.let { info -> makeTabOptionItems(info) } ?: emptyList())
                        }
                    }
                    // Each paged list is mapped to viewer items before it is submitted. A null
                    // list, or a missing tab view model for products, submits null.
                    launch { model.productPagedList.collect { productAdapter.submitList(mapProductItemsPaged(it)) } }
                    launch { model.livePagedList.collect { liveAdapter.submitList(mapLiveItemsPaged(it)) } }
                    launch { model.shortClipPagedList.collect { shortClipAdapter.submitList(mapShortClipItemsPaged(it)) } }
                }
            }
        }
    }

    /**
     * Walks up the parentFragment chain to the first ShoppingLiveViewerPagerFragment. If none is
     * found, it logs and observes nothing.
     */
    private fun initObservers() {
        var parent = parentFragment
        while (parent != null && parent !is ShoppingLiveViewerPagerFragment) {
            parent = parent.parentFragment
        }
        val pagerFragment = parent as? ShoppingLiveViewerPagerFragment
        if (pagerFragment == null) {
            Logger.debugLog(TAG, "$TAG > initObservers > ShoppingLiveViewerPagerFragment not found")
            return
        }

        viewModel?.run {
            // Each observer hands its non-null emissions to the pager fragment through a forwarder
            // bound at this point.
            request.observeNonNull(viewLifecycleOwner, ObserverRequestInfoForwarder1(pagerFragment))
            pipWebView.observeNonNull(viewLifecycleOwner, ObserverWebViewForwarder1(pagerFragment))
            modalWebViewRequest.observeNonNull(viewLifecycleOwner, ObserverModalWebViewForwarder1(pagerFragment))
        }

        // The tab view model's web view and request events reach the same pager fragment.
        tabViewModel?.run {
            pipWebView.observeNonNull(viewLifecycleOwner, ObserverWebViewForwarder2(pagerFragment))
            request.observeNonNull(viewLifecycleOwner, ObserverRequestInfoForwarder2(pagerFragment))
        }
    }

    /**
     * A modal web view gets the back press first. takeIf turns a false result into null, so the
     * elvis operator falls through to tryCloseDrawer. The result is false when there is no view
     * model.
     */
    fun onBackPressedHandled(): Boolean = ShoppingLiveViewerSdkConfigsManager.onModalWebViewBackPressed()
        .takeIf { it }
        ?: viewModel?.tryCloseDrawer() ?: false

    fun onDrawerSlide(
        slideOffset: Float,
        isDrawerSlided: Boolean
    ) {
        // The parameter shadows the field. True starts the view model, and false runs the full
        // reset.
        isDrawerSlided.let { if (it) viewModel?.start() else resetDrawerState() }
        viewBinding.viewBg.apply {
            // Fades the background in proportion to slideOffset, treating this drawer as the left
            // one.
            ShoppingLiveViewerDrawerAnimUtil.fadeContentsBackground(
                view = this,
                slideOffset = slideOffset,
                isLeftDrawer = true
            )
        }
    }

    /**
     * Resets the init-only flag, both view models and the paged lists. It also returns the app bar
     * to its unscrolled position, so the next opening starts fresh.
     */
    private fun resetDrawerState() {
        isDrawerSlided = false
        viewModel?.reset()
        tabViewModel?.resetPagedLists()
        resetAppBarOffset()
    }

    private fun resetAppBarOffset() {
        val layoutParams = viewBinding.appBarLayout.layoutParams
        // When the layout params are not coordinator params, or the behavior is not an
        // AppBarLayout.Behavior, the offset is left unchanged.
        val behavior = (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior
        behavior?.topAndBottomOffset = 0
    }

    /**
     * Called for every emitted tab list, replacing all pages.
     */
    internal fun submitTabs(tabs: List<ShoppingLiveViewerChannelTab>) {
        pageAdapter.submitList(makePageItems(tabs))
    }

    /**
     * Maps results through a mapper bound to the tab view model. Returns null when either the tab
     * view model or the list is missing.
     */
    private suspend fun mapProductItemsPaged(paging: PagedList<ShoppingLiveViewerChannelProductResult>?) =
        tabViewModel?.let { paging?.mapPagedList(ShoppingLiveViewerChannelProductItemMapper(it)) }

    /**
     * Each short clip item gets a click handler bound to this fragment. The live mapping below
     * does the same for live items.
     */
    private suspend fun mapShortClipItemsPaged(paging: PagedList<ShoppingLiveViewerRecommendExhibitionShortClipResult>?) =
        paging?.mapPagedList<ShoppingLiveViewerRecommendExhibitionShortClipResult, ShoppingLiveViewerItem<*>> { result: ShoppingLiveViewerRecommendExhibitionShortClipResult ->
            ShoppingLiveViewerExhibitionShortClipItem(
                result,
                ShoppingLiveViewerChannelShortClipItemClickHandler(this)
            )
        }

    private suspend fun mapLiveItemsPaged(paging: PagedList<ShoppingLiveViewerRecommendExhibitionLiveResult>?) =
        paging?.mapPagedList<ShoppingLiveViewerRecommendExhibitionLiveResult, ShoppingLiveViewerItem<*>> { result: ShoppingLiveViewerRecommendExhibitionLiveResult ->
            ShoppingLiveViewerExhibitionLiveItem(
                result,
                ShoppingLiveViewerChannelLiveItemClickHandler(this)
            )
        }

    /**
     * Maps each tab to its adapters. For example, PRODUCT gives the option and product adapters,
     * and COLLABORATION gives option, live and short clip. The when has no else branch, so it must
     * cover every tab value.
     */
    private fun makePageItems(tabs: List<ShoppingLiveViewerChannelTab>): List<ShoppingLiveViewerChannelPageItem> {
        return tabs.map { tab ->
            val adapters = when (tab) {
                ShoppingLiveViewerChannelTab.PRODUCT -> listOf(tabOptionInfoAdapter, productAdapter)
                ShoppingLiveViewerChannelTab.LIVE -> listOf(tabOptionInfoAdapter, liveAdapter)
                ShoppingLiveViewerChannelTab.SHORT_CLIP -> listOf(
                    tabOptionInfoAdapter,
                    shortClipAdapter
                )

                ShoppingLiveViewerChannelTab.COLLABORATION -> listOf(
                    tabOptionInfoAdapter,
                    liveAdapter,
                    shortClipAdapter
                )
            }
            ShoppingLiveViewerChannelPageItem(adapters)
        }
    }

    /**
     * Plain messages become simple items. Marketing messages share the benefit adapter and send
     * clicks to onMarketingItemClicked, ignoring the second click argument.
     */
    internal fun makeMessageItems(messages: List<ShoppingLiveViewerChannelMessageResult>): List<ShoppingLiveViewerItem<*>> {
        return messages.map {
            when (it) {
                is ShoppingLiveViewerChannelMessageResult.Message -> ShoppingLiveViewerChannelMessageItem(
                    message = it
                )

                is ShoppingLiveViewerChannelMessageResult.MarketingMessage -> ShoppingLiveViewerChannelMarketingMessageItem(
                    message = it,
                    benefitAdapter = channelMessageBenefitAdapter,
                    onClick = { item, _ -> onMarketingItemClicked(item) }
                )
            }
        }
    }

    /**
     * Returns an empty list without a tab view model. Otherwise it returns one item whose sort and
     * filter handlers act on that tab view model.
     */
    internal fun makeTabOptionItems(optionInfo: ShoppingLiveViewerChannelTabOptionInfo): List<ShoppingLiveViewerChannelTabOptionInfoItem> {
        val tabModel = tabViewModel ?: return emptyList()
        return listOf(
            ShoppingLiveViewerChannelTabOptionInfoItem(
                info = optionInfo,
                onClickSortType = ShoppingLiveViewerChannelSortTypeHandler(tabModel),
                onClickFilterType = ShoppingLiveViewerChannelFilterTypeHandler(tabModel)
            )
        )
    }

    /**
     * Each status leaves exactly one of the pager, the status image or the error text visible.
     */
    internal fun updateTabStatus(status: ShoppingLiveViewerChannelTabApiStatus) {
        with(viewBinding) {
            when (status) {
                ShoppingLiveViewerChannelTabApiStatus.SUCCESS -> {
                    tvTabError.hide()
                    ivTabStatus.hide()
                    viewPager.show()
                }

                ShoppingLiveViewerChannelTabApiStatus.LOADING,
                ShoppingLiveViewerChannelTabApiStatus.EMPTY -> {
                    tvTabError.hide()
                    viewPager.hide()
                    ivTabStatus.show()
                    // LOADING and EMPTY share the image view, but its resource is chosen from the
                    // status together with the currently selected tab.
                    ivTabStatus.setImageResourceIfValid(status.getStatusViewResId(tabViewModel?.tab))
                }

                ShoppingLiveViewerChannelTabApiStatus.ERROR -> {
                    ivTabStatus.hide()
                    viewPager.hide()
                    tvTabError.show()
                }
            }
        }
    }

    internal fun updateAlarmButton(isChecked: Boolean) {
        with(viewBinding) {
            val view = tvChannelAlarm
            // Posting defers the update to the view's message queue. The selected state, label and
            // leading icon then change together, and the update is skipped once the view has no
            // context.
            view.post {
                val context = view.context ?: return@post
                view.isSelected = isChecked
                val text = if (isChecked) context.getString(R.string.s5) else context.getString(R.string.F5)
                view.text = text.prependCenteredImage(
                    context,
                    if (isChecked) R.drawable.U2 else R.drawable.W2
                )
            }
        }
    }

    internal fun updateOnAirBadge(isOnAir: Boolean) {
        with(viewBinding) {
            // The profile background and the animated badge both follow the on-air flag.
            ivProfile.setBackgroundResource(if (isOnAir) R.drawable.Xd else R.drawable.Wd)

            val liveAnimationView = lottieBadge
            liveAnimationView.applyVisibleIfSet(isOnAir)
        }
    }

    internal fun updateChannelName(name: String) {
        with(viewBinding) {
            val view = tvChannelName
            // Posted so that the view's measured width is available. With the store URL exposed,
            // 24dp is reserved for the icon. At density 3 and a width of 300px, that leaves 228px
            // before the name is ellipsized at the end.
            view.post {
                val isStoreUrlExposed = viewModel?.isStoreUrlExposed().isTrue()
                // Leave room for the trailing store icon
                val availableWidth = if (isStoreUrlExposed) view.width.toFloat() - 24.dpIntToPx() else view.width.toFloat()
                var text: CharSequence = TextUtils.ellipsize(name, view.paint, availableWidth, TextUtils.TruncateAt.END)
                if (isStoreUrlExposed) {
                    val context = view.context ?: return@post
                    text = text.appendCenteredImageAtEnd(context, R.drawable.T2)
                }
                view.text = text
            }
        }
    }

    internal fun setDateText(date: String) {
        // Skipped when the fragment is detached. Otherwise the bridge text gets a trailing icon.
        context?.let {
            viewBinding.tvBridge.text = date.appendCenteredImageAtEnd(it, R.drawable.O2)
        }
    }

    /**
     * The first flag selects a top margin of 12dp instead of 19dp. The second flag controls the
     * message strip's visibility.
     */
    private fun updateTabPadding(padding: Pair<Boolean, Boolean>) {
        with(viewBinding) {
            val marginTop = padding.first
            val visible = padding.second

            messagePager.setMargins(
                marginTop = if (marginTop) 12.dpIntToPx() else 19.dpIntToPx()
            )

            messagePager.applyVisibleIfSet(visible)
        }
    }

    private fun onMarketingItemClicked(item: ShoppingLiveViewerItem<*>) {
        // Clicks on any other item type are ignored.
        val marketingItem = item as? ShoppingLiveViewerChannelMarketingMessageItem ?: return
        viewModel?.onClickMarketingMessage(marketingItem.message)
    }

    companion object {
        private val TAG: String = ShoppingLiveViewerChannelFragment::class.java.simpleName
        /**
         * Bundle key shared by newInstance and onCreate.
         */
        private const val ARGUMENT_REQUEST_INFO = "liveViewerRequestInfo"

        /**
         * Only the request info is stored. The data store arrives later through bindDataStore.
         */
        fun newInstance(viewerRequestInfo: ShoppingLiveViewerRequestInfo) =
            ShoppingLiveViewerChannelFragment().apply {
                arguments = bundleOf(ARGUMENT_REQUEST_INFO to viewerRequestInfo)
            }
    }
}
