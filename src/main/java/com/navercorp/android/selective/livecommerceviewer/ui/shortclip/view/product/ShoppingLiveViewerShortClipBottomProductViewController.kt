/*
 * Drives the short-clip screen's bottom product area by building one ShoppingLiveViewerProductView
 * in the binding's content layout and feeding it from ShoppingLiveViewerShortClipProductViewModel.
 * The init block wires things in order. It creates the view, then a LiveData observer that toggles
 * the layout's visibility, then three flow collectors that push the short-clip result, the
 * max-discount list and page-selection resets into the view. Clicks in the product view come back
 * through a callback object and are forwarded to the view model, while lifecycle callbacks stop,
 * restart and finally release the view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.product

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.productmodule.IShoppingLiveViewerProductViewCallback
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductView
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipProductViewModel

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerShortClipBottomProductViewController(
    viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
    private val shortClipBinding: LayoutShoppingLiveViewerShortClipBinding
) : DefaultLifecycleObserver {

    companion object {
        private val TAG: String = ShoppingLiveViewerShortClipBottomProductViewController::class.java.simpleName
    }

    /**
     * Set by onStop and cleared by onStart, so the restart logic in onStart runs only on a start
     * that follows a stop; it starts false, so the first onStart after construction does nothing.
     */
    private var stopped: Boolean = false

    private val layoutBottomProduct: ConstraintLayout by lazy { shortClipBinding.contentLayout }

    /**
     * Taken from the given ViewModelStoreOwner, so this controller gets the same view-model
     * instance as other users of that owner asking for this class.
     */
    private val productViewModel: ShoppingLiveViewerShortClipProductViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerShortClipProductViewModel::class.java]
    }

    /**
     * Turns each click reported by the product view into a view-model request; every override
     * calls the interface's default first.
     */
    private val productViewEventCallback: IShoppingLiveViewerProductViewCallback by lazy {
        object : IShoppingLiveViewerProductViewCallback {
            override fun onClose() {
                super.onClose()
            }

            override fun openUrl(url: String) {
                super.openUrl(url)
                ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > clickProductMore()")
                // Opens the modal pager on its product tab instead of loading the url.
                productViewModel.updateShowModalPager(ShoppingLiveViewerModalPagerTab.PRODUCT)
            }

            override fun openProduct(url: String, productKey: String?) {
                super.openProduct(url, productKey)
                ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > clickProduct() > url = $url")
                productViewModel.showProductDetail(url, productKey)
            }

            override fun onUrlHidden(url: String) {
                super.onUrlHidden(url)
                ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > clickBanner() > url = $url")
                productViewModel.showExternalProduct(url)
            }

            override fun onUrlError(url: String) {
                super.onUrlError(url)
                ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > clickBannerMore() > url = $url")
                productViewModel.updateShowModalPager(ShoppingLiveViewerModalPagerTab.PRODUCT)
            }
        }
    }

    /**
     * Nullable because onDestroy releases and clears it; every later use goes through a safe call
     * and then does nothing.
     */
    private var productView: ShoppingLiveViewerProductView? = null

    init {
        // The view is created before any observer or collector starts, so bound data finds it in
        // place; binds made while it is null are skipped.
        createProductView()
        observeProductListEnabled()
        collectFlows()
    }

    private fun createProductView() {
        productView = ShoppingLiveViewerProductView(
            layoutBottomProduct.context
        ).apply {
            // Reading viewerRequestInfo here is what first creates the lazy productViewModel.
            initialize(layoutBottomProduct, productViewModel.viewerRequestInfo, productViewEventCallback)
        }
    }

    private fun bindMaxDiscountList(maxDiscountListResult: ShoppingLiveProductMaxDiscountListResult) {
        productView?.setMaxDiscountList(maxDiscountListResult)
    }

    private fun bindShortClipResult(shortClipResult: ShoppingLiveViewerShortClipResult) {
        // The flag is only logged; what is shown depends on setProductDisplay alone.
        val isSolutionExternalProductExpose: Boolean = ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()
        Logger.debugLog(
            TAG,
            "$TAG > bindData > isSolutionExternalProductExpose()=$isSolutionExternalProductExpose, productList=${shortClipResult.displayProductList.map { it.getProductKey() }}"
        )

        this.productView?.setProductDisplay(shortClipResult)
    }

    private fun setLayoutVisible(isVisible: Boolean) {
        layoutBottomProduct.applyVisibleIfSet(isVisible)
    }

    private fun resetProductViewIfHidden(isPageSelected: Boolean) {
        if (isPageSelected.not()) {
            // Runs only for isPageSelected = false; a selected page keeps its current state.
            productView?.reset()
        }
    }

    private fun collectFlows() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the three child collectors when the lifecycle drops below
            // STARTED and relaunches them each time it returns to STARTED, so nothing is bound
            // while stopped.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                productViewModel.apply {
                    launch {
                        // collectLatest cancels a handler still running when a newer value
                        // arrives, so only the latest value's handling completes.
                        isPageSelected.collectLatest { isPageSelected ->
                            resetProductViewIfHidden(isPageSelected = isPageSelected)
                        }
                    }

                    launch {
                        // Null results are skipped, so the view keeps the last bound result until
                        // a non-null one arrives.
                        shortClipInfoResultForProduct.filterNotNull().collectLatest { shortClipResult ->
                            bindShortClipResult(shortClipResult = shortClipResult)
                        }
                    }

                    launch {
                        maxDiscountResult.collectLatest { shoppingLiveProductMaxDiscountListResult ->
                            bindMaxDiscountList(shoppingLiveProductMaxDiscountListResult)
                        }
                    }
                }
            }
        }
    }

    private fun observeProductListEnabled() {
        // The list-enabled flag shows or hides the whole bottom layout, observed for as long as
        // viewLifecycleOwner lives.
        productViewModel.isProductListEnabled.observeNonNull(viewLifecycleOwner, ::setLayoutVisible)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Only restart rolling when coming back from a stop
        if (stopped) {
            stopped = false
        } else {
            return
        }

        // When the view model reports its data store ready, rolling is not restarted here.
        if (productViewModel.isDataStoreReady()) {
            return
        }
        val productView = productView ?: return
        val shortClipResult = productViewModel.shortClipResult.value ?: return
        // Rolling restarts only with no banner and at least two representative products: 3
        // products and no banner restarts it; 1 product, or any banner, leaves it stopped.
        if (shortClipResult.hasBanner().not() && shortClipResult.representProductList.size > 1) {
            productView.initRepresentProductRollingAnimation()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        stopped = true
        // Stops rolling on every stop; onStart decides later whether to start it again.
        productView?.stopRolling()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        productView?.release()
        // Dropping the reference turns any later bind or lifecycle call through productView into a
        // no-op.
        productView = null

        super.onDestroy(owner)
    }
}
