/*
 * Drives the bottom product strip of the live viewer. It builds a ShoppingLiveViewerProductView
 * inside the binding's bottom layout, feeds it from the live product view model, and sends the
 * product view's click and URL events back to that view model. LiveData observers push display
 * data, visibility, orientation changes and page selection. Two flows, collected only while the
 * view lifecycle is STARTED, push the introducing bubble flag and max discount data. Lifecycle
 * callbacks stop the rolling animation on stop, may restart it on a later start, and release the
 * view on destroy.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view.product

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductDisplay
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveBinding
import com.navercorp.android.selective.livecommerceviewer.productmodule.IShoppingLiveViewerProductViewCallback
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getDimens
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getFloat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setMargins
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setVerticalBias
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductView
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveProductViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The ViewModelStoreOwner is used only to look up the view model, while the LifecycleOwner scopes
 * every observer and collector.
 */
internal class ShoppingLiveViewerLiveBottomProductViewController(
    private val binding: LayoutShoppingLiveViewerLiveBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) : DefaultLifecycleObserver {

    /**************************************************************
     *
     * Member Properties
     *
     **************************************************************/

    companion object {
        private val TAG: String = ShoppingLiveViewerLiveBottomProductViewController::class.java.simpleName
    }

    /**
     * Resolved lazily through ViewModelProvider, so it is the same instance that other code using
     * the same store owner receives.
     */
    private val liveProductViewModel: ShoppingLiveViewerLiveProductViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveProductViewModel::class.java]
    }

    private val layoutBottomProduct: ConstraintLayout by lazy {
        binding.bottomLayout
    }

    private var productView: ShoppingLiveViewerProductView? = null
    /**
     * Passed to the product view in initProductView. Each override first runs the interface's
     * default behaviour and then routes the event to the view model.
     */
    private val productViewEventCallback by lazy {
        object : IShoppingLiveViewerProductViewCallback {

            override fun openProduct(
                optionUrl: String,
                productId: String?,
            ) {
                super.openProduct(optionUrl, productId)

                // Products without a key are skipped, so a null productId never matches anything.
                // For example, productId "A" against keys [null, "A"] picks the second entry,
                // while a null productId finds nothing and takes the banner path.
                val foundProductDisplay = liveInfoResult?.displayProductList?.firstOrNull {
                    it.getProductKey() != null && (it.getProductKey() == productId)
                }
                if (foundProductDisplay != null) {
                    liveProductViewModel.onExternalProductItemClicked(foundProductDisplay)
                } else {
                    // No matching display product means the click is treated as a bottom banner
                    // click on the raw option URL.
                    liveProductViewModel.onClickBottomBanner(optionUrl)
                }
            }

            override fun onUrlError(optionUrl: String) {
                super.onUrlError(optionUrl)
                // URL errors and plain URL opens both end up showing the PRODUCT tab of the modal
                // pager.
                liveProductViewModel.updateShowModalPager(ShoppingLiveViewerModalPagerTab.PRODUCT)
            }

            override fun onUrlHidden(optionUrl: String) {
                super.onUrlHidden(optionUrl)
                liveProductViewModel.handleUrlHidden(optionUrl)
            }

            override fun openUrl(url: String) {
                super.openUrl(url)
                liveProductViewModel.updateShowModalPager(ShoppingLiveViewerModalPagerTab.PRODUCT)
            }

            override fun onClose() {
                super.onClose()
            }
        }
    }

    /**
     * Starts as false, so the first onStart after construction returns early. Only a start that
     * follows onStop can restart rolling.
     */
    private var stopped = false

    /**************************************************************
     *
     * Life Cycle Methods
     *
     **************************************************************/

    init {
        initProductView()
        initObservers()
        initCollectors()
    }

    override fun onStart(owner: LifecycleOwner) {
        if (!stopped) {
            return
        }
        stopped = false

        // A null page selection value counts as not selected, so rolling is not resumed for a page
        // that is off screen.
        if (liveProductViewModel.isPageSelected.value != true) {
            return
        }

        val productView = this.productView ?: return
        // Without a live info value there is nothing to roll, so the method returns quietly.
        val liveInfoResult = this.liveInfoResult ?: return

        // 배너형태가 아니고 Roller 로 Roll 대상 아이템이 2개 이상일때만 Start Roll 시킨다.
        if (!liveInfoResult.hasBanner() && liveInfoResult.representProductList.size > 1) {
            productView.initRepresentProductRollingAnimation()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        stopped = true
        productView?.stopRolling()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        productView?.release()
        // Clearing the reference turns later productView?. calls from observers or callbacks into
        // no-ops.
        productView = null
        super.onDestroy(owner)
    }

    /**************************************************************
     *
     * Initialize Methods
     *
     **************************************************************/

    private fun initProductView() {
        // The product view is built before initObservers runs, so observer callbacks that touch
        // productView find it already created.
        val context = layoutBottomProduct.context
        productView = ShoppingLiveViewerProductView(context)
        productView?.initialize(
            parentView = layoutBottomProduct,
            viewerRequestInfo = liveProductViewModel.viewerRequestInfo,
            productViewCallback = productViewEventCallback
        )
        // The margin is applied once at creation and again whenever the orientation flag changes.
        applyLayoutMargin()
    }

    private fun initObservers() {
        liveProductViewModel.run {
            // observeNonNull is used for every observer here, so null LiveData values are not
            // delivered to these handlers.
            liveInfoResult.observeNonNull(viewLifecycleOwner, ::bindData)
            isBottomProductVisibleLive.observeNonNull(viewLifecycleOwner, ::setLayoutBottomProductVisibility)
            // The orientation value itself is ignored; any emission re-applies bias and margin.
            isLandscape.observeNonNull(viewLifecycleOwner) { applyLayoutPadding() }
            isPageSelected.observeNonNull(viewLifecycleOwner, ::onPageSelected)
        }
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels both child collectors when the view lifecycle drops below
            // STARTED and relaunches them on the next start. collectLatest cancels an unfinished
            // handler when a newer value arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                liveProductViewModel.run {
                    launch {
                        // Null values are dropped, so the bubble stub stays as it is until a real
                        // flag arrives.
                        introducingBubbleFlow.filterNotNull().collectLatest { visible ->
                            binding.stubFirst.applyVisibleIfSet(visible)
                        }
                    }
                    launch {
                        maxDiscountResult.collectLatest(::bindMaxDiscountResult)
                    }
                }
            }
        }
    }

    /**************************************************************
     *
     * Handle Methods
     *
     **************************************************************/

    private fun applyLayoutPadding() {
        layoutBottomProduct.run {
            // The labelled this picks the controller's context property rather than the
            // ConstraintLayout's own. The float read from R.dimen.x6 is used as a vertical bias,
            // not as pixel padding.
            val bottomPadding = this@ShoppingLiveViewerLiveBottomProductViewController.context.getFloat(R.dimen.x6)
            setVerticalBias(bottomPadding)

            applyLayoutMargin()
        }
    }

    private fun applyLayoutMargin() {
        layoutBottomProduct.run {
            // The nullable margin from getDimens is passed straight to setMargins as the bottom
            // margin.
            val bottomMargin: Int? = this@ShoppingLiveViewerLiveBottomProductViewController.context.getDimens(R.dimen.m6)
            setMargins(marginBottom = bottomMargin)
        }
    }

    private fun bindMaxDiscountResult(result: ShoppingLiveProductMaxDiscountListResult) {
        // Only reaches the product view while it exists; after onDestroy the value is dropped.
        productView?.setMaxDiscountList(result)
    }

    private fun bindData(result: IShoppingLiveViewerProductDisplay) {
        // The config flag is only logged here and does not change what gets bound.
        val solutionExternalProductExpose: Boolean = ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()
        Logger.debugLog(TAG, "$TAG > bindData > isSolutionExternalProductExpose()=$solutionExternalProductExpose, productList=${result.displayProductList.map { it.getProductKey() }}")
        productView?.setProductDisplay(result)
    }

    private fun setLayoutBottomProductVisibility(visible: Boolean) {
        layoutBottomProduct.applyVisibleIfSet(visible)
    }

    /**
     * Only deselection acts here; reselection does nothing, and rolling resumes through onStart
     * instead.
     */
    private fun onPageSelected(selected: Boolean) {
        // Reset the product view when the page is no longer selected
        if (selected.not()) {
            productView?.reset()
        }
    }

    /**************************************************************
     *
     * Methods
     *
     **************************************************************/

    private val context: Context
        get() = binding.root.context

    /**
     * Reads the current LiveData value on each access, so it can be null before the first
     * emission. openProduct and onStart both handle that case.
     */
    private val liveInfoResult: ShoppingLiveViewerLiveInfoResult?
        get() = liveProductViewModel.liveInfoResult.value

}
