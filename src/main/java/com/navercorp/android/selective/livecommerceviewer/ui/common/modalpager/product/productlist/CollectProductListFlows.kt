/*
 * Binds a product list fragment's view model state to its views while the owner is at least
 * STARTED. The tab picks which flows are read: the live product tab uses the live loading, more,
 * scroll-to-top and refreshing flows, while other tabs use their counterparts plus a title
 * resource. Both branches also refresh the list on config-change events and feed the tab's product
 * list into the fragment's UI. All collectors are cancelled below STARTED and relaunched on the
 * next start.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Suspends until the owner's lifecycle is destroyed, so it must run in a coroutine that can wait
 * that long.
 */
internal suspend fun collectProductListFlows(owner: LifecycleOwner, fragment: ShoppingLiveViewerProductListFragment) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        val viewModel = fragment.viewModelOf

        // Each flow is collected in its own coroutine so that none blocks the others.
        if (fragment.tabOf.isLiveProductTab()) {
            val tvEmpty = fragment.binding.tvEmpty
            launch {
                viewModel.liveLoadingFlow.collectLatest {
                    tvEmpty.applyVisibleIfSet(it)
                }
            }

            launch {
                viewModel.liveMoreVisibleFlow.collectLatest {
                    // The more layout belongs to the list-type binding, so values are ignored for
                    // other view types.
                    if (fragment.isViewTypeList()) {
                        fragment.productListTypeBinding.layoutMore.applyVisibleIfSet(it)
                    }
                }
            }

            launch {
                // Each event only starts a smooth scroll back to the origin.
                viewModel.liveScrollToTop.collectLatest {
                    fragment.productListTypeBinding.scrollViewProductList.smoothScrollTo(
                        0,
                        0,
                    )
                }
            }

            val ivToTop = fragment.binding.ivToTop
            launch {
                viewModel.liveRefreshingFlow.collectLatest {
                    // Negated so the to-top button is shown only while no refresh is running.
                    ivToTop.applyVisibleIfSet(!it)
                }
            }
        } else {
            val tvEmpty = fragment.binding.tvEmpty
            launch {
                viewModel.otherLoadingFlow.collectLatest {
                    tvEmpty.applyVisibleIfSet(it)
                }
            }

            val tvEmptyTitle = fragment.binding.tvEmpty
            launch {
                // Each value is a string resource id passed straight to setText.
                viewModel.titleResId.collectLatest {
                    tvEmptyTitle.setText(it)
                }
            }

            launch {
                viewModel.otherMoreVisibleFlow.collectLatest {
                    if (fragment.isViewTypeList()) {
                        fragment.productListTypeBinding.layoutMore.applyVisibleIfSet(it)
                    }
                }
            }

            launch {
                viewModel.otherScrollToTop.collectLatest {
                    fragment.productListTypeBinding.scrollViewProductList.smoothScrollTo(
                        0,
                        0,
                    )
                }
            }

            val ivToTop = fragment.binding.ivToTop
            launch {
                viewModel.otherRefreshingFlow.collectLatest {
                    ivToTop.applyVisibleIfSet(!it)
                }
            }
        }

        launch {
            viewModel.configChangeEvent.collectLatest {
                fragment.refreshProductListOf()
            }
        }

        // The LiveData is adapted inside the block, so each restart builds a new flow that first
        // delivers the current value, if one is set.
        val productListFlow = viewModel.getProductListByTab(fragment.tabOf).asFlow()
        launch {
            productListFlow.collectLatest { liveDataValue ->
                fragment.updateProductUi(liveDataValue)
            }
        }
    }
}
