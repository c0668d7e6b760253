/*
 * Shows a modal pager with up to two tabs, products and coupons, that a parent modal hosts as its
 * child content. The tabs depend on what the view models report: they come from the nearest
 * ancestor ShoppingLiveViewerFragment, found by walking up the fragment parents. Creation
 * arguments give the request info and the first tab. Once the view exists, the tab layout, view
 * pager, cart and close buttons are wired up. The fragment then collects close events from the
 * product and rolling banner view models and asks the hosting modal to dismiss itself. On destroy
 * it notifies the coupon view model and the parent fragment.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentProductAndCouponBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getParcelableCompat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getSerializableCompat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isLandscape
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextColorRes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.doAfterLayout
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.IShoppingLiveViewerCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.toViewModelClass
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalChildFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.IShoppingLiveViewerRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.rollingBannerViewModelClass
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerModalPagerFragment : Fragment(), IShoppingLiveViewerModalChildFragment {

    companion object {
        private val TAG = ShoppingLiveViewerModalPagerFragment::class.java.simpleName

        private const val LIVE_VIEWER_REQUEST_INFO_KEY = "liveViewerRequestInfo"
        private const val TAB_FOR_SHOW_KEY = "tabForShow"

        /**
         * Puts the initial tab and request info into the arguments bundle so onCreate can read
         * them back, including when the system recreates the fragment.
         */
        fun newInstance(
            viewerRequestInfo: ShoppingLiveViewerRequestInfo,
            tabForShow: ShoppingLiveViewerModalPagerTab
        ): ShoppingLiveViewerModalPagerFragment {
            return ShoppingLiveViewerModalPagerFragment().apply {
                arguments = bundleOf(
                    TAB_FOR_SHOW_KEY to tabForShow,
                    LIVE_VIEWER_REQUEST_INFO_KEY to viewerRequestInfo
                )
            }
        }
    }

    private var _binding: FragmentProductAndCouponBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private var requestInfo: ShoppingLiveViewerRequestInfo? = null

    /**
     * Overwritten in onCreate from the arguments, falling back to PRODUCT when the argument is
     * absent.
     */
    private var selectedTab: ShoppingLiveViewerModalPagerTab = ShoppingLiveViewerModalPagerTab.PRODUCT

    private val viewerType: ShoppingLiveViewerType? get() = requestInfo?.viewerType
    private val rootContext: Context get() = binding.root.context

    /**
     * Each of these lazy view models is resolved once and cached, null included. If the first
     * access comes before onCreate has set requestInfo, or when no ShoppingLiveViewerFragment
     * ancestor exists, the property stays null for the fragment's lifetime.
     */
    private val couponViewModel: IShoppingLiveViewerCouponViewModel? by lazy {
        val myFragment = findParentFragment() ?: return@lazy null
        val type = viewerType ?: return@lazy null
        ViewModelProvider(myFragment)[type.toViewModelClass()] as IShoppingLiveViewerCouponViewModel
    }

    /**
     * Bound reference to the parent's method rather than a copied value, so invoking it in
     * onDestroy calls straight into the ancestor found at first access.
     */
    private val onModalPagerFragmentDestroy: (() -> Unit)? by lazy {
        val myFragment = findParentFragment() ?: return@lazy null
        myFragment::onModalPagerFragmentDestroy
    }

    /**
     * Built through the view model's own factory with the ancestor as owner, so this pager shares
     * the instance with other users of that owner.
     */
    private val productViewModel: ShoppingLiveViewerProductViewModel? by lazy {
        val myFragment = findParentFragment() ?: return@lazy null
        val type = viewerType ?: return@lazy null
        ShoppingLiveViewerProductViewModel.createViewModel(myFragment, type)
    }

    private val rollingBannerViewModel: IShoppingLiveViewerRollingBannerViewModel? by lazy {
        val myFragment = findParentFragment() ?: return@lazy null
        val type = viewerType ?: return@lazy null
        ViewModelProvider(myFragment)[type.rollingBannerViewModelClass()] as IShoppingLiveViewerRollingBannerViewModel
    }

    private val tabLayout by lazy { binding.tabLayout }

    // Modal that hosts this page; set by the modal itself.
    private var modalFragment: IShoppingLiveViewerModalFragment? = null

    /**
     * Called by the hosting modal; until then closeModal does nothing and the adapter receives a
     * null parent.
     */
    override fun setModalParentFragment(modalParentFragment: IShoppingLiveViewerModalFragment?) {
        this.modalFragment = modalParentFragment
    }

    /**
     * Returns null for tabs with no custom view, so callers skip coloring and logging for them.
     */
    private fun findTabTextView(tab: TabLayout.Tab): TextView? = tab.customView?.findViewById(R.id.tab_text)

    // The click log of the first tab selection is skipped.
    private var ignoreNextTabLog: Boolean = true
    /**
     * The tab's displayed text decides which click event is sent; text matching neither tab name
     * sends nothing. Only the very first call is swallowed, whichever tab it is for.
     */
    private fun logTabClick(tab: TabLayout.Tab, areaPosition: IntArray) {
        if (ignoreNextTabLog) {
            ignoreNextTabLog = false
            return
        }

        when (findTabTextView(tab)?.text) {
            ShoppingLiveViewerModalPagerTab.PRODUCT.tabName -> {
                ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.PD_LIST_PD_LIST_TAB, areaPosition)
            }

            ShoppingLiveViewerModalPagerTab.COUPON.tabName -> {
                ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.CP_TAB, areaPosition)
            }
        }
    }

    /**
     * The close rectangle gets a spoken label plus a button role with a close hint, and the cart
     * circle gets a button role with an open hint.
     */
    private fun setupAccessibility(binding: FragmentProductAndCouponBinding) {
        binding.couponBackgroundRectangle.apply {
            contentDescription = getStringOrEmpty(R.string.scl_sdk_close)
            setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.scl_sdk_double_tap_and_close)
        }
        binding.couponBackgroundCircle.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.scl_sdk_double_tap_and_open)
    }

    private fun logTabSelected(tab: TabLayout.Tab) {
        Logger.debugLog(TAG, "$TAG > onTabSelected > tab.text:${findTabTextView(tab)?.text} > ${requestInfo?.viewerInfoString}")
        findTabTextView(tab)?.setTextColorRes(R.color.scl_sdk_product_and_coupon_tab_text_color_selected)
    }

    /**
     * Returns early without building any tabs when requestInfo is missing. A tab is added only
     * when its view model exists and reports content, always product first and then coupon. For
     * example, no products with some coupons gives the list [COUPON], a single page.
     */
    private fun initViews(binding: FragmentProductAndCouponBinding) {
        val requestInfo = requestInfo ?: return

        val productViewModel = productViewModel
        val couponViewModel = couponViewModel
        val productViewModelHasProductTab = productViewModel?.hasProductTab() ?: false
        val hasCouponTab = couponViewModel?.hasCoupons() ?: false
        Logger.debugLog(TAG, "$TAG > initViews > tabForShow:$selectedTab hasCouponTab:$hasCouponTab > ${requestInfo.viewerInfoString}")

        val tabs = mutableListOf<ShoppingLiveViewerModalPagerTab>().apply {
            if (productViewModelHasProductTab) {
                add(ShoppingLiveViewerModalPagerTab.PRODUCT)
            }
            if (hasCouponTab) {
                add(ShoppingLiveViewerModalPagerTab.COUPON)
            }
        }

        val tabAdapter = ShoppingLiveViewerModalPagerAdapter(
            fragment = this,
            viewerRequestInfo = requestInfo,
            tabList = tabs,
            modalParentFragment = modalFragment
        )

        binding.viewPager.apply {
            adapter = tabAdapter

            // Pages are changed only through the tabs.
            isUserInputEnabled = false

            // The list holds at most two tabs, so a limit of 2 keeps every page alive while
            // switching.
            offscreenPageLimit = 2

            // Passing false jumps without animation, so the first page is shown directly.
            setCurrentItem(selectedTab.ordinal, false)

            // The listener is registered before the mediator attaches. That way the tab selected
            // while the mediator fills the layout also gets the selected text color, and this is
            // the selection that ignoreNextTabLog keeps out of the click log.
            binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        logTabSelected(tab)
                    }

                    // Logging waits until the tab view is laid out so areaPosition holds the tab's
                    // on-screen position.
                    tab?.view?.doAfterLayout { areaPosition ->
                        logTabClick(tab, areaPosition)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // Logs tab.text, which is not the custom view's text set by the mediator; the
                    // color reset below does use the custom view.
                    Logger.debugLog(TAG, "$TAG > onTabUnselected > tab.text:${tab?.text} > ${requestInfo.viewerInfoString}")
                    tab?.let { findTabTextView(it) }?.setTextColorRes(R.color.scl_sdk_product_and_coupon_tab_text_color)
                }
            })

            // Each tab gets the custom layout before its label is set, since findTabTextView looks
            // up the text view inside that custom view.
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.setCustomView(R.layout.view_product_and_coupon_tab_component)
                findTabTextView(tab)?.text = tabAdapter.getTabNameAt(position)
            }.attach()

            // cart button
            binding.couponBackgroundCircle.run {
                // The cart shows only when the SDK UI config enables it and the product tab
                // exists, so it stays hidden on a coupon-only pager.
                applyVisibleIfSet(ShoppingLiveViewerSdkUiConfigsManager.isCartShow() && productViewModelHasProductTab)

                // The area position of the click is passed on so the product view model can use it
                // when handling the cart click.
                setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                    productViewModel?.onClickProductCart(areaPosition)
                }
            }

            // close button, shown in landscape only
            binding.couponBackgroundRectangle.run {
                applyVisibleIfSet(rootContext.isLandscape())

                // Closing is routed through the product view model's finish event, which the
                // collector below turns into dismissModal. With no product view model the click
                // does nothing.
                setThrottledClickListener { productViewModel?.updateFinishModalPager() }
            }
        }
    }

    // Walks up the parent chain to the hosting ShoppingLiveViewerFragment and logs when there is none.
    private fun Fragment.findParentFragment(): ShoppingLiveViewerFragment? {
        // A missing direct parent and a chain with no ShoppingLiveViewerFragment are both logged
        // with a NullPointerException as the attached throwable, then return null; nothing is
        // thrown.
        return if (parentFragment == null) {
            ShoppingLiveViewerLogger.e(
                "FragmentExtension",
                "findParentFragment > can not find [${javaClass.simpleName} ==> ${ShoppingLiveViewerFragment::class.java.simpleName}]",
                NullPointerException("findParentFragment"),
            )
            null
        } else {
            var loopParent = parentFragment
            // Stops at the first matching ancestor, so the closest ShoppingLiveViewerFragment wins
            // when several are nested.
            while (loopParent != null && loopParent !is ShoppingLiveViewerFragment) {
                loopParent = loopParent.parentFragment
            }
            loopParent as? ShoppingLiveViewerFragment ?: run {
                ShoppingLiveViewerLogger.e(
                    "FragmentExtension",
                    "findParentFragment > can not find [${javaClass.simpleName} ==> ${ShoppingLiveViewerFragment::class.java.simpleName}]",
                    NullPointerException("findParentFragment"),
                )
                null
            }
        }
    }

    private fun initCollectors() {
        // Closes the modal whenever one of the view models emits a close event.
        val lifecycleOwner = viewLifecycleOwner
        // Collection runs on the view lifecycle. repeatOnLifecycle cancels the collectors when the
        // view drops below STARTED and relaunches them on each return, so no close is handled
        // while stopped or after the view is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Absent view models are simply left out. Each remaining flow gets its own child
                // coroutine so one flow never blocks the other.
                listOfNotNull(
                    rollingBannerViewModel?.bannerClickEvents,
                    productViewModel?.finishModalPagerEventStream
                ).forEach { flow ->
                    launch {
                        // Null emissions are dropped, so only real events close the modal.
                        flow.filterNotNull().collectLatest {
                            closeModal()
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no modal has been set through setModalParentFragment.
     */
    private fun closeModal() = modalFragment?.dismissModal()

    /**
     * Uses binding, so this may be called only while the view exists.
     */
    override fun getContentView(): View = binding.root

    override fun getChildFragment(): Fragment = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onCreateView, so requestInfo is set before initViews or any view model
        // lookup in the normal lifecycle.
        requestInfo = arguments?.getParcelableCompat(
            LIVE_VIEWER_REQUEST_INFO_KEY,
            ShoppingLiveViewerRequestInfo::class.java
        )
        selectedTab = arguments?.getSerializableCompat(
            TAB_FOR_SHOW_KEY,
            ShoppingLiveViewerModalPagerTab::class.java
        )
            ?: ShoppingLiveViewerModalPagerTab.PRODUCT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProductAndCouponBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Tabs and buttons are built first, then accessibility labels, then collectors. Collectors
     * start last so any close event arrives after the views are in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding
        initViews(binding)
        setupAccessibility(binding)
        initCollectors()
    }

    override fun onDestroyView() {
        // Releases the view binding so the fragment keeps no reference to destroyed views while it
        // outlives its view.
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Touching these lazy properties here may run their resolution for the first time. With no
        // ancestor that only logs, and both calls are skipped through the null checks.
        couponViewModel?.onDialogDismissed()
        onModalPagerFragmentDestroy?.invoke()
        super.onDestroy()
    }
}
