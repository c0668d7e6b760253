/*
 * Builds the replay screen's bottom product view inside the binding's bottom container, feeds it
 * data from the replay product ViewModel and sends the view's click and URL events back into that
 * ViewModel. The init block runs in a fixed order: it creates the product view, then registers
 * LiveData observers on the view lifecycle, then starts flow collectors that run only while that
 * lifecycle is STARTED. As a lifecycle observer it stops the representative product rolling on
 * stop, may restart it on the next start, and releases the view on destroy. The wasStopped flag
 * links those stop and start callbacks.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.view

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
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReplayBinding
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
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayProductViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerReplayBottomProductViewController(
    private val binding: LayoutShoppingLiveViewerReplayBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) : DefaultLifecycleObserver {
    companion object {
        private val TAG = ShoppingLiveViewerReplayBottomProductViewController::class.java.simpleName
    }

    private val context: Context
        get() = binding.root.context

    /**
     * Set once in init and cleared in onDestroy; every use goes through a safe call, so events
     * that arrive after onDestroy do nothing.
     */
    private var productView: ShoppingLiveViewerProductView? = null

    /**
     * Resolved from viewModelStoreOwner, so any other code that asks the same owner for this
     * ViewModel class gets the same instance and shares its state.
     */
    private val replayProductViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayProductViewModel::class.java]
    }

    private val layoutBottomProduct: ConstraintLayout by lazy { binding.bottomContainer }

    /**
     * Routes every product view event into the ViewModel; each override calls the interface's
     * default first, then adds its own handling.
     */
    private val productViewEventCallback by lazy {
        object : IShoppingLiveViewerProductViewCallback {
            override fun onUrlHidden(url: String) {
                super.onUrlHidden(url)
                replayProductViewModel.onClickBottomBanner(url)
            }

            /**
             * A null productKey never matches, because the filter needs a non-null key. If
             * productKey is null or absent from the display list, the click is handled as a bottom
             * banner click on the url.
             */
            override fun openProduct(url: String, productKey: String?) {
                super.openProduct(url, productKey)
                val liveInfoResult = getLiveInfoResult()
                val product = liveInfoResult?.displayProductList?.firstOrNull {
                    it.getProductKey() != null && it.getProductKey() == productKey
                }
                if (product != null) {
                    replayProductViewModel.onExternalProductClick(product)
                } else {
                    replayProductViewModel.onClickBottomBanner(url)
                }
            }

            /**
             * Opening a URL and a URL error both end the same way, with the modal pager shown on
             * its PRODUCT tab.
             */
            override fun openUrl(url: String) {
                super.openUrl(url)
                replayProductViewModel.updateShowModalPager(ShoppingLiveViewerModalPagerTab.PRODUCT)
            }

            override fun onUrlError(url: String) {
                super.onUrlError(url)
                replayProductViewModel.updateShowModalPager(ShoppingLiveViewerModalPagerTab.PRODUCT)
            }
        }
    }

    /**
     * Lets onStart act only after an onStop, so the first start after creation leaves the rolling
     * alone.
     */
    private var wasStopped = false

    init {
        initProductView()
        initObservers()
        initCollectors()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        productView?.release()
        productView = null
        super.onDestroy(owner)
    }

    /**
     * The rolling restarts only when all four checks pass: a prior stop, active playback, no
     * banner, and more than one representative product. For example, three products and no banner
     * restart it, but a single product or a banner keeps it stopped.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (wasStopped.not()) return
        wasStopped = false
        if (replayProductViewModel.isPlaying().not()) return
        productView?.let { view ->
            val liveInfoResult = getLiveInfoResult() ?: return
            if (liveInfoResult.hasBanner().not() && liveInfoResult.representProductList.size > 1) {
                view.initRepresentProductRollingAnimation()
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        wasStopped = true
        productView?.stopRolling()
    }

    /**
     * The observers are tied to viewLifecycleOwner, so updates reach the view only while that
     * lifecycle is active, and they are removed when it is destroyed.
     */
    private fun initObservers() {
        replayProductViewModel.showBottomProductLiveData.observeNonNull(viewLifecycleOwner) {
            setLayoutBottomProductVisibility(it)
        }

        replayProductViewModel.landscape.observeNonNull(viewLifecycleOwner) {
            applyLayoutMargin()
        }

        replayProductViewModel.pageSelected.observeNonNull(viewLifecycleOwner) {
            onPageSelected(it)
        }
        replayProductViewModel.liveInfoResultLiveData.observeNonNull(viewLifecycleOwner) {
            bindData(it)
        }
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels both child collectors when the lifecycle drops below
            // STARTED and relaunches them on the next start. collectLatest also cancels unfinished
            // handling of an older value when a newer one arrives.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    replayProductViewModel.introducingBubbleVisibleFlow
                        .filterNotNull()
                        .collectLatest {
                            // Null values are filtered out, so they never change the stub's
                            // visibility.
                            binding.stubFirst.applyVisibleIfSet(it)
                        }
                }
                launch {
                    replayProductViewModel.maxDiscountResult.collectLatest(::bindMaxDiscountList)
                }
            }
        }
    }

    /**
     * Runs before the observers and collectors are registered, so any value they deliver finds the
     * view already in place.
     */
    private fun initProductView() {
        productView = ShoppingLiveViewerProductView(layoutBottomProduct.context).apply {
            initialize(
                layoutBottomProduct,
                replayProductViewModel.viewerRequestInfo,
                productViewEventCallback,
            )
        }
        // Sets the bottom margin once at setup. Each landscape emission applies it again, together
        // with the vertical bias.
        applyLayoutBottomMargin()
    }

    private fun bindData(productDisplay: IShoppingLiveViewerProductDisplay) {
        // The config flag is only written to the debug log here; it does not change what is bound.
        val isExternalProductExpose = ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()
        Logger.debugLog(
            TAG,
            "$TAG > bindData > isSolutionExternalProductExpose()=$isExternalProductExpose, productList=${productDisplay.displayProductList.map { it.getProductKey() }}",
        )
        productView?.setProductDisplay(productDisplay)
    }

    private fun bindMaxDiscountList(maxDiscountResult: ShoppingLiveProductMaxDiscountListResult) {
        productView?.setMaxDiscountList(maxDiscountResult)
    }

    private fun applyLayoutMargin() {
        // Applies the same dimen values on every landscape emission, whatever that emission's
        // value is.
        layoutBottomProduct.setVerticalBias(context.getFloat(R.dimen.x6))
        applyLayoutBottomMargin()
    }

    private fun applyLayoutBottomMargin() {
        layoutBottomProduct.setMargins(marginBottom = context.getDimens(R.dimen.z6))
    }

    private fun setLayoutBottomProductVisibility(showBottomProduct: Boolean) {
        layoutBottomProduct.applyVisibleIfSet(showBottomProduct)
    }

    /**
     * Returns null until the ViewModel holds a live info result. Callers then either return early
     * or fall back to bottom banner handling.
     */
    private fun getLiveInfoResult(): ShoppingLiveViewerLiveInfoResult? {
        return replayProductViewModel.liveInfoResult
    }

    private fun onPageSelected(pageSelected: Boolean) {
        // Only deselection resets the product view; selecting the page does nothing here.
        if (pageSelected.not()) {
            productView?.reset()
        }
    }
}
