/*
 * Shows a tab strip bound to a ViewPager2 whose pages come from
 * ShoppingLiveViewerModalProductPagerAdapter, styles each tab label by its selection state, and
 * sends a click log when a tab is selected. The request info stored in the arguments drives the
 * adapter, the tab labels and the choice of product view model. Once the view exists, initView
 * wires the pager, tabs and listener, and then initCollectors finds the nearest
 * ShoppingLiveViewerFragment ancestor, gets its product view model and collects its flows while
 * the view is at least STARTED. The binding lives only between onCreateView and onDestroyView, so
 * every getBinding call must fall inside that window.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNaviValues
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerModalProductTabBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.doAfterLayout
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getParcelableCompat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextColorRes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextSizeDp
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalChildFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalFragment
import androidx.core.view.updatePadding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerModalProductPagerFragment : Fragment(), IShoppingLiveViewerModalChildFragment {

    companion object {
        /**
         * The request info goes into the arguments so it survives recreation. The modal parent is
         * kept only in a field, so a fragment recreated by the system has none until
         * setModalParentFragment is called again.
         */
        fun newInstance(
            viewerRequestInfo: ShoppingLiveViewerRequestInfo,
            modalParentFragment: IShoppingLiveViewerModalFragment?
        ): ShoppingLiveViewerModalProductPagerFragment {
            return ShoppingLiveViewerModalProductPagerFragment().apply {
                arguments = bundleOf(BUNDLE_KEY_VIEWER_REQUEST_INFO to viewerRequestInfo)
                setModalParentFragment(modalParentFragment)
            }
        }

        private const val BUNDLE_KEY_VIEWER_REQUEST_INFO = "liveViewerRequestInfo"
    }

    /**
     * Cleared in onDestroyView so the fragment does not hold views after its view is gone;
     * getBinding throws while it is null.
     */
    private var binding: FragmentShoppingLiveViewerModalProductTabBinding? = null
    /**
     * Read once in onCreate; initCollectors uses it only for the viewer type, while initView reads
     * the arguments again.
     */
    private var requestInfo: ShoppingLiveViewerRequestInfo? = null
    /**
     * Passed to the pager adapter in initView, so it must be set before onViewCreated for the
     * pages to receive it.
     */
    private var modalParentFragment: IShoppingLiveViewerModalFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestInfo =
            arguments?.getParcelableCompat(BUNDLE_KEY_VIEWER_REQUEST_INFO, ShoppingLiveViewerRequestInfo::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentShoppingLiveViewerModalProductTabBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initView must run first: a collected event selects tab index 1, which only exists after
        // the mediator has attached the tabs.
        initView()
        initCollectors()
    }

    private fun initView() {
        // Without request info this returns at once, leaving the pager without an adapter and no
        // tab listener.
        val requestInfo = (arguments?.getParcelableCompat(
            BUNDLE_KEY_VIEWER_REQUEST_INFO,
            ShoppingLiveViewerRequestInfo::class.java
        )) ?: return

        getBinding().pager.apply {
            adapter = ShoppingLiveViewerModalProductPagerAdapter(
                fragment = this@ShoppingLiveViewerModalProductPagerFragment,
                viewerRequestInfo = requestInfo,
                modalParentFragment = modalParentFragment
            )
            // Swiping is off, so pages change only through tab taps or selectTab.
            isUserInputEnabled = false
        }

        // The mediator creates one tab per adapter item. Tab 0 starts styled as selected because
        // the pager opens on page 0.
        TabLayoutMediator(getBinding().tabLayout, getBinding().pager) { tab, position ->
            tab.customView = createTabView(position, isSelected = position == 0, requestInfo.isShortClip)
        }.attach()

        // The TabLayout's first child is the strip that holds the tab views. If it or its first
        // tab is missing, the method returns before the selection listener is registered.
        val tabLayout = (getBinding().tabLayout.children.firstOrNull() as? ViewGroup) ?: return

        // 첫번째 아이템에만 패딩 적용
        val firstChild = tabLayout.children.firstOrNull() ?: return
        // Only the first tab gets 16dp on the left and 24dp on the right; its top and bottom
        // padding stay unchanged.
        val paddingLeft = 16.dpIntToPx()
        val paddingRight = 24.dpIntToPx()
        firstChild.updatePadding(paddingLeft, right = paddingRight)

        // This is registered after attach, so the initial selection made while the tabs are
        // populated is neither restyled nor logged here.
        getBinding().tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.customView as? TextView)?.let { updateTabStyle(it, isSelected = true) }
                // The style update runs before this null check, but the log needs a non-null tab.
                tab ?: return

                // The log is deferred until the tab view has been laid out, and uses the position
                // array the helper hands to the callback.
                tab.view?.doAfterLayout { areaPosition ->
                    ShoppingLiveViewerModalProductTab.values().getOrNull(tab.position)?.also {
                        sendTabNlog(isLiveProductTab = it.isLiveProductTab, areaPosition)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val customView = tab?.customView as? TextView ?: return
                updateTabStyle(customView, isSelected = false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })
    }

    /**
     * true maps to PDINLIVE and false to PDNOTLIVE, sent with the PD_LIST_PD_TAB_SLOT click event.
     */
    private fun sendTabNlog(isLiveProductTab: Boolean, areaPosition: IntArray) {
        val naviValue = if (isLiveProductTab) ShoppingLiveViewerNaviValues.PDINLIVE
        else ShoppingLiveViewerNaviValues.PDNOTLIVE

        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.PD_LIST_PD_TAB_SLOT,
            areaPosition = areaPosition,
            contentsParam = ShoppingLiveViewerNlogEvtShpContentsParamCustom.createNavi(naviValue.value)
        )
    }

    /**
     * The label comes from the tab enum by position and short-clip flag. An unknown position gets
     * empty text.
     */
    private fun createTabView(position: Int, isSelected: Boolean, isShortClip: Boolean): TextView {
        return TextView(context).apply {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = ShoppingLiveViewerModalProductTab.values().getOrNull(position)?.getTabName(isShortClip) ?: ""
            setTextSizeDp(15f)
            updateTabStyle(this, isSelected)
        }
    }

    /**
     * Selected tabs use color m5 in bold and others use l5 in normal weight. This runs both when a
     * tab view is created and from the selection listener.
     */
    private fun updateTabStyle(tabView: TextView, isSelected: Boolean) {
        tabView.apply {
            setTextColorRes(
                if (isSelected) R.color.m5 else R.color.l5
            )
            setTypeface(
                null, if (isSelected) Typeface.BOLD else Typeface.NORMAL
            )
        }
    }

    private fun initCollectors() {
        // 상위 프래그먼트 중 ShoppingLiveViewerFragment 탐색
        var parent: Fragment? = parentFragment
        // Walks up the parent chain and stops at the nearest ShoppingLiveViewerFragment, or at
        // null when there is none.
        while (parent != null && parent !is ShoppingLiveViewerFragment) {
            parent = parent.parentFragment
        }
        val fragment = parent as? ShoppingLiveViewerFragment
        if (fragment == null) {
            // Without that ancestor there is no view model, so tab-strip visibility and the
            // other-more event are never handled for this view.
            ShoppingLiveViewerLogger.e(
                "FragmentExtension",
                "findParentFragment > can not find [" + javaClass.simpleName + " ==> " +
                    ShoppingLiveViewerFragment::class.java.simpleName + "]",
                NullPointerException("findParentFragment")
            )
            return
        }
        // A missing request info also ends setup silently, with no log.
        val viewerType = requestInfo?.viewerType ?: return
        // The view model is created with the ancestor fragment and asked to update its sub-product
        // state before the flows below are collected.
        val viewModel = ShoppingLiveViewerProductViewModel.createViewModel(fragment, viewerType).also {
            it.updateHasSubProducts()
        }

        val lifecycleOwner = viewLifecycleOwner
        // Using the view lifecycle cancels collection when the view is destroyed, before the
        // binding is cleared. repeatOnLifecycle restarts the block on each return to STARTED.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val hasSubProductsFlow = viewModel.hasSubProductsFlow
                // The tab layout is fetched fresh on each restart, while the view and its binding
                // still exist.
                val tabLayout = getBinding().tabLayout
                launch {
                    hasSubProductsFlow.collectLatest {
                        // The tab strip's visibility follows each emitted value, and collectLatest
                        // drops stale work.
                        tabLayout.applyVisibleIfSet(it)
                    }
                }

                val otherMoreClickEvent = viewModel.getOtherMoreClickEventFlow()
                launch {
                    otherMoreClickEvent.collectLatest {
                        // Every other-more click event sends the user to the second tab.
                        selectDefaultTab()
                    }
                }
            }
        }
    }

    private fun selectDefaultTab() {
        with(getBinding().tabLayout) {
            // With fewer than two tabs, getTabAt(1) returns null.
            this.selectTab(this.getTabAt(1))
        }
    }

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun getBinding() = binding!!

    override fun setModalParentFragment(modalParentFragment: IShoppingLiveViewerModalFragment?) {
        this.modalParentFragment = modalParentFragment
    }

    override fun getChildFragment(): Fragment = this

    /**
     * Like getBinding, this is valid only while the view exists.
     */
    override fun getContentView(): View = getBinding().root
}
