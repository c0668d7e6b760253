/*
 * Shows a modal list of coupons with a single download button, driven by a coupon view model
 * shared through the hosting viewer fragment. On construction the controller wires the list, the
 * button click and a post-layout callback, then starts collectors. While the fragment view is at
 * least STARTED, those collectors push the coupon list, the button's enabled flag and its text
 * into the views. The host must pair registerAdapterObserver and unregisterAdapterObserver so the
 * list jumps back to the top only while the observer is registered.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.modal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponItemInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerModalCouponBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.doAfterLayout
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.IShoppingLiveViewerCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.toViewModelClass
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerModalCouponViewController(
    private val binding: FragmentShoppingLiveViewerModalCouponBinding,
    private val viewerType: ShoppingLiveViewerType,
    private val fragment: ShoppingLiveViewerModalCouponFragment,
) {

    private val recyclerView by lazy { binding.rvCoupon }

    private val downloadCouponsLayout by lazy { binding.layoutBtnDownloadCoupons }

    private val downloadCouponsText by lazy { binding.tvBtnDownloadCoupons }

    /**
     * Resolved on first use and cached, so a null result from a failed lookup is kept and the
     * lookup is not retried.
     */
    private val couponViewModel: IShoppingLiveViewerCouponViewModel? by lazy {
        findCouponViewModel()
    }

    /**
     * Scrolls back to the top whenever items change or are inserted, so a refreshed list is not
     * left at an old scroll position.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        // The cast holds because initViews installs a LinearLayoutManager before any list is
        // submitted.
        private fun scrollToTop() {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            scrollToTop()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            scrollToTop()
        }
    }

    private val couponInfoListAdapter by lazy {
        ShoppingLiveViewerListAdapter(ShoppingLiveViewerCouponItem.getDiffCallback())
    }

    init {
        initViews()
        initCollectors()
    }

    private fun setButtonText(text: String) {
        downloadCouponsText.text = text
    }

    private fun submitCouponList(couponInfoList: List<ShoppingLiveViewerCouponItemInfo>) {
        // Each info entry is wrapped as a list item, and the adapter diffs it against the current
        // list using the item diff callback.
        couponInfoListAdapter.submitList(couponInfoList.map(::ShoppingLiveViewerCouponItem))
    }

    private fun setEnabledState(isEnabled: Boolean) {
        // Both the container and its text take the same flag, so they never show mixed enabled
        // states.
        downloadCouponsLayout.isEnabled = isEnabled
        downloadCouponsText.isEnabled = isEnabled
    }

    /**
     * Climbs parentFragment links until it reaches a ShoppingLiveViewerFragment. If the top of the
     * hierarchy is reached first, the result is null.
     */
    private fun findCouponViewModel(): IShoppingLiveViewerCouponViewModel? {
        // Walk up the fragment hierarchy until the hosting viewer fragment is found
        var parent = fragment.parentFragment
        while (parent != null && parent !is ShoppingLiveViewerFragment) {
            parent = parent.parentFragment
        }
        val parentFragment = parent as? ShoppingLiveViewerFragment
        return if (parentFragment == null) {
            // On a failed lookup, an error is logged with the fragment class names and the view
            // model stays null. Every later view model call is skipped through the safe calls.
            ShoppingLiveViewerLogger.e(
                "FragmentExtension",
                "findParentFragment > can not find [${fragment.javaClass.simpleName} ==> ${ShoppingLiveViewerFragment::class.java.simpleName}]",
                NullPointerException("findParentFragment")
            )
            null
        } else {
            // The provider is scoped to the viewer fragment, so this controller receives the same
            // instance that fragment and its other children get for the same view model class.
            ViewModelProvider(parentFragment)[viewerType.toViewModelClass()] as IShoppingLiveViewerCouponViewModel
        }
    }

    private fun initViews() =
        with(binding) {
            recyclerView.run {
                adapter = couponInfoListAdapter
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }

            // The click listener receives the tapped area's position and forwards it to the view
            // model.
            downloadCouponsLayout.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                couponViewModel?.onAreaSwiped(areaPosition)
            }

            // Only external viewers get the leading download icon, placed 6 dp from the text.
            if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
                downloadCouponsText.run {
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_live_viewer_ic_download_coupons, 0, 0, 0)
                    compoundDrawablePadding = 6.dpIntToPx()
                }
            }
            // After the text has been laid out, its area position is reported to the view model.
            downloadCouponsText.doAfterLayout { areaPosition ->
                couponViewModel?.onAreaEntered(areaPosition)
            }
            // This keeps initViews returning Unit rather than the value of the last expression.
            Unit
        }

    private fun initCollectors() {
        val lifecycleOwner = fragment.viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // All three collectors are cancelled when the view drops below STARTED and relaunched
            // when it returns. Collection is also tied to the view lifecycle, not the fragment's.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                couponViewModel?.run {
                    // Each stream runs in its own child coroutine, so a slow stream does not hold
                    // up the others. Null emissions are dropped before reaching the views.
                    launch {
                        observeCouponItems()
                            .filterNotNull()
                            .collectLatest {
                                submitCouponList(it)
                            }
                    }
                    launch {
                        observeIsLoading()
                            .filterNotNull()
                            .collectLatest {
                                setEnabledState(it)
                            }
                    }
                    launch {
                        observeTitle()
                            .filterNotNull()
                            .collectLatest {
                                setButtonText(it)
                            }
                    }
                }
            }
        }
    }

    /**
     * Pair this with unregisterAdapterObserver. The same observer object is used each time, so one
     * unregister call undoes one register call.
     */
    fun registerAdapterObserver() =
        couponInfoListAdapter.registerAdapterDataObserver(adapterDataObserver)

    fun unregisterAdapterObserver() =
        couponInfoListAdapter.unregisterAdapterDataObserver(adapterDataObserver)
}
